/*
 * Pages through the shop list for a list view, 12 items per request. refresh resets the offset and
 * loaded count and then fetches the first page. loadMore fetches from the current offset, and
 * hasMore compares the server total with what has been loaded.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.ReadShopListResponseBody;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import java.util.ArrayList;

public class ShopListDataSource implements IDataSource<ArrayList<ShopDataItem>> {

	private int msgstart = 0;
	private int msgdisplay = 12;
	private int mTotal = 0;
	private int mLoaded = 0;

	public ShopListDataSource() {
	}

	@Override
	public ArrayList<ShopDataItem> refresh() throws Exception {
		msgstart = 0;
		mLoaded = 0;
		return loadData();
	}

	@Override
	public ArrayList<ShopDataItem> loadMore() throws Exception {
		return loadData();
	}

	private ArrayList<ShopDataItem> loadData() {
		ArrayList<ShopDataItem> list = null;
		try {
			String result = ApiHelper.getInstance().readShopList("ShopListFragment", "", msgstart + "", msgdisplay + "");
			ReadShopListResponseBody response = HttpResultParserHelper.getInstance().parserResponse(result, ReadShopListResponseBody.class);
			if (response != null) {
				if (ListUtils.isEmpty(response.msgshoplist)) {
					list = new ArrayList<ShopDataItem>();
				} else {
					// The total is read only from a non-empty page; e.g. with a total of 30, pages
					// of 12, 12 and 6 bring mLoaded to 30 and hasMore turns false.
					mTotal = Integer.parseInt(response.msgallnum);
					mLoaded += response.msgshoplist.size();
					msgstart += response.msgshoplist.size();
					list = response.msgshoplist;
				}
			} else {
				list = new ArrayList<ShopDataItem>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public boolean hasMore() {
		return mTotal > mLoaded;
	}

}
