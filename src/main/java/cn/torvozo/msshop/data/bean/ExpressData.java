/*
 * A SunType holding seven public strings and an int shopiindex.
 */
package cn.torvozo.msshop.data.bean;

public class ExpressData  implements SunType{
	
	private static final long serialVersionUID = 7754963644869184159L;

	public String comphone, comname, comlogo, com, kdfee, comid,apitype;

	public int shopiindex;

}
