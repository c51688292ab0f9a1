/*
 * Serializable address record of public strings. shisdefault starts as "0" when nothing assigns
 * it.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class AddressData implements Serializable {
	public static final long serialVersionUID = 1L;

	public String shaddressid, shprovince, shcity, shcounty, shaddress,
			shpostcode, shman, shphone;
	
	public String shisdefault = "0";
}
