/*
 * Supplies plain text rows for the selection dialog from a string list fixed at construction. Rows
 * are inflated with the caller's context so they follow its theme, and they are reused, with the
 * text view looked up on each bind.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;

import java.util.List;

/**
 * 选择窗口 (SelectItemDialog) 的条目: 每行一段文字.
 */
public class SelectItemDialogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mList;

	public SelectItemDialogAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never reached for it.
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
			convertView = mInflater.inflate(R.layout.item_select_item_dialog, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_dialog)).setText(mList.get(position));
		return convertView;
	}
}
