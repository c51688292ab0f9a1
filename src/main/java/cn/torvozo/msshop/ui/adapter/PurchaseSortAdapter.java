/*
 * Lists sort options and marks the selected one. The selected option is the one whose id equals
 * the key passed to setSortKey. It shows a visible check image and orange text, and every other
 * option has the image hidden and black text.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseSortEnitity;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.util.List;

/**
 * 排序选择Item的适配器
 */
public class PurchaseSortAdapter extends BaseAdapter {

	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private List<PurchaseSortEnitity> mArrayList;
	/**
	 * Starts as an empty string, so until setSortKey is called only an option whose id is the
	 * empty string would be marked.
	 */
	private String mSortKey = "";

	/**
	 * @param sortKey 当前选择的排序key
	 */
	public void setSortKey(String sortKey)
	{
		// Only read in getView, so a new key shows once the list redraws its rows.
		mSortKey = sortKey;
	}

	/**
	 * @param arrayList 排序数据
	 */
	public PurchaseSortAdapter(List<PurchaseSortEnitity> arrayList)
	{
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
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
		Holder mHolder = null;
		if (convertView == null) {
			// Child lookups run only when a row is inflated; recycled rows reuse the holder stored
			// in the tag.
			convertView = mInflater.inflate(R.layout.item_purchase_sort, parent, false);
			mHolder = new Holder();
			mHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseSortEnitity data = mArrayList.get(position);

		mHolder.tv_name.setText(data.getName());

		// Both branches set visibility and colour, so a recycled row never keeps the previous
		// option's selected look.
		if(data.getId().equals(mSortKey))
		{
			mHolder.iv_select.setVisibility(View.VISIBLE);
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.common_orange));
		}
		else
		{
			mHolder.iv_select.setVisibility(View.GONE);
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
		}

		return convertView;
	}

	/**
	 * 用于缓存项中控件的类
	 */
	class Holder {
		ImageView iv_select;
		TextView tv_name;
	}
}
