/*
 * Feeds a list of unpaid orders (NoPayOrderDataItem) to a list view. Each row shows the order's
 * money total, item count and shipping fee, plus a strip of product thumbnails that getView builds
 * in code on every bind. When an order has exactly one product, a name label is added after its
 * thumbnail. New data arrives through notifyDataChanged, which replaces or appends to mDataList
 * and redraws the list. Taps on thumbnails, the two buttons and the product strip are passed to
 * the IAdapterClickListener with a view id and the row position; taps are dropped while no
 * listener is set.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.NoPayOrderDataItem;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;
import cn.torvozo.msshop.view.widget.CustomHScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineNoPayAdapter extends BaseAdapter implements
		IDataAdapter<ArrayList<NoPayOrderDataItem>> {

	private ArrayList<NoPayOrderDataItem> mDataList = new ArrayList<NoPayOrderDataItem>();
	private IAdapterClickListener mIAdapterClickListener;
	/**
	 * The application instance serves as the context for every view created here, and mInflater is
	 * built from it. Field initializers run in order, so mContext must stay declared before
	 * mInflater.
	 */
	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private LinearLayout.LayoutParams mLinearLp = null;
	private LinearLayout.LayoutParams mTvLinearLp = null;
	private int mPadding = 0;

	/**
	 * Layout params are computed once and then shared by every view added at bind time: 80dp
	 * square thumbnails with a 10dp right margin, and a name label as wide as the screen minus one
	 * thumbnail. For example, if dip2px(80) gives 240 on a 1080px-wide screen, the label is 840px
	 * wide and 240px tall.
	 */
	public MineNoPayAdapter() {
		mLinearLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(80),
				ScreenUtil.dip2px(80));
		mLinearLp.rightMargin = ScreenUtil.dip2px(10);
		mTvLinearLp = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth()
				- ScreenUtil.dip2px(80), ScreenUtil.dip2px(80));
		mPadding = ScreenUtil.dip2px(10);
	}

	public void setIAdapterClickListener(IAdapterClickListener mListener) {
		mIAdapterClickListener = mListener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position itself, not the order; callers read the order through
	 * getData().get(position).
	 */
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
		// position must be below getCount(), or get throws IndexOutOfBoundsException.
		final NoPayOrderDataItem orderData = mDataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_nopay, parent,
					false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.hsv_image.setmParentView(parent);
		// A recycled row still holds the thumbnails and label added for its previous order, so
		// they are cleared first; without this, images from several orders would pile up in one
		// row.
		holder.ll_productlist.removeAllViews();

		holder.tv_money_total.setText("合计:￥" + orderData.mordermoney);
		// The money total is set for every order. With no products, the count and fee are blanked
		// so a recycled row does not keep the previous order's values.
		if (!ListUtils.isEmpty(orderData.mprolist)) {
			holder.tv_num_total.setText("共" + orderData.mordernum + "件");
			holder.tv_express_fee.setText("运费:￥" + orderData.mordkdfee);

			// Adds one thumbnail per product in list order; all of them share mLinearLp.
			for (int i = 0; i < orderData.mprolist.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(mLinearLp);
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ScaleType.CENTER_CROP);

				ImageLoader.getInstance().displayImage(
						orderData.mprolist.get(i).mpropic,
						iv,
						DisplayImageOptionsFactory
								.build(R.drawable.ic_defaulf));

				holder.ll_productlist.addView(iv);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mIAdapterClickListener != null) {
							// Thumbnail taps report a fixed 0 instead of the view's id, which lets
							// the listener tell them apart from the button taps below.
							mIAdapterClickListener.adapterClick(0, position);
						}
					}
				});
			}
		} else {
			holder.tv_num_total.setText("");
			holder.tv_express_fee.setText("");
		}
		// This branch runs only for exactly one product. Its name label fills the space left
		// beside the single thumbnail; with two or more products only thumbnails are shown.
		if (orderData.mprolist != null && orderData.mprolist.size() == 1) {
			ProductDataItem product = orderData.mprolist.get(0);
			TextView tv_name = new TextView(mContext);
			tv_name.setGravity(Gravity.CENTER_VERTICAL);
			tv_name.setPadding(mPadding, mPadding, mPadding, mPadding);
			tv_name.setTextColor(mContext.getResources().getColor(
					R.color.common_text_black));
			tv_name.setLayoutParams(mTvLinearLp);
			tv_name.setText(product.mproname);
			holder.ll_productlist.addView(tv_name);
		}

		// Listeners are replaced on every bind so that the captured position matches the order now
		// in this row, including recycled rows.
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
		// The name label has no listener of its own, so taps on it fall through to this one. The
		// thumbnails handle their own taps.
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

	/**
	 * Looks up the row's child views once per inflated row and is stored as the row's tag for
	 * reuse.
	 */
	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_status;
		public TextView tv_money_total;
		public TextView tv_express_fee;
		public TextView tv_num_total;
		public Button btn_two;
		public Button btn_three;
		public LinearLayout ll_productlist;
		public CustomHScrollView hsv_image;

		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			btn_two = (Button) view.findViewById(R.id.btn_two);
			btn_three = (Button) view.findViewById(R.id.btn_three);
			ll_productlist = (LinearLayout) view
					.findViewById(R.id.ll_productlist);
			hsv_image = (CustomHScrollView) view.findViewById(R.id.hsv_image);
			tv_money_total = (TextView) view.findViewById(R.id.tv_money_total);
			tv_express_fee = (TextView) view.findViewById(R.id.tv_express_fee);
			tv_num_total = (TextView) view.findViewById(R.id.tv_num_total);
		}

	}

	/**
	 * When isRefresh is true the data replaces the list; when false it is appended, as for a next
	 * page. data must not be null, because addAll would throw.
	 */
	@Override
	public void notifyDataChanged(ArrayList<NoPayOrderDataItem> data,
			boolean isRefresh) {
		if (isRefresh) {
			mDataList.clear();
		}

		mDataList.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy; changes made through it are not shown until
	 * notifyDataSetChanged is called.
	 */
	@Override
	public ArrayList<NoPayOrderDataItem> getData() {
		return mDataList;
	}

}
