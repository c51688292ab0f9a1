/*
 * Binds the winner broadcast list into fixed-height rows. Each row reads "恭喜", the user name,
 * "刚刚获得了" and the prize name, with the user name in blue. Every row is forced to full width and
 * 30dp height through layout params built once in the constructor.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.List;

/**
 * 首页中奖播报Item的适配器
 */
public class PurchaseWinAdapter extends BaseAdapter {

	private List<PurchaseWinEnitity> mWinList;
	private Context mContext; 										// 上下文环境
	private LayoutInflater mInflater; 									// 用于创建View
	private AbsListView.LayoutParams mLayoutParams; 					// 适配器中的item大小

	/**
	 * 构造适配器
	 * @param bean 数据集合
	 */
	public PurchaseWinAdapter(List<PurchaseWinEnitity> bean) {
		mWinList = bean;
		mContext = MsShopApplication.getInstance();
		mInflater = LayoutInflater.from(MsShopApplication.getInstance());
		// 宽度填满父窗口，高度30dp
		mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ScreenUtil.dip2px(30));
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (mWinList == null) ? 0 : mWinList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity; item ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homepage_purchase, parent, false);
			holder = new ViewHolder();
			holder.tv_win = (TextView) convertView.findViewById(R.id.tv_win);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PurchaseWinEnitity shopDataItem = mWinList.get(position);
		SpannableString msp = new SpannableString("恭喜"+shopDataItem.getUsername()+"刚刚获得了"+shopDataItem.getFd_onebuylist_name());
		// The span starts after the two-character "恭喜" and runs for the name's length: for the
		// name "abc" it covers characters 2 to 5.
		msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue)),2,2+shopDataItem.getUsername().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_win.setText(msp);
		// Applied on every bind, so recycled rows also keep the 30dp height.
		convertView.setLayoutParams(mLayoutParams);
		return convertView;
	}

	class ViewHolder {
		TextView tv_win;
	}
}
