/*
 * Shows orders grouped by shop (OrderData), one row per shop order. Each row inflates one
 * item_order_product view per product, fills in its price, count, SKU and image, and shows a
 * return badge when the order state is 9. The order state string mshopordstate is parsed to an
 * integer. That number sets the status text and the label and visibility of the three buttons. All
 * clicks go to the IAdapterClickListener as view id plus position. Data is replaced or appended
 * through notifyDataChanged.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.OrderData;
import cn.torvozo.msshop.data.bean.OrderProductData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineOrderAdapter extends BaseAdapter implements
		IDataAdapter<ArrayList<OrderData>> {

	private ArrayList<OrderData> mDataList = new ArrayList<OrderData>();
	private IAdapterClickListener mIAdapterClickListener;
	private LayoutInflater mInflater;
	/**
	 * The image loader and the display options are created once in the constructor and reused for
	 * every product image.
	 */
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOption = null;

	public MineOrderAdapter() {
		mInflater = LayoutInflater.from(MsShopApplication.getInstance());
		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
	}

	public void setIAdapterClickListener(IAdapterClickListener mListener) {
		this.mIAdapterClickListener = mListener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderData orderData = mDataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null root means the layout_ attributes on the item layout's root
			// element are not applied to the row.
			convertView = mInflater.inflate(R.layout.item_mine_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// set data start
		holder.tv_title.setText(orderData.mshopname);
		// Recycled rows keep the previous shop's product views, so they are removed before new
		// ones are added.
		holder.ll_productlist.removeAllViews();
		ArrayList<OrderProductData> plist = orderData.mprolist;
		// parseInt throws NumberFormatException on a null or non-numeric mshopordstate, so each
		// order must carry a numeric state. The value is boxed, so the later status != null check
		// always passes.
		Integer status = Integer.parseInt(orderData.mshopordstate);
		if (!ListUtils.isEmpty(plist)) {
			for (int i = 0; i < plist.size(); i++) {
				OrderProductData product = plist.get(i);
				// The parent is passed so the product view gets proper layout params, and
				// attachToRoot is false because addView below attaches it.
				View productview = mInflater.inflate(
						R.layout.item_order_product, holder.ll_productlist,
						false);
				ImageView iv_goods = (ImageView) productview
						.findViewById(R.id.iv_goods);
				TextView tv_money = (TextView) productview
						.findViewById(R.id.tv_money);
				TextView tv_num = (TextView) productview
						.findViewById(R.id.tv_num);
				TextView tv_name = (TextView) productview
						.findViewById(R.id.tv_name);
				TextView tv_sku = (TextView) productview
						.findViewById(R.id.tv_sku);
				TextView tv_return_status = (TextView) productview
						.findViewById(R.id.tv_return_status);

				tv_num.setText("x" + product.mpronum);
				tv_name.setText(product.mproname);
				tv_sku.setText(product.mskutitle);
				// Unit prices go through format2, while the shop totals further down are shown as
				// their raw strings.
				tv_money.setText(
						"￥" + NumberFormatUtil.format2(product.mpromallprice));
				mImageLoader.displayImage(product.mpropic, iv_goods, mOption);

				// --3不同意退货 --2 同意退货/已退款 --1 商家处理中
				if ("3".equals(product.mproiscancel) && status == 9) {
					// The badge appears only when the order state is 9. Any other state, or any
					// other mproiscancel value, hides it, which also clears a badge left on a
					// recycled view. Under "2", mproiscancelpay decides the label: for example,
					// mproiscancel "2" with mproiscancelpay "1" in state 9 shows "同意退货", and with
					// mproiscancelpay "2" it shows "已退款".
					tv_return_status.setText("不同意退货");
					tv_return_status.setVisibility(View.VISIBLE);
				} else if ("2".equals(product.mproiscancel) && status == 9) {
					if ("2".equals(product.mproiscancelpay)) {
						tv_return_status.setText("已退款");
						tv_return_status.setVisibility(View.VISIBLE);
					} else {
						tv_return_status.setText("同意退货");
						tv_return_status.setVisibility(View.VISIBLE);
					}
				} else if ("1".equals(product.mproiscancel) && status == 9) {
					tv_return_status.setText("商家处理中");
					tv_return_status.setVisibility(View.VISIBLE);
				} else {
					tv_return_status.setVisibility(View.GONE);
				}
				holder.ll_productlist.addView(productview);
			}
		}
		holder.tv_num_total.setText("共" + orderData.mshopcollectnum + "件");
		holder.tv_express_fee.setText("运费:￥" + orderData.mshopkdfee);
		holder.tv_money_total.setText("合计:￥" + orderData.mshopcollectmoney);
		// set data end

		if (status != null) {
			// A state with no case here (for example 5) changes none of the buttons and leaves the
			// status text as it was.
			switch (status) {
			case 1:
				// INVISIBLE keeps btn_one's space, so the other buttons stay in the same place;
				// states 3 and 10 use GONE, which frees that space.
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setText("删除订单");
				holder.btn_two.setVisibility(View.VISIBLE);
				holder.btn_three.setText("去支付");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("待付款");
				break;
			case 2:
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setText("提醒发货");
				holder.btn_two.setVisibility(View.VISIBLE);
				holder.btn_three.setText("联系客服");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("待发货");
				break;
			case 3:
				holder.btn_one.setVisibility(View.GONE);
				holder.btn_two.setText("查看物流");
				holder.btn_two.setVisibility(View.VISIBLE);
				holder.btn_three.setText("确认收货");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("待签收");
				break;
			case 4:
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setVisibility(View.INVISIBLE);
				holder.btn_three.setText("联系客服");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("商家处理中");
				break;
			// State 9 is also the only state in which the product loop above shows return badges.
			case 9:
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setText("再次购买");
				holder.btn_two.setVisibility(View.VISIBLE);
				holder.btn_three.setText("查看物流");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("交易成功");
				break;
			case 10:
				// State 10 hides all three buttons, so such a row offers no actions.
				holder.btn_one.setVisibility(View.GONE);
				holder.btn_two.setVisibility(View.GONE);
				holder.btn_three.setVisibility(View.GONE);
				holder.tv_status.setText("同意退货");
				break;
			case 11:
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setVisibility(View.INVISIBLE);
				holder.btn_three.setText("再次购买");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("已退款");
				break;
			case -1:
				holder.btn_one.setVisibility(View.INVISIBLE);
				holder.btn_two.setVisibility(View.INVISIBLE);
				holder.btn_three.setText("再次购买");
				holder.btn_three.setVisibility(View.VISIBLE);
				holder.tv_status.setText("订单过期");
				break;
			}
		}

		// Only the view id reaches the listener, not the label. The listener must read the order
		// state to know the action: btn_two means "删除订单" in state 1 but "查看物流" in state 3.
		holder.btn_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});

		holder.btn_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});

		holder.btn_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});
		holder.ll_productlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_status;
		public Button btn_one;
		public Button btn_two;
		public Button btn_three;
		public TextView tv_money_total;
		public TextView tv_express_fee;
		public TextView tv_num_total;
		/**
		 * Although private, this field is still read directly by the enclosing adapter, since Java
		 * allows outer classes to access the private members of inner classes.
		 */
		private LinearLayout ll_productlist;

		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);
			tv_express_fee = (TextView) view.findViewById(R.id.tv_express_fee);
			tv_num_total = (TextView) view.findViewById(R.id.tv_num_total);
			btn_one = (Button) view.findViewById(R.id.btn_one);
			btn_two = (Button) view.findViewById(R.id.btn_two);
			btn_three = (Button) view.findViewById(R.id.btn_three);
			ll_productlist = (LinearLayout) view
					.findViewById(R.id.ll_productlist);
		}

	}

	/**
	 * isRefresh true replaces the list and false appends to it; a null data throws from addAll.
	 */
	@Override
	public void notifyDataChanged(ArrayList<OrderData> data, boolean isRefresh) {
		if (isRefresh) {
			mDataList.clear();
		}
		this.mDataList.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	@Override
	public ArrayList<OrderData> getData() {
		return mDataList;
	}

}
