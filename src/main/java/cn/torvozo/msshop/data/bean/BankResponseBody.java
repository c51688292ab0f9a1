/*
 * Adds a list of DefaultBankCardData to BaseResponseBody, stored in msgbkcardlist and reached
 * through getBankcardlist and setBankcardlist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class BankResponseBody extends BaseResponseBody {
    private ArrayList<DefaultBankCardData> msgbkcardlist;

    public ArrayList<DefaultBankCardData> getBankcardlist() {
        return msgbkcardlist;
    }

    public void setBankcardlist(ArrayList<DefaultBankCardData> bankcardlist) {
        msgbkcardlist = bankcardlist;
    }

}
