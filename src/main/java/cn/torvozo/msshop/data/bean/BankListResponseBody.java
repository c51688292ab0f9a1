/*
 * Adds a list of bank names to BaseResponseBody. Its accessors are named getBankcardlist and
 * setBankcardlist, but they read and write msgbanklist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class BankListResponseBody extends BaseResponseBody {
    private ArrayList<BankNameData> msgbanklist;

    public ArrayList<BankNameData> getBankcardlist() {
        return msgbanklist;
    }

    public void setBankcardlist(ArrayList<BankNameData> bankcardlist) {
        msgbanklist = bankcardlist;
    }

}
