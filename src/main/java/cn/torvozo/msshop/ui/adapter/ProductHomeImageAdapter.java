/*
 * Shows the home page's recommended products from a list fixed at construction. Each row is
 * inflated once with a ViewHolder as its tag, and its image height is set to half the screen width
 * at that moment. On reuse the row is refilled with the name, the mall price, the struck-through
 * market price, the sales count and the picture loaded by ImageLoader. The inflater and display
 * options are built once per adapter.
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
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页推荐商品的适配器: 每行一张大图, 商品名称, 价格和销量
 */
public class ProductHomeImageAdapter extends BaseAdapter {

	private ArrayList<ProductDataItem> mList;
	/**
	 * Inflating from the application context rather than an activity means the rows do not take on
	 * the activity's theme.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(MsShopApplication.getInstance());
	private DisplayImageOptions mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);

	public ProductHomeImageAdapter(ArrayList<ProductDataItem> list) {
		mList = list;
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.item_homepage_productlist, parent, false);
			holder = new ViewHolder();
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.tv_product_sell = (TextView) convertView.findViewById(R.id.tv_product_sell);
			// 图片宽为屏幕宽, 高为宽的一半
			ViewGroup.LayoutParams lp = holder.iv_product.getLayoutParams();
			// Set only at inflation, so recycled rows keep the height computed then; for example,
			// a screen 1080 pixels wide gives images 540 pixels tall.
			lp.height = ScreenUtil.getScreenWidth() / 2;
			holder.iv_product.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductDataItem item = mList.get(position);
		holder.tv_productname.setText(item.mproname);
		holder.tv_product_price.setText("￥" + item.mpromallprice);
		// The span covers the whole text, currency sign included, so for example "￥99" is struck
		// through in full.
		SpannableString market = new SpannableString("￥" + item.mproprice);
		market.setSpan(new StrikethroughSpan(), 0, market.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_market_price.setText(market);
		// The sales number is joined as it stands; for example, 12 shows as 已售:12.
		holder.tv_product_sell.setText("已售:" + item.mprosalenum);
		ImageLoader.getInstance().displayImage(item.mpropic, holder.iv_product, mOption);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_product;
		TextView tv_productname;
		TextView tv_product_price;
		TextView tv_market_price;
		TextView tv_product_sell;
	}
}
