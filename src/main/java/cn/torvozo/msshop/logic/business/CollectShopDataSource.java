/*
 * Loads the user's collected shops in one pass, from mshopCollectList when logged in and from the
 * local database otherwise. hasMore always returns false, and refresh and loadMore both reload the
 * whole list.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.MshopCollectListResponseBody;
import cn.torvozo.msshop.data.bean.Shop;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 收藏店铺列表的数据源
 */
public class CollectShopDataSource implements IDataSource<ArrayList<Shop>> {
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
	public ArrayList<Shop> refresh() throws Exception {
		msgstart = 0;
		mLoaded = 0;
		return loadData();
	}

	@Override
	public ArrayList<Shop> loadMore() throws Exception {
		return loadData();
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	/**
	 * Returns an empty list for a null body, an empty shop list or an empty-data reply. It returns
	 * null when the request is interrupted or fails with an ExecutionException.
	 */
	private ArrayList<Shop> loadData() {
		ArrayList<Shop> list = null;
		if (LoginUtil.isLoginCurrent(MsShopApplication.getInstance())) {
			try {
				String response = ApiHelper.getInstance().mshopCollectList(
						"MineCollectShopActivity");
				MshopCollectListResponseBody body = HttpResultParserHelper
						.getInstance().parserResponse(response,
								MshopCollectListResponseBody.class);
				if (body == null || ListUtils.isEmpty(body.getMsgshoplist())) {
					list = new ArrayList<Shop>();
				} else {
					list = body.getMsgshoplist();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			} catch (EmptyDataException e) {
				e.printStackTrace();
				list = new ArrayList<Shop>();
			}
		} else {
			// The DbHelper is fetched lazily and cached in mHelper, so the logged-in branch never
			// touches the database.
			if (mHelper == null) {
				mHelper = DbHelper.getInstance(MsShopApplication.getInstance());
			}
			list = mHelper.queryAllColloectShop();
		}
		return list;
	}

}
