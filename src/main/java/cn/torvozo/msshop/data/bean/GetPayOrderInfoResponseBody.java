/*
 * Adds payment amounts, pay type, payfee and a list of name-value info rows to BaseResponseBody.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class GetPayOrderInfoResponseBody extends BaseResponseBody {
    public String paymoney;
    public String paytype;
    public String money;
    public String payfee;
    public ArrayList<GetPayOrderInfoItem> msginfo;
}
