/*
 * Backs a grid of courier options from a list fixed at construction. Each cell is inflated once
 * and reused, then refilled with the name, the fee formatted by NumberFormatUtil.format2 behind a
 * yuan sign, and the logo that ImageLoader loads asynchronously.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ExpressData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.util.NumberFormatUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 快递公司选择表格: 每格为公司标志, 名称和运费.
 */
public class ExpressGridAdapter extends BaseAdapter {
	private List<ExpressData> mList;

	public ExpressGridAdapter(List<ExpressData> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid; getItem and getView do not check for null, and they are
		// only called for positions below getCount.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_select, parent, false);
		}
		ExpressData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_express)).setText(data.comname);
		((TextView) convertView.findViewById(R.id.tv_express_fee)).setText("￥" + NumberFormatUtil.format2(data.kdfee));
		ImageLoader.getInstance().displayImage(data.comlogo, (ImageView) convertView.findViewById(R.id.iv_logo),
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		return convertView;
	}
}
