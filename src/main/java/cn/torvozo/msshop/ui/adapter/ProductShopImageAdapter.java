/*
 * Shows a fixed list of products in a two-column grid, each cell with a square image, the name,
 * the mall price, the sold count and the original price struck through. The list is given once to
 * the constructor and held by reference, with no method to replace it. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品图片网格Adapter
 */
public class ProductShopImageAdapter extends BaseAdapter {

	/**
	 * Application context, used only for inflation, so no Activity is needed.
	 */
	private Context mContext = MsShopApplication.getInstance();
	private ArrayList<ProductDataItem> mAdList;
	private android.widget.RelativeLayout.LayoutParams mRlLp;

	/**
	 * 构造器
	 */
	public ProductShopImageAdapter(ArrayList<ProductDataItem> list) {
		this.mAdList = list;
		// One of two columns: screen width minus three 4dp gaps, halved; the result sets both
		// width and height of the shared LayoutParams.
		int width = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(4) * 3) / 2;
		mRlLp = new RelativeLayout.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return mAdList == null ? 0 : mAdList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position boxed, not the ProductDataItem.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	class ViewHolder {
		ImageView iv_product;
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
			view = View.inflate(mContext, R.layout.item_homepage_productlist, null);
			holder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
			holder.tv_productname = (TextView) view.findViewById(R.id.tv_productname);
			holder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
			holder.tv_product_sell = (TextView) view.findViewById(R.id.tv_product_sell);
			holder.tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ProductDataItem productDataItem = mAdList.get(i);
		holder.tv_productname.setText(productDataItem.mproname);
		holder.tv_product_price.setText("￥" + productDataItem.mpromallprice);
		holder.tv_product_sell.setText("已售:" + productDataItem.mprosalenum);
		// The strikethrough covers the whole text, ￥ sign included.
		String mpropriceStr = "￥" + productDataItem.mproprice;
		SpannableString spannableString = new SpannableString(mpropriceStr);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, 0, mpropriceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_market_price.setText(spannableString);

		// All cells share this one LayoutParams object, so every image has the same square size.
		holder.iv_product.setLayoutParams(mRlLp);
		// A new options object is built on every bind, with ic_defaulf as the placeholder.
		ImageLoader.getInstance().displayImage(productDataItem.mpropic, holder.iv_product,
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		holder.iv_product.setTag(productDataItem.mpropic);

		return view;
	}

}
