/*
 * Holds nine string fields of a response: two tokens, a backend value, a mac, two sequence values,
 * and the return type, code and message.
 */
package cn.torvozo.msshop.data.bean;

public class ResponseData {
	public String au_token;
	public String req_token;
	public String req_bkenv;
	public String mac;
	public String req_seq;
	public String ope_seq;
	public String rettype;
	public String retcode;
	public String retmsg;
}
