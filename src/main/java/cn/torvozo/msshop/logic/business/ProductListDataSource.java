/*
 * Pages through the general product list for the list framework, using the current offset for both
 * refresh and loadMore. refresh only zeroes the counters first. A non-null response always updates
 * the total, even when its list is missing. InterruptedException or ExecutionException yields
 * null, and EmptyDataException yields an empty list.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.CatelogeDetailData;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 商品列表DataSource
 * 
 */
public class ProductListDataSource implements IDataSource<ArrayList<ProductDataItem>> {

	/**
	 * Next request offset, advanced by the items received; each request asks for msgdisplay (6)
	 * items.
	 */
	private int msgstart = 0;
	private int msgdisplay = 6;
	private int total = 0;
	private int loaded = 0;

	@Override
	public ArrayList<ProductDataItem> refresh() throws Exception {

		msgstart = 0;
		loaded = 0;
		return loadData();
	}

	@Override
	public ArrayList<ProductDataItem> loadMore() throws Exception {
		return loadData();
	}

	private ArrayList<ProductDataItem> loadData() {

		ArrayList<ProductDataItem> msgprolist;
		try {
			String result = ApiHelper.getInstance().readProdureList("ProdcutNewListActivity", msgstart + "",
					msgdisplay + "");
			CatelogeDetailData catelog = HttpResultParserHelper.getInstance().parserResponse(result,
					CatelogeDetailData.class);
			if (catelog != null) {
				// A non-numeric msgallnum raises NumberFormatException, which is not caught here
				// and reaches the caller of refresh or loadMore.
				total = Integer.parseInt(catelog.msgallnum);
				// A missing list counts as zero items, so loaded and msgstart stay consistent
				// while the total still updates.
				msgprolist = catelog.msgprolist != null ? catelog.msgprolist : new ArrayList<ProductDataItem>();
				loaded += msgprolist.size();
				msgstart += msgprolist.size();
			} else {
				msgprolist = new ArrayList<ProductDataItem>();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			msgprolist = null;
		} catch (ExecutionException e) {
			e.printStackTrace();
			msgprolist = null;
		} catch (EmptyDataException e) {
			e.printStackTrace();
			msgprolist = new ArrayList<ProductDataItem>();
		}
		return msgprolist;
	}

	@Override
	public boolean hasMore() {
		// Becomes false once received items reach the server's total. A total of 0 stops paging
		// after the first response.
		return total > loaded;
	}

}
