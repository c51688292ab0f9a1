/*
 * Holds unpaid order entries in msgordlist and, unlike its siblings, does not extend
 * BaseResponseBody.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadMallNoPayOrderListResponseBody {
	public ArrayList<NoPayOrderDataItem> msgordlist;
}
