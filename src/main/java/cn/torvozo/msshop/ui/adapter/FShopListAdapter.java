/*
 * Binds ShopDataItem entries to rows of item_homepage_fshoplist, each with a square shop logo
 * loaded by the universal image loader and the shop name. Inflation uses the Context passed to the
 * constructor rather than the application instance.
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
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FShopListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShopDataItem> mAdList;

	public FShopListAdapter(Context context,
			List<ShopDataItem> adList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mAdList = adList;
	}

	@Override
	public int getCount() {
		return mAdList == null ? 0 : mAdList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ShopDataItem.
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
			convertView = mInflater.inflate(R.layout.item_homepage_fshoplist,
					parent, false);

			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView
					.findViewById(R.id.iv_shop);
			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.tv_shopname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The logo is resized to a square on every bind: the screen width less dip2px(6), times
		// 2/7, using integer division. For example, a width of 1080 and a margin of 18 give 1062 *
		// 2 / 7 = 303.
		ViewGroup.LayoutParams lp = holder.iv_shop.getLayoutParams();
		lp.width = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(6)) * 2 / 7;
		lp.height = lp.width;
		holder.iv_shop.setLayoutParams(lp);
		
		ShopDataItem shopDataItem = mAdList.get(position);
		
		// An empty name is set explicitly, so a recycled row never keeps the previous shop's name.
		if (StringUtil.isEmpty(shopDataItem.mshopname)) {
			holder.tv_shopname.setText("");
		} else {
			holder.tv_shopname.setText(shopDataItem.mshopname);
		}
		
		ImageLoader.getInstance().displayImage(shopDataItem.mshoplogo, holder.iv_shop, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

		return convertView;
	}

	class ViewHolder {
		ImageView iv_shop;
		TextView tv_shopname;
	}
}
