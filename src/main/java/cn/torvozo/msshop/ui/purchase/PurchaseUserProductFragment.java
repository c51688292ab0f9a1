/*
 * Shows one user's purchase records as a paged list and opens a record's detail screen when a row
 * is tapped. getRequest builds the page request from the host activity's user id, and
 * parseRequestListResult parses the reply into mDataList. setAdapter binds that same list to the
 * list view and shows the empty layout when it holds no rows. The tips layout either leads back to
 * the main screen or retries loading.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountProductAdapter;
import cn.torvozo.msshop.ui.base.BaseNoTitleListFragment;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录-商品列表
 * 
 */
public class PurchaseUserProductFragment extends BaseNoTitleListFragment implements IAdapterClickListener
{
	/**
	 * Single list shared by the adapter and getDataList, so rows appended here appear once the
	 * adapter is notified.
	 */
	private ArrayList<PurchaseProductEnitity>	mDataList;
	private PurchaseAccountProductAdapter		mAdapter;

	public static PurchaseUserProductFragment getInstance(Bundle bundle)
	{
		PurchaseUserProductFragment f = new PurchaseUserProductFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void initView(View rootView)
	{
		// Created only once and kept if the view is rebuilt, so rows already loaded are not
		// dropped.
		if (mDataList == null)
		{
			mDataList = new ArrayList<PurchaseProductEnitity>();
		}

		super.initView(rootView);

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener()
		{

			@Override
			public void onTipLayoutClick(int id)
			{
				switch (id)
				{
				// The empty-state button opens MainActivity with the "onebuy" flag and closes the
				// host activity instead of stacking on it.
				case R.id.btn_empty:
				{
					// 返回夺宝主页
					Intent it = new Intent(getActivity(), MainActivity.class);
					it.putExtra("onebuy", true);
					startActivity(it);
					getActivity().finish();
				}
					break;
				// Tapping the load-failed area shows loading state 1 and posts background message
				// 1 to load again.
				case R.id.layout_load_faile:
					mTlLoading.show(1);
					sendEmptyBackgroundMessage(1);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 进入商品详情界面
		Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
		// Positions count list header rows, so they are subtracted: with one header, tapping
		// position 3 opens mDataList item 2.
		it.putExtra("id", mDataList.get(position - mListView.getHeaderViewsCount()).getOnebuylist_id());
		startActivity(it);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		return false;
	}

	@Override
	public void setAdapter()
	{
		// 设置adapter
		if (mAdapter == null)
		{
			// The adapter is created once over mDataList; later calls only notify it of changes.
			mAdapter = new PurchaseAccountProductAdapter(mDataList, false);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		// With no rows, the empty layout offers the button handled in onTipLayoutClick.
		if(mDataList.size() == 0)
		{
			//展示空布局
			mTlLoading.show(5, "暂时没有记录哦", "马上试试手气", getResources().getColor(
					R.color.common_orange), R.drawable.btn_orange);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List getDataList()
	{
		return mDataList;
	}

	@Override
	public void adapterClick(int id, int position)
	{
	}

	@Override
	protected String getRequest(boolean isRefresh)
	{
		// debug
		Log.e("cjlcjl", "index=" + (isRefresh ? 1 : mCurPageIndex));

		// 封装参数
		HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
		// A refresh always asks for page 1, otherwise mCurPageIndex; the host must be
		// PurchaseUserActivity or the cast fails.
		String request = helper.getPurchaseUserProduct(isRefresh ? 1 : mCurPageIndex,
														((PurchaseUserActivity) getActivity()).mUserId);
		return request;
	}

	@Override
	protected void parseRequestListResult(String resultValue, boolean isRefresh)
	{
		// Clearing first makes a refresh replace the list, while later pages are appended.
		if (isRefresh)
		{
			mDataList.clear();
		}
		// 解析返回结果
		HttpResultParserHelper parser = HttpResultParserHelper.getInstance();

		List<PurchaseProductEnitity> list = parser.parsePurchaseUserProduct(resultValue.toString());
		mDataList.addAll(list);
		
		//针对本机进行抓取关键数据
		testLog();
	}

	/**
	 * 验证与记录数据
	 */
	private void testLog()
	{
		// Only for the login name matching the fixed value does it sum totalnum over every loaded
		// row and log that sum with the row count.
		String cacheName = AppDataCache.getInstance(getActivity()).getLoginname();
		if(cacheName.equals("13000000000"))
		{
			//计算中奖物品的总金额
			int totalnum = 0;
			for(int i=0;i<mDataList.size();i++)
			{
				totalnum += mDataList.get(i).getTotalnum();
			}
			LogFile.oneBuyFile("user_product", "中奖物品总金额=" + totalnum +"\n购买商品数=" + mDataList.size());
		}
	}

}
