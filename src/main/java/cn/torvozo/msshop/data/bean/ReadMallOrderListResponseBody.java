/*
 * Response body with a list of OrderData, plus the pay state, a phone string and a pay order id,
 * all as public fields.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadMallOrderListResponseBody extends BaseResponseBody{
	public ArrayList<OrderData> msgordlist;
	public String morderpaystate;
	public String msgkfphone;
	public String payorderid;
}
