/*
 * Binds a list of BrandDataItem to rows of item_homepage_brandlist, each showing a brand logo
 * loaded through the universal image loader and the brand name. Row height and logo size come from
 * the screen width, so they scale with the device.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BrandDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BrandDataItem> mList;
	private LayoutInflater mInflater;
	/**
	 * One shared params object, sized once at construction: full width and a fifth of the screen
	 * width tall, e.g. 216 for a screen width of 1080.
	 */
	private AbsListView.LayoutParams mLp;

	public BrandListAdapter(List<BrandDataItem> mlist) {
		mContext = MsShopApplication.getInstance();
		mList = mlist;
		mInflater = LayoutInflater.from(mContext);
		
		mLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() / 5);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BrandDataItem.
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
			convertView = mInflater.inflate(R.layout.item_homepage_brandlist, parent, false);
			holder = new ViewHolder();
			holder.iv_brand = (ImageView) convertView.findViewById(R.id.iv_brand);
			holder.tv_brandname = (TextView) convertView.findViewById(R.id.tv_brandname);
			
			// The logo is sized once, when the row is inflated, to a square an eighth of the
			// screen width on each side (135 for 1080). Recycled rows keep that size.
			ViewGroup.LayoutParams lp = holder.iv_brand.getLayoutParams();
			lp.width = ScreenUtil.getScreenWidth() / 8;
			lp.height = lp.width;
			holder.iv_brand.setLayoutParams(lp);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BrandDataItem shopDataItem = mList.get(position);

		ImageLoader.getInstance().displayImage(shopDataItem.mbrandlogo, holder.iv_brand, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		holder.tv_brandname.setText(shopDataItem.mbrandname);
		
		// Reapplied on every bind so each row, new or recycled, gets the fixed height.
		convertView.setLayoutParams(mLp);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_brand;
		TextView tv_brandname;
	}
}
