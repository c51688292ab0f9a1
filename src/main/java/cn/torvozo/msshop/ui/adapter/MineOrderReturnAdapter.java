/*
 * Lists the products of an order as AddOrderProductData, one inflated row each, showing name,
 * price, count, SKU and image. The value of getMproiscancel decides whether a row shows a status
 * label or the btn_back button. Taps on btn_back go to the IAdapterClickListener with the button's
 * id and the row position. Rows are supplied through notifyDataChanged, which replaces or appends
 * and then redraws the list.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineOrderReturnAdapter extends BaseAdapter implements
		IDataAdapter<ArrayList<AddOrderProductData>> {

	private ArrayList<AddOrderProductData> mDataList = new ArrayList<AddOrderProductData>();
	private IAdapterClickListener mIAdapterClickListener;
	private LayoutInflater mInflater = null;

	public MineOrderReturnAdapter() {
		mInflater = LayoutInflater.from(MsShopApplication.getInstance());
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
		AddOrderProductData addOrderProductData = mDataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_return_product, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(addOrderProductData.getMproname());
		// The price is shown as the raw value, with no number formatting.
		holder.tv_money.setText("￥" + addOrderProductData.getMpromallprice());
		holder.tv_num.setText("x" + addOrderProductData.getMpronum());
        holder.tv_sku.setText(addOrderProductData.getMskutitle());
		// A new set of display options is built on every bind, with ic_defaulf as the placeholder.
		ImageLoader.getInstance().displayImage(
				addOrderProductData.getMskupic(), holder.iv_goods,
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		// Values "2" and "1" show a status label and hide btn_back. Any other value, including
		// null (which equals() handles), shows the button instead. Both views are set in every
		// branch, so recycled rows never keep stale state.
		if ("2".equals(addOrderProductData.getMproiscancel())) {
			holder.tv_status.setText("同意退货");
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.btn_back.setVisibility(View.GONE);
		} else if ("1".equals(addOrderProductData.getMproiscancel())) {
			holder.tv_status.setText("商家受理中");
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.btn_back.setVisibility(View.GONE);
		} else {
			holder.tv_status.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.VISIBLE);
		}
		// The listener is rebound on every bind so the captured position is always the current
		// row's.
		holder.btn_back.setOnClickListener(new OnClickListener() {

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
		/** 商品名称 */
		public TextView tv_name;
		/** 商品单价 */
		public TextView tv_money;
		/** 商品数量 */
		public TextView tv_num;
		public Button btn_back;
		public ImageView iv_goods;
		public TextView tv_sku;
		public TextView tv_status;

		/**
		 * Each lookup runs once per inflated row; recycled rows reuse this holder through the
		 * view's tag.
		 */
		public ViewHolder(View view) {
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_sku = (TextView) view.findViewById(R.id.tv_sku);
			btn_back = (Button) view.findViewById(R.id.btn_back);
			iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
		}

	}

	/**
	 * isRefresh true clears the list before adding, and false appends; data must not be null.
	 */
	@Override
	public void notifyDataChanged(ArrayList<AddOrderProductData> data,
			boolean isRefresh) {
		if (isRefresh) {
			mDataList.clear();
		}
		this.mDataList.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	@Override
	public ArrayList<AddOrderProductData> getData() {
		return mDataList;
	}

}
