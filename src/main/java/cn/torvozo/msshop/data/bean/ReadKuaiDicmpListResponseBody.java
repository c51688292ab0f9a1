/*
 * Response body listing ExpressData entries in the public msgkdlist field.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadKuaiDicmpListResponseBody extends BaseResponseBody{
	public ArrayList<ExpressData> msgkdlist;
}
