/*
 * Response body for one brand. It holds the brand's id, name, logo, description and ad picture,
 * plus a page of that brand's products in msgprolist and the total count in msgallnum. Every field
 * is a String or a list, and each is set and read as given, with no parsing.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadBrandViewResponseBody extends BaseResponseBody{

private String mbrandid;
private String mbrandname;
private String mbrandlogo;
private String mbranddesc;
private String mbrandadpic;
private ArrayList<ProductDataItem> msgprolist;
/**
 * The total product count is kept as text, so it must be parsed before it is compared with the
 * size of msgprolist.
 */
private String msgallnum;


public String getMbrandid() {
	return mbrandid;
}
public void setMbrandid(String mbrandid) {
	this.mbrandid = mbrandid;
}
public String getMbrandname() {
	return mbrandname;
}
public void setMbrandname(String mbrandname) {
	this.mbrandname = mbrandname;
}
public String getMbrandlogo() {
	return mbrandlogo;
}
public void setMbrandlogo(String mbrandlogo) {
	this.mbrandlogo = mbrandlogo;
}
public String getMbranddesc() {
	return mbranddesc;
}
public void setMbranddesc(String mbranddesc) {
	this.mbranddesc = mbranddesc;
}
public String getMbrandadpic() {
	return mbrandadpic;
}
public void setMbrandadpic(String mbrandadpic) {
	this.mbrandadpic = mbrandadpic;
}
/**
 * Returns the stored list itself, so any change a caller makes to it shows up in this object.
 */
public ArrayList<ProductDataItem> getMsgprolist() {
	return msgprolist;
}
public void setMsgprolist(ArrayList<ProductDataItem> msgprolist) {
	this.msgprolist = msgprolist;
}
public String getMsgallnum() {
	return msgallnum;
}
public void setMsgallnum(String msgallnum) {
	this.msgallnum = msgallnum;
}



}
