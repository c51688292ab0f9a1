/*
 * Pages through one shop's products for a list view, six per request, keyed by the brand id given
 * at construction. refresh resets the offset and loaded count before fetching. loadMore continues
 * from the offset, and hasMore compares the server total with the count loaded so far. Each parsed
 * response is also posted on the default EventBus, so subscribers get the shop detail object that
 * arrives with each page.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ShopDetailData;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ShopProductDataSource implements IDataSource<ArrayList<ProductDataItem>> {

	private int msgstart = 0;
	private int msgdisplay = 6;
	private int mTotal = 0;
	private int mLoaded = 0;

	private String mBrandId = "";

	public ShopProductDataSource(String mBrandId) {
		this.mBrandId = mBrandId;
	}

	@Override
	public ArrayList<ProductDataItem> refresh() throws Exception {
		msgstart = 0;
		mLoaded = 0;
		return loadData();
	}

	@Override
	public ArrayList<ProductDataItem> loadMore() throws Exception {
		return loadData();
	}

	private ArrayList<ProductDataItem> loadData() {
		ArrayList<ProductDataItem> list = null;
		try {
			String result = ApiHelper.getInstance().readShopView("ShopProductListFragment", mBrandId, msgstart + "", msgdisplay + "");
			ShopDetailData response = HttpResultParserHelper.getInstance().parserResponse(result, ShopDetailData.class);
			if (response != null) {
				// Posted before the product list is checked, so subscribers receive the response
				// even when the page has no products.
				EventBus.getDefault().post(response);
				if (ListUtils.isEmpty(response.msgprolist)) {
					list = new ArrayList<ProductDataItem>();
				} else {
					// An empty total leaves mTotal at its earlier value, so hasMore then compares
					// against the last count received.
					if (!StringUtil.isEmpty(response.msgallnum)) {
						mTotal = Integer.parseInt(response.msgallnum);
					}
					mLoaded += response.msgprolist.size();
					msgstart += response.msgprolist.size();
					list = response.msgprolist;
				}
			} else {
				list = new ArrayList<ProductDataItem>();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (EmptyDataException e) {
			e.printStackTrace();
			list = new ArrayList<ProductDataItem>();
		}

		return list;
	}

	@Override
	public boolean hasMore() {
		return mTotal > mLoaded;
	}

}
