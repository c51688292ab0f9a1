/*
 * Binds a product's participation details into expandable rows. Each entity's isDetail flag
 * decides whether its detail area is shown with one centred TextView per code, or hidden. The code
 * cells share one layout-params object sized in the constructor, and the row also shows the
 * purchase count and creation date.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseJoinRecordDetailEnitity;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * 单个商品参与记录Item的适配器
 */
public class PurchaseProductJoinRecordDetailAdapter extends BaseAdapter {

	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private List<PurchaseJoinRecordDetailEnitity> mArrayList;
	/**
	 * One layout-params instance shared by every code cell in every row: a quarter of the screen
	 * width wide and 25dp tall.
	 */
	private ViewGroup.LayoutParams mCodeLp;

	/**
	 * @param arrayList 参与记录集合
	 */
	public PurchaseProductJoinRecordDetailAdapter(List<PurchaseJoinRecordDetailEnitity> arrayList)
	{
		mArrayList = arrayList;
		mCodeLp = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 4, ScreenUtil.dip2px(25));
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
		Holder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_product_join_record_detail, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseJoinRecordDetailEnitity data = mArrayList.get(position);

		// The expanded state lives on the entity, so it survives scrolling and row recycling.
		if(data.isDetail())
		{
			mHolder.rl_detail.setVisibility(View.VISIBLE);
			mHolder.tv_code.setText("收起");
			// A recycled row may still hold another record's codes, so they are cleared before
			// this record's codes are added.
			mHolder.fl_code.removeAllViews();
			for(int i = 0; i < data.getCode().size(); i++)
			{
				TextView tv = new TextView(mContext);
				tv.setText(data.getCode().get(i));
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(mContext.getResources().getColor(R.color.light_text_black));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				// Each code cell is a quarter of the screen wide, so about four fit across a
				// full-width row.
				mHolder.fl_code.addView(tv, mCodeLp);
			}
		}
		else
		{
			// The collapsed branch only hides the area; any old code cells stay until the row is
			// next expanded, and that branch clears them first.
			mHolder.rl_detail.setVisibility(View.GONE);
			mHolder.tv_code.setText("查看");
		}

		// Concatenating with an empty string turns the number into text; a bare int passed to
		// setText would be read as a string resource id.
		mHolder.tv_number.setText(data.getBuynum()+"");

		mHolder.tv_time.setText(data.getCreatedate());

		return convertView;
	}

	/**
	 * 用于缓存项中控件的类
	 */
	class Holder {
		RelativeLayout rl_detail;
		FlowLayout fl_code;
		TextView tv_code;
		TextView tv_number;
		TextView tv_time;

		public Holder(View view) {
			rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
			fl_code = (FlowLayout) view.findViewById(R.id.fl_code);
			tv_code = (TextView) view.findViewById(R.id.tv_code);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
