/*
 * Binds home-page categories into cells of a square icon and a name. The icon's size is set to a
 * seventh of the screen width when a cell is first inflated. The category logo is loaded through
 * ImageLoader, with a default category drawable as its placeholder.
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
import cn.torvozo.msshop.data.bean.ProductType;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页分类的适配器
 */
public class ShopCatalogAdapter extends BaseAdapter {

	private List<ProductType> mAdList;
	private Context mContext; 										// 上下文环境
	private LayoutInflater mInflater; 									// 用于创建View

	/**
	 * 构造适配器
	 * @param context 上下文环境
	 * @param adList 分类数据集合
	 */
	public ShopCatalogAdapter(Context context, List<ProductType> adList) {
		// Unlike the other adapters here, the inflater context comes from the caller and not from
		// the application instance.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mAdList = adList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mAdList == null) ? 0 : mAdList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the category; item ids are always 0.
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
			convertView = mInflater.inflate(R.layout.item_homepage_shoplist, parent, false);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			// 分类图标宽高为屏幕宽度的1/7
			ViewGroup.LayoutParams lp = holder.iv_shop.getLayoutParams();

			// 分类宽度
			lp.width = ScreenUtil.getScreenWidth() / 7;
			// 分类高度
			lp.height = ScreenUtil.getScreenWidth() / 7;

			// Sizing happens only on inflation; recycled cells keep the size they were given. On a
			// 1080-pixel-wide screen the icon is 154 by 154 pixels.
			holder.iv_shop.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductType shopDataItem = mAdList.get(position);
		// An empty or missing name clears the text so a recycled cell does not show the previous
		// category's name.
		if(StringUtil.isEmpty(shopDataItem.getParent_name()))
		{
			holder.tv_shopname.setText("");
		}
		else
		{
			holder.tv_shopname.setText(shopDataItem.getParent_name());
		}
		// 使用ImageLoader加载网络图片
		ImageLoader.getInstance().displayImage(shopDataItem.getParent_logo(), holder.iv_shop,DisplayImageOptionsFactory.build(R.drawable.ic_category_default));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_shop;
		TextView tv_shopname;
	}
}
