/*
 * Pages through keyword search results for the list framework. refresh restarts at offset 0, and
 * loadMore continues from an offset advanced by each non-empty page. hasMore compares the server's
 * total with the count received so far. Failures are absorbed in loadData: interrupted or failed
 * requests return null, while a non-numeric total or empty data returns an empty list without
 * moving the counters.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.CatelogeDetailData;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 商品搜索列表DataSource
 * 
 */
public class ProductDataSource implements IDataSource<ArrayList<ProductDataItem>> {

	/**
	 * Offset of the next page. It advances by the number of items actually returned, not by
	 * msgdisplay.
	 */
	private int msgstart = 0;
	private int msgdisplay = 6;
	private String mKeyWord;
	private String mKeyType;
	private int mTotal = 0;
	private int mLoaded = 0;

	public ProductDataSource(String keyword, String keytype) {
		this.mKeyWord = keyword;
		this.mKeyType = keytype;
	}

	@Override
	public ArrayList<ProductDataItem> refresh() throws Exception {

		mLoaded = 0;
		msgstart = 0;
		// These literals equal the reset msgstart and the default msgdisplay.
		return loadData("0", "6");
	}

	@Override
	public ArrayList<ProductDataItem> loadMore() throws Exception {
		return loadData(msgstart + "", msgdisplay + "");
	}

	private ArrayList<ProductDataItem> loadData(String start, String display) {

		ArrayList<ProductDataItem> msgprolist;
		try {
			String result = ApiHelper.getInstance().readSearchProdureList("MainSearchResultFragment", this.mKeyWord,
					this.mKeyType, start, display);
			CatelogeDetailData catelog = HttpResultParserHelper.getInstance().parserResponse(result,
					CatelogeDetailData.class);
			// An empty page leaves mTotal and the counters untouched, so hasMore keeps its
			// previous answer. For example, with a total of 20 and 18 loaded, an empty page still
			// reports more.
			if (catelog != null && !ListUtils.isEmpty(catelog.msgprolist)) {
				// If msgallnum is not numeric, this throws before the counters move, and the
				// caller gets an empty list.
				mTotal = Integer.parseInt(catelog.msgallnum);
				mLoaded += catelog.msgprolist.size();
				msgstart += catelog.msgprolist.size();
				msgprolist = catelog.msgprolist;
			} else {
				msgprolist = new ArrayList<ProductDataItem>();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			msgprolist = new ArrayList<ProductDataItem>();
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
		// For example, a total of 14 fetched as pages of 6, 6 and 2 gives loaded 14, and this
		// returns false.
		return mTotal > mLoaded;
	}
}
