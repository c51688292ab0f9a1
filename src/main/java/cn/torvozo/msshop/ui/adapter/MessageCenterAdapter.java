/*
 * Lists messages from a list given at construction, filling a row layout with the title, the
 * creation date and the content. Rows are recycled through a Holder stored as the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.MessageEnitity;

import java.util.List;

/**
 * 消息中心列表: 标题、时间、内容
 */
public class MessageCenterAdapter extends BaseAdapter {

	private final List<MessageEnitity> mDataList;

	public MessageCenterAdapter(List<MessageEnitity> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException here, so a list must always be passed, even an
		// empty one.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center, parent, false);
			holder = new Holder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries a Holder, because every newly inflated row sets one
			// before it is returned.
			holder = (Holder) convertView.getTag();
		}
		MessageEnitity message = mDataList.get(position);
		holder.tv_title.setText(message.getMsgtitle());
		holder.tv_time.setText(message.getCreatedate());
		holder.tv_content.setText(message.getMsgcontent());
		return convertView;
	}

	class Holder {
		TextView tv_title, tv_time, tv_content;
	}
}
