/*
 * Serializable record of four public bank strings: bankid, bankname, bankno and ctripbankctt.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class BankNameData implements Serializable {


	private static final long serialVersionUID = 2338922445263454367L;
	
	public String bankid, bankname, bankno, ctripbankctt;

}
