/*
 * Shows finance entry items, each row an icon and a title, from a list fixed at construction. Rows
 * are inflated with the caller's context, cached in a ViewHolder on first inflation and refilled
 * on reuse, with the logo loaded asynchronously by ImageLoader.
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
import cn.torvozo.msshop.data.bean.TfbData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页金融入口的适配器: 每项一个图标和名称
 */
public class TfbListAdapter extends BaseAdapter {

	private List<TfbData.TfbItemData> mList;
	private LayoutInflater mInflater;

	public TfbListAdapter(Context context, List<TfbData.TfbItemData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows nothing, and getItem and getView are never reached for it.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tfb, parent, false);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TfbData.TfbItemData data = mList.get(position);
		holder.tv_title.setText(data.getTitle());
		// ImageLoader ties each load to its ImageView, so a recycled row ends up showing the new
		// item's logo rather than the previous one.
		ImageLoader.getInstance().displayImage(data.getLogo(), holder.iv_logo, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_title;
	}
}
