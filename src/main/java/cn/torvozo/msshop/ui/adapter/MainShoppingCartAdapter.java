/*
 * Lists the shopping cart grouped by shop: each row has a header with the shop name and a select
 * checkbox, and beneath it one view per product, rebuilt on every getView call. The adapter
 * changes no data itself; each tap, quantity button and quantity edit is handed to
 * OnShopCartListener with the shop position and product index. Two edit flags work together: the
 * per-shop isEditmode() shows the quantity controls, while the adapter-wide mIsEditMode decides
 * whether unavailable products still get a visible checkbox. A product counts as available when
 * its status is 1 and its stock string parses to more than zero.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.OnShopCartListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.NumberFormatUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainShoppingCartAdapter extends BaseAdapter {
	
	private OnShopCartListener mOnShopCartListener;
	/**
	 * Must not be null, since getCount calls size on it directly.
	 */
	private List<ShopCartData> mArrayList;
	/**
	 * Set through setmIsEditMode; it takes effect only when the list is redrawn.
	 */
	private boolean mIsEditMode = false;
	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public MainShoppingCartAdapter(List<ShopCartData> datas) {
		mArrayList = datas;
	}
	
	public void setOnShopCartListener(OnShopCartListener mOnShopCartListener){
		this.mOnShopCartListener = mOnShopCartListener;
	}
	
	public void setmIsEditMode(boolean mIsEditMode) {
		this.mIsEditMode = mIsEditMode;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_shopping_cart, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final ShopCartData data = mArrayList.get(position);
		
		if (data.isSelect()) {
			mHolder.view_status.setImageResource(R.drawable.checkbox_checked);
		} else {
			mHolder.view_status.setImageResource(R.drawable.checkbox_unchecked);
		}
		mHolder.tv_shopname.setText(data.getMshopname());
		// The recycled row still holds the last shop's product views, so they are cleared before
		// rebuilding.
		mHolder.ll_product.removeAllViews();
		
		mHolder.view_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnShopCartListener != null) {
					// The shop checkbox sends child index 0, the same as the first product's
					// checkbox, so the listener tells them apart by view id.
					mOnShopCartListener.onClickItem(view.getId(), position, 0);
				}
			}
		});
		
		final List<ShopCartProductData> productList = data.getProductList();
		// A shop with no products shows only its header.
		if (productList == null || productList.size() <= 0) {
			return convertView;
		}
		
		for (int i = 0; i < productList.size(); i++) {
			final int childPosition = i;
			// Each product view is inflated fresh with no parent; none are recycled between calls.
			View view = mInflater.inflate(R.layout.item_shoppingcart_product, null);
			
			ImageView view_check = (ImageView) view.findViewById(R.id.view_check);// 商品选择按钮
			TextView tv_norms = (TextView) view.findViewById(R.id.tv_norms);// 规格
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);// 商品当前价格
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);// 商品数量
			ImageView iv_product = (ImageView) view.findViewById(R.id.iv_product);// 图片
			LinearLayout ll_min_plus = (LinearLayout) view.findViewById(R.id.ll_min_plus);// 数量调节布局
			LinearLayout ll_item =  (LinearLayout)view.findViewById(R.id.ll_item);
			Button btn_min = (Button) view.findViewById(R.id.btn_min);// 减少商品数量按钮
			Button btn_plus = (Button) view.findViewById(R.id.btn_plus);// 增加商品数量按钮
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
			ImageView iv_gone = (ImageView) view.findViewById(R.id.iv_gone);
			ImageView iv_soldout = (ImageView) view.findViewById(R.id.iv_soldout);
			ImageView iv_error = (ImageView) view.findViewById(R.id.iv_error);
			TextView tvTip = (TextView)view.findViewById(R.id.tv_tip);
			
			// Quantity controls follow the shop's own edit flag, not the adapter-wide mode.
			if (data.isEditmode()) {
				ll_min_plus.setVisibility(View.VISIBLE);
			} else {
				ll_min_plus.setVisibility(View.GONE);
			}
			view_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnShopCartListener != null) {
						mOnShopCartListener.onClickItem(view.getId(), position, childPosition);
					}
				}
			});
			ll_item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnShopCartListener != null) {
						mOnShopCartListener.onClickItem(v.getId(), position, childPosition);
					}
				}
			});
			
			btn_min.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnShopCartListener != null) {
						mOnShopCartListener.onClickMinBtn(position, childPosition);
					}
				}
			});
			btn_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnShopCartListener != null) {
						mOnShopCartListener.onClickPlusBtn(position, childPosition);
					}
				}
			});
			// The watcher is attached before the et_num.setText call further down, so binding the
			// row itself triggers afterTextChanged once with the stored quantity.
			et_num.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					if (mOnShopCartListener != null) {
						mOnShopCartListener.afterTextChanged(et_num, s, position, childPosition);
					}
				}
				
			});
			
			ShopCartProductData shoppingcartProduct = productList.get(i);
			tv_num.setText("x" + shoppingcartProduct.getProduct_num());
			tv_product_name.setText(shoppingcartProduct.getProduct_name());
			tv_norms.setText(shoppingcartProduct.getProduct_sku());
			// The price is turned into a string and formatted by NumberFormatUtil.format2 behind a
			// yuan sign.
			tv_price.setText("￥" + NumberFormatUtil.format2(shoppingcartProduct.getMpromallprice() + ""));
			
			int stocknum = 0;
			// An empty stock string counts as zero stock; a non-numeric one makes Integer.parseInt
			// throw NumberFormatException.
			if (!TextUtils.isEmpty(shoppingcartProduct.getMprohasnum())) {
				stocknum = Integer.parseInt(shoppingcartProduct.getMprohasnum());
			}
			// Outside the adapter-wide edit mode, a product whose status is not 1 or whose stock
			// is zero or less gets an unchecked, invisible checkbox that still takes up its space;
			// otherwise the checkbox shows the product's own selection.
			if (!mIsEditMode&&(shoppingcartProduct.getProduct_statu() != 1 || stocknum <= 0)) {
				view_check.setImageResource(R.drawable.checkbox_unchecked);
				view_check.setVisibility(View.INVISIBLE);
			}else
			{
				view_check.setVisibility(View.VISIBLE);
				if (shoppingcartProduct.isSelect()) {
					view_check.setImageResource(R.drawable.checkbox_checked);
				} else {
					view_check.setImageResource(R.drawable.checkbox_unchecked);
				}
			}
			
			int num = NumberFormatUtil.parseInt(shoppingcartProduct.getProduct_num());
			int carnum = NumberFormatUtil.parseInt(shoppingcartProduct.getMprohasnum());
			// The stock tip appears only for an available product whose quantity exceeds stock:
			// quantity 5 with stock 3 shows the tip ending in 3.
			if (shoppingcartProduct.getProduct_statu()==1&&stocknum>0&&num>carnum)
			{
				tvTip.setText("当前库存为" + carnum);
				tvTip.setVisibility(View.VISIBLE);
			}else
			{
				tvTip.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(shoppingcartProduct.getProduct_url(), iv_product, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
			// Zero stock wins over status and shows the sold-out mark; with stock, status 1 shows
			// no mark, status 0 the gone mark and any other status the error mark.
			if (stocknum<=0)
			{
				iv_gone.setVisibility(View.GONE);
				iv_soldout.setVisibility(View.VISIBLE);
				iv_error.setVisibility(View.GONE);
			}
			else
			{
				if (shoppingcartProduct.getProduct_statu() == 1) {
					iv_gone.setVisibility(View.GONE);
					iv_soldout.setVisibility(View.GONE);
					iv_error.setVisibility(View.GONE);
				}
				else if (shoppingcartProduct.getProduct_statu() == 0) {
					iv_gone.setVisibility(View.VISIBLE);
					iv_soldout.setVisibility(View.GONE);
					iv_error.setVisibility(View.GONE);
				}else {
					iv_gone.setVisibility(View.GONE);
					iv_soldout.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
				}
			}
			et_num.setText(shoppingcartProduct.getProduct_num() + "");
			mHolder.ll_product.addView(view);
		}
		return convertView;
	}
	
	/**
	 * Caches the header views of a row so recycled rows skip the lookups.
	 */
	class Holder {
		ImageView view_status;
		TextView tv_shopname;
		LinearLayout ll_product;
		
		public Holder(View view) {
			view_status = (ImageView) view.findViewById(R.id.view_status);
			tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
			ll_product = (LinearLayout) view.findViewById(R.id.ll_product);
		}
		
	}
	
}
