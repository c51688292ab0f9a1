/*
 * Pages through the products of one brand. Each load requests msgdisplay items starting at
 * msgstart, parses the reply and advances the offset by the number of items returned. refresh
 * resets the offset and the loaded count before loading. hasMore compares the loaded count with
 * the total the server last reported. Every parsed reply is also posted on the default EventBus.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ReadBrandViewResponseBody;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 品牌馆中的商品列表的数据源
 */
public class BrandProductDataSource implements IDataSource<ArrayList<ProductDataItem>> {
	/* 品牌馆的id */
	private String mBrandId;
	/* 开始位置 */
	private int msgstart = 0;
	/* 显示数量 */
	private int msgdisplay = 6;
	/* 总数 */
	private int mTotal = 0;
	/* 已经加载的数量 */
	private int mLoaded = 0;

	/**
	 * 构造方法
	 * @param catelogeid 品牌馆的id
	 */
	public BrandProductDataSource(String catelogeid) {
		this.mBrandId = catelogeid;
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
	
	/**
	 * Returns an empty list, with the counters left as they were, in four cases: the reply is
	 * null, its product list is empty, its total is not a decimal number, or it reports empty
	 * data. On InterruptedException or ExecutionException it returns null.
	 */
	private ArrayList<ProductDataItem> loadData(){
		ArrayList<ProductDataItem> list = null;
		try {
			String result = ApiHelper.getInstance().readBrandView(
					"BrandProductListFragment", mBrandId,
					new StringBuilder().append(msgstart).toString(),
					new StringBuilder().append(msgdisplay).toString());

			ReadBrandViewResponseBody response = HttpResultParserHelper
					.getInstance().parserResponse(result,
							ReadBrandViewResponseBody.class);
			if (response != null) {
				if (ListUtils.isEmpty(response.getMsgprolist())) {
					EventBus.getDefault().post(response);
					list = new ArrayList<ProductDataItem>();
				} else {
					// The total is parsed before the counters move, so a bad total leaves msgstart
					// and mLoaded untouched. Example: a total of 14 with pages of 6, 6 and 2
					// brings mLoaded to 14, and hasMore then turns false.
					mTotal = Integer.parseInt(response.getMsgallnum());
					mLoaded += response.getMsgprolist().size();
					msgstart += response.getMsgprolist().size();
					EventBus.getDefault().post(response);
					list = response.getMsgprolist();
				}
			} else {
				list = new ArrayList<ProductDataItem>();
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			list = new ArrayList<ProductDataItem>();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (EmptyDataException e) {
			e.printStackTrace();
			list = new ArrayList<ProductDataItem>();
		}
		return list;
	}


	@Override
	public boolean hasMore() {
		return mTotal > mLoaded ? true : false;
	}

}
