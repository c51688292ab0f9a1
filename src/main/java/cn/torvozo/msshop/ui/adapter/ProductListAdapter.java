/*
 * Renders shopping-cart contents grouped by shop: each list row is one ShopCartData from the map,
 * and its products are inflated into the row's nested LinearLayout every time the row is bound.
 * Row positions map to shop ids through an array filled from the map's key set in the constructor,
 * so row order follows HashMap iteration. Tapping a product sends the shop id and the product's
 * index within that shop to the listener.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车商品列表适配器
 */
public class ProductListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = LayoutInflater.from(MsShopApplication.getInstance());
	private HashMap<Integer, ShopCartData> mProductList;
	/**
	 * Pre-sized to 100 so toArray fills it in place when the map has up to 100 keys; with more
	 * keys toArray returns a new, larger array.
	 */
	private Integer[] mShopIds = new Integer[100];// 店铺id
	private OnClickChildProductListener mListener;

	public ProductListAdapter(HashMap<Integer, ShopCartData> productList, OnClickChildProductListener listener) {
		this.mProductList = productList;
		this.mListener = listener;
		// Keys are captured once, so the map's key set must stay the same after construction for
		// positions to match shops; a null map throws here.
		mShopIds = this.mProductList.keySet().toArray(mShopIds);
	}

	class ViewHolder {
		TextView tv_factory_name;
		LinearLayout ll_productlist;
	}

	@Override
	public int getCount() {
		return mProductList != null ? mProductList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Looked up before the view is recycled; the position indexes the shop-id snapshot, not
		// the map directly.
		ShopCartData shopCartData = mProductList.get(mShopIds[position]);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_productlist_product, parent, false);
			holder.tv_factory_name = (TextView) convertView.findViewById(R.id.tv_factory_name);
			holder.ll_productlist = (LinearLayout) convertView.findViewById(R.id.ll_productlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_factory_name.setText(shopCartData.getMshopname());
		// A recycled row still holds the previous shop's product views, so they are removed before
		// this shop's are added.
		holder.ll_productlist.removeAllViews();
		List<ShopCartProductData> list = shopCartData.getProductList();

		for (int i = 0; i < list.size(); i++) {
			// Product views are inflated anew on every bind and are not recycled.
			View view = mLayoutInflater.inflate(R.layout.item_productlist_shop, parent, false);
			final ShopCartProductData dataItem = list.get(i);
			// Copied into final locals so the click listener reports this product's index.
			final int childPosition = i;
			TextView tv_norms = (TextView) view.findViewById(R.id.tv_product_guige);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			ImageView iv_product = (ImageView) view.findViewById(R.id.iv_product);
			TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
			RelativeLayout ll_product = (RelativeLayout) view.findViewById(R.id.ll_product);
			ll_product.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Reports the shop id, which is the map key, and not the list row
						// position, together with the product's index in that shop's list.
						mListener.onclickItem(mShopIds[position], childPosition);
					}

				}
			});
			tv_norms.setText(dataItem.getProduct_sku());
			tv_price.setText("￥" + dataItem.getMpromallprice());
			tv_product_name.setText(dataItem.getProduct_name());
			tv_num.setText("x" + dataItem.getProduct_num());
			// A new options object is built for each product, with ic_defaulf shown until the
			// image loads.
			ImageLoader.getInstance().displayImage(dataItem.getProduct_url(), iv_product,
					DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
			holder.ll_productlist.addView(view);
		}
		return convertView;
	}

	/**
	 * Receives the shop id and the product index within that shop when a product is tapped.
	 */
	public interface OnClickChildProductListener {
		void onclickItem(int shopId, int postion);
	}

}
