/*
 * Lists the participation records for a draw calculation from a list given at construction. Each
 * row shows the creation date and time joined by a space, the caldata value and the user name.
 * Rows are inflated once with a Holder, which finds its three views in its constructor, and are
 * refilled on reuse.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseComputeDetailEnitity;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.util.List;

/**
 * 开奖计算详情的参与记录: 参与时间, 由时间得出的数值, 参与用户
 */
public class PurchaseComputeDetailAdapter extends BaseAdapter {

	/**
	 * Inflation uses the application context, so rows ignore the hosting activity's theme.
	 */
	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private List<PurchaseComputeDetailEnitity> mArrayList;

	/**
	 * @param arrayList 参与记录集合
	 */
	public PurchaseComputeDetailAdapter(List<PurchaseComputeDetailEnitity> arrayList) {
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException here, so an empty list is needed when there are
		// no records.
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_compute_detail, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseComputeDetailEnitity data = mArrayList.get(position);
		// A date D and a time T show as "D T"; if either part is null, the text "null" appears in
		// its place.
		mHolder.tv_time.setText(data.getCreatedate() + " " + data.getCreatetime());
		mHolder.tv_number.setText(data.getCaldata());
		mHolder.tv_name.setText(data.getUsername());
		return convertView;
	}

	/**
	 * 用于缓存项中控件的类
	 */
	class Holder {
		TextView tv_time;
		TextView tv_number;
		TextView tv_name;

		public Holder(View view) {
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}
}
