/*
 * Backs a paged shop list through IDataAdapter: notifyDataChanged replaces or extends the
 * adapter's own list and refreshes the view, and getData exposes that same list. Each row shows
 * the shop name and logo, and its views are cached in a ViewHolder when the row is first inflated.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 店铺列表的适配器 (分页加载): 每项一个店铺图标和名称
 */
public class ShopListAdapter extends BaseAdapter implements IDataAdapter<ArrayList<ShopDataItem>> {

	/**
	 * Owned by the adapter and never null; the elements of each incoming page are added to it, and
	 * the page list itself is not kept.
	 */
	private ArrayList<ShopDataItem> mList = new ArrayList<ShopDataItem>();
	private LayoutInflater mInflater = LayoutInflater.from(MsShopApplication.getInstance());

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = mInflater.inflate(R.layout.item_homepage_fshoplist, parent, false);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopDataItem item = mList.get(position);
		holder.tv_shopname.setText(item.mshopname);
		ImageLoader.getInstance().displayImage(item.mshoplogo, holder.iv_shop, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		return convertView;
	}

	/** 刷新时替换, 加载更多时追加 */
	@Override
	public void notifyDataChanged(ArrayList<ShopDataItem> data, boolean isRefresh) {
		// For example, with 20 shops showing, a refresh with 20 leaves 20, while loading 20 more
		// gives 40.
		if (isRefresh) {
			mList.clear();
		}
		// A null page throws NullPointerException from addAll, after a refresh has already cleared
		// the list.
		mList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<ShopDataItem> getData() {
		// The live list is returned, so changes the caller makes show only after
		// notifyDataSetChanged.
		return mList;
	}

	class ViewHolder {
		ImageView iv_shop;
		TextView tv_shopname;
	}
}
