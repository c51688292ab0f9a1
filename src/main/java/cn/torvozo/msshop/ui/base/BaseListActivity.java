/*
 * Loads a paged list of T into a pull-to-refresh ListView using three request kinds: the first
 * load, load-more and pull-down refresh. Each trigger posts a background message,
 * handleBackgroundMessage passes its code to getList, and the response callback posts the matching
 * UI success or failure message to handleUiMessage. That handler updates mCurPageIndex, the
 * loading tips, the footer and the adapter. Subclasses build each request in getRequest, usually
 * from mCurPageIndex. They parse responses into getDataList in parseRequestListResult and bind the
 * list in setAdapter.
 */
package cn.torvozo.msshop.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshBase;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.List;

public abstract class BaseListActivity<T extends BaseEnitity> extends
		BaseWorkerActivity implements AdapterView.OnItemClickListener {

	/* 界面Layout初始化变量 */
	protected TipsLayout mTlLoading;
	// 列表
	protected ListView mListView;
	protected LoadMoreFtView mFootview;
	// 刷新列表
	protected PullToRefreshListView mPullRefreshListView;

	// adapter
	protected BaseAdapter mAdapter;

	// 下一次要请求的页码
	protected int mCurPageIndex = 1;

	/**
	 * Codes 1 to 3 name background requests and are also the type argument of getList. Codes 4 to
	 * 9 are UI results, one success and one failure for each request type.
	 */
	protected static final int MSG_BACK_GET_LIST = 1;
	protected static final int MSG_BACK_LOAD_MORE_LIST = 2;
	protected static final int MSG_BACK_REFERSH_LIST = 3;
	protected static final int MSG_UI_GET_LIST_FAILED = 4;
	protected static final int MSG_UI_GET_LIST_SUCCESS = 5;
	protected static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 6;
	protected static final int MSG_UI_LOAD_MORE_LIST_FAILED = 7;
	protected static final int MSG_UI_REFERSH_LIST_SUCCESS = 8;
	protected static final int MSG_UI_REFERSH_LIST_FAILED = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_base_list_activity);
		setStatusBarTint(this);
		// initViewData must follow setContentView because it looks up views in that layout; it
		// also starts the first load.
		initViewData();
	}

	protected void initViewData() {

		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.rlv_common);
		mPullRefreshListView.mMyflag = true;
		// 真正的listview
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDivider(null);

		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.common_transparent);
		// The footer is created hidden and added only once. Load-more and retry make it visible
		// with status 1.
		mFootview = new LoadMoreFtView(this);
		mFootview.setText("");
		// A footer retry after a failed load-more repeats load-more for the same page, not a full
		// reload.
		mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

			@Override
			public void loadDataAgain() {
				mFootview.setVisibility(View.VISIBLE);
				// 1: 加载中
				mFootview.setStatus(1);
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
			}
		});
		mFootview.setVisibility(View.GONE);
		mListView.addFooterView(mFootview);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
					}
				});

		mPullRefreshListView
				.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

					@Override
					public void onMiddleVisible() {
						Log.e("ListDebug", "触发加载更多");
						mFootview.setVisibility(View.VISIBLE);
						mFootview.setStatus(1);
						sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
					}
				});

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				// Only the button on the load-failed view retries; it shows the loading tip and
				// restarts the first load.
				case R.id.layout_load_faile:
					// 1: 加载中
					mTlLoading.show(1);
					sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
					break;
				default:
					break;
				}
			}
		});
		// The first load starts as soon as the views and listeners exist.
		mTlLoading.show(1);
		sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
	}

	/**
	 * 设置是否可刷新
	 * 
	 * @param able
	 */
	protected void setRefreshAble(boolean able) {
		mPullRefreshListView.setPullToRefreshEnabled(able);
	}

	/**
	 * 获取列表内容
	 * 
	 * @param type
	 *            获取列表的类型，1.默认获取 2.加载更多 3.下拉刷新
	 */
	protected void getList(final int type) {
		// Only a refresh passes true. The first load and load-more both pass false and differ only
		// in the current mCurPageIndex.
		String request = getRequest(type == MSG_BACK_REFERSH_LIST);
		// The activity's local class name is passed as the request tag.
		ApiUtils.sendRequest(getLocalClassName(), request,
				new ResponseListener() {

					@Override
					public void onSuccess(String response) {
						Message msg = null;
						switch (type) {
						case MSG_BACK_GET_LIST:
							msg = new Message();
							msg.what = MSG_UI_GET_LIST_SUCCESS;
							msg.obj = response;
							sendUiMessage(msg);
							break;
						case MSG_BACK_LOAD_MORE_LIST:
							msg = new Message();
							msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
							msg.obj = response;
							sendUiMessage(msg);
							break;
						case MSG_BACK_REFERSH_LIST:
							msg = new Message();
							msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
							msg.obj = response;
							sendUiMessage(msg);
							break;
						default:
							break;
						}
					}

					@Override
					public void onFail(String message) {
						switch (type) {
						case MSG_BACK_GET_LIST:
							sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
							break;
						case MSG_BACK_LOAD_MORE_LIST:
							sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
							break;
						case MSG_BACK_REFERSH_LIST:
							sendEmptyUiMessage(MSG_UI_REFERSH_LIST_FAILED);
							break;
						default:
							break;
						}
					}

					// Errors map exactly like failures, so the UI cannot tell the two apart.
					@Override
					public void onError() {
						switch (type) {
						case MSG_BACK_GET_LIST:
							sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
							break;
						case MSG_BACK_LOAD_MORE_LIST:
							sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
							break;
						case MSG_BACK_REFERSH_LIST:
							sendEmptyUiMessage(MSG_UI_REFERSH_LIST_FAILED);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_GET_LIST:
			getList(MSG_BACK_GET_LIST);
			break;
		case MSG_BACK_LOAD_MORE_LIST:
			getList(MSG_BACK_LOAD_MORE_LIST);
			break;
		case MSG_BACK_REFERSH_LIST:
			getList(MSG_BACK_REFERSH_LIST);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_GET_LIST_FAILED:
			// 2: 加载失败
			mTlLoading.show(2);
			break;
		case MSG_UI_GET_LIST_SUCCESS:
			// mCurPageIndex holds the next page to request. After page 1 loads it becomes 2, and
			// it is incremented before parsing, so an empty page still advances it.
			mCurPageIndex++;
			parseRequestListResult(msg.obj.toString(), false);
			mTlLoading.hide();
			setAdapter();
			break;
		case MSG_UI_LOAD_MORE_LIST_SUCCESS:
			// The footer is hidden again after a successful page, and it reappears on the next
			// trigger.
			mCurPageIndex++;
			parseRequestListResult(msg.obj.toString(), false);
			mPullRefreshListView.onRefreshComplete();

			// 3: 隐藏
			mFootview.setStatus(3);
			mFootview.setVisibility(View.GONE);
			setAdapter();
			break;
		// mCurPageIndex is left unchanged so that a retry asks for the same page. The footer stays
		// visible and shows the failure status.
		case MSG_UI_LOAD_MORE_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			// 4: 加载更多失败
			mFootview.setStatus(4);
			break;
		case MSG_UI_REFERSH_LIST_SUCCESS:
			// A refresh restarts at page 1 and moves to 2 only if parsing left rows in
			// getDataList, so after an empty refresh page 1 is requested again.
			mCurPageIndex = 1;
			mPullRefreshListView.onRefreshComplete();
			parseRequestListResult(msg.obj.toString(), true);
			if (getDataList().size() > 0) {
				mCurPageIndex++;
			}
			setAdapter();
			break;
		// A failed refresh keeps the current list and page index; only the pull indicator is
		// reset.
		case MSG_UI_REFERSH_LIST_FAILED:
			mPullRefreshListView.onRefreshComplete();
			showToast("刷新失败");
			break;
		default:
			break;
		}
	}

	/**
	 * 传入一个布尔值判断是刷新还是加载更多
	 * 
	 * @param isRefersh
	 *            true代表刷新
	 * @return 返回请求参数
	 */
	protected abstract String getRequest(boolean isRefersh);

	protected abstract List<T> getDataList();

	protected abstract void setAdapter();

	/**
	 * 将返回的json数据解析并设置给dataList adapter.重写这一步主要解决刷新或下拉 两种不同类型的判断
	 * 
	 * @param result
	 * @param isRefersh
	 *            true代表刷新
	 */
	protected abstract void parseRequestListResult(String result,
			boolean isRefersh);

}
