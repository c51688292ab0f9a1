/*
 * Button section response: a button list that starts empty, plus result, message, mbnum and
 * retcodemd strings.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class FunctionBtnData {

	public ArrayList<FunctionBtnDataItem> btnList = new ArrayList<FunctionBtnDataItem>();
	public String result;
	public String message;
	public String mbnum;
	public  String retcodemd;
}
