/*
 * Shows area names from a list fixed at construction, one per row; rows are inflated once and
 * reused, and the name view is looked up on every bind. A null list gives an empty list view.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressEnitity;

import java.util.List;

/**
 * 省/市/区选择列表: 每行一个地区名称.
 */
public class SelectAreaAdapter extends BaseAdapter {
	private List<AddressEnitity> mList;

	public SelectAreaAdapter(List<AddressEnitity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_area, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getAreaName());
		return convertView;
	}
}
