/*
 * Feeds a two-column product grid and accumulates ProductDataItem pages through notifyDataChanged,
 * where a refresh replaces the list and any other call appends to it. Each cell shows a square
 * image, the name, the mall price, the sold count and the original price struck through. A
 * purchase badge appears only for items that carry a onebuyid. The square side is computed once in
 * the constructor, and a single LayoutParams object is shared by every cell's image.
 */
package cn.torvozo.msshop.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 网格状商品Adapter
 */
public class ProductAdapter extends BaseAdapter implements IDataAdapter<ArrayList<ProductDataItem>> {

	/**
	 * 数据
	 */
	private ArrayList<ProductDataItem> mAdList = new ArrayList<ProductDataItem>();
	/**
	 * Built from the application context, so the adapter needs no Context argument and can be
	 * created anywhere.
	 */
	private LayoutInflater mLayoutInflater = LayoutInflater.from(MsShopApplication.getInstance());
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	private android.widget.RelativeLayout.LayoutParams mRlLp;

	public ProductAdapter() {
		// One column's width: screen width minus three 4dp gaps (left edge, middle, right edge),
		// halved; if dip2px(4) returns 12 on a 1080px screen, (1080 - 36) / 2 = 522.
		int width = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(4) * 3) / 2;
		// Width equals height, so every product image is square; the one object is reused for all
		// cells.
		mRlLp = new RelativeLayout.LayoutParams(width, width);
		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
	}

	@Override
	public int getCount() {
		return mAdList == null ? 0 : mAdList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position boxed, not the product; use getData().get(i) to reach the item.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	class ViewHolder {
		ImageView iv_product;
		ImageView iv_purchase;
		TextView tv_productname;
		TextView tv_product_price;
		TextView tv_product_sell;
		TextView tv_market_price;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_homepage_catalog_productlist, viewGroup, false);
			holder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
			holder.iv_purchase = (ImageView) view.findViewById(R.id.iv_purchase);
			holder.tv_productname = (TextView) view.findViewById(R.id.tv_productname);
			holder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
			holder.tv_product_sell = (TextView) view.findViewById(R.id.tv_product_sell);
			holder.tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ProductDataItem productDataItem = mAdList.get(i);
		// Set in both branches because a recycled cell may still show the badge from another
		// product.
		if (StringUtil.isEmpty(productDataItem.onebuyid)) {
			holder.iv_purchase.setVisibility(View.GONE);
		} else {
			holder.iv_purchase.setVisibility(View.VISIBLE);
		}
		holder.tv_productname.setText(productDataItem.mproname);
		holder.tv_product_price.setText("￥" + productDataItem.mpromallprice);
		holder.tv_product_sell.setText("已售:" + productDataItem.mprosalenum);
		// The strikethrough spans the whole string, including the ￥ sign.
		String mpropriceStr = "￥" + productDataItem.mproprice;
		SpannableString spannableString = new SpannableString(mpropriceStr);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, 0, mpropriceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_market_price.setText(spannableString);

		holder.iv_product.setLayoutParams(mRlLp);
		// The ic_defaulf drawable from mOption is shown while the image loads.
		mImageLoader.displayImage(productDataItem.mpropic, holder.iv_product, mOption);
		holder.iv_product.setTag(productDataItem.mpropic);

		return view;
	}

	@Override
	public void notifyDataChanged(ArrayList<ProductDataItem> data, boolean isRefresh) {
		// With isRefresh true the old items are dropped before adding; with false the page is
		// appended, and a null page throws in addAll.
		if (isRefresh) {
			mAdList.clear();
		}
		mAdList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<ProductDataItem> getData() {
		// Returns the live list rather than a copy, so caller changes alter the grid after the
		// next notify.
		return mAdList;
	}

}
