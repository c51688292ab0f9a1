/*
 * Loads the user's collected products in a single pass. When the user is logged in, the list comes
 * from the server; otherwise it is read from the local database. hasMore always returns false, so
 * the whole list comes back from one load.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.MproCollectListResponseBody;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 收藏商品列表的数据源
 */
public class CollectProductDataSource implements
		IDataSource<ArrayList<ProductDataItem>> {
	/* 开始位置 */
	private int msgstart = 0;
	/* 每页显示的条数 */
	private int msgdisplay = 6;
	/* 总数 */
	private int mTotal = 10;
	/* 已经加载的数量 */
	private int mLoaded = 0;
	/* 本地数据库帮助类 */
	private DbHelper mHelper;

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

	@Override
	public boolean hasMore() {
		return false;
	}

	private ArrayList<ProductDataItem> loadData() {
		ArrayList<ProductDataItem> list = null;

		// The login state is checked on every load, so the source switches between server and
		// local data without being recreated.
		if (LoginUtil.isLoginCurrent(MsShopApplication.getInstance())) {
			try {
				String response = ApiHelper.getInstance().mproCollectList(
						"'MineCollectProductActivity");
				MproCollectListResponseBody body = HttpResultParserHelper
						.getInstance().parserResponse(response,
								MproCollectListResponseBody.class);

				// A null body or an empty product list gives an empty list. Interruption or an
				// execution failure leaves null.
				if (body == null || ListUtils.isEmpty(body.getMsgprolist())) {
					list = new ArrayList<ProductDataItem>();
				} else {
					list = body.getMsgprolist();
				}

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			} catch (EmptyDataException e) {
				e.printStackTrace();
				list = new ArrayList<ProductDataItem>();
			}
		} else {
			// The DbHelper is obtained on the first logged-out load and kept for later loads.
			if (mHelper == null) {
				mHelper = DbHelper.getInstance(MsShopApplication.getInstance());
			}
			list = mHelper.queryAllCollectProduct();
		}
		return list;
	}

}
