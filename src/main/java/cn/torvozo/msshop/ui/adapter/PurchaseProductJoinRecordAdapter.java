/*
 * Binds a list of participation records for a product into list rows. Each row shows the user's
 * avatar, a masked user name, an orange-highlighted purchase count and a time. The constructor
 * fetches the shared image loader and builds its display options once, and getView reuses recycled
 * rows through a tag-stored holder. Taps on the avatar or the count go to an optional
 * IAdapterClickListener as the tapped view's id plus the row position.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductJoinRecordEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品全部参与记录Item的适配器
 */
public class PurchaseProductJoinRecordAdapter extends BaseAdapter {

	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private List<PurchaseProductJoinRecordEnitity> mArrayList;
	private DisplayImageOptions mOption;
	private ImageLoader mImageLoader;
	/**
	 * Optional receiver for avatar and count taps; while it is null, taps are ignored.
	 */
	private IAdapterClickListener mIAdapterClickListener;

	public void setIAdapterClickListener(IAdapterClickListener iAdapterClickListener)
	{
		mIAdapterClickListener = iAdapterClickListener;
	}

	/**
	 * @param arrayList 参与记录集合
	 */
	public PurchaseProductJoinRecordAdapter(List<PurchaseProductJoinRecordEnitity> arrayList)
	{
		// The list is held by reference, so the count and rows follow whatever the caller's list
		// holds when the list redraws.
		mArrayList = arrayList;
		mImageLoader = ImageLoader.getInstance();
		// Built once and shared by every row; the round default head shows while an avatar loads
		// or if it fails.
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_default_round_head);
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
		// A new row is inflated and its child views looked up only when nothing can be recycled;
		// recycled rows get their holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_product_join_record, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseProductJoinRecordEnitity data = mArrayList.get(position);

		mImageLoader.displayImage(data.getUser_thumurl(), mHolder.iv_user, mOption);

		// An 11-character name keeps its first three and last four characters, so "abcdefghijk"
		// shows as "abc****hijk"; any other length, including empty or null, is shown unchanged.
		if(!StringUtil.isEmpty(data.getUsername()) && data.getUsername().length() == 11)
		{
			mHolder.tv_phone.setText(data.getUsername().substring(0,3) + "****" + data.getUsername().substring(7,data.getUsername().length()));
		}
		else
		{
			mHolder.tv_phone.setText(data.getUsername());
		}
		
		SpannableString msp = new SpannableString("购了"+data.getBuynum()+"人次");
		// The span runs from index 2 to the end of the number: for buynum 25 the text is "购了25人次"
		// and characters 2 to 4, "25", turn orange.
		msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 2, (2 + (data.getBuynum() + "").length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tv_number.setText(msp);

		mHolder.tv_time.setText(data.getDatetime_datems());

		// Listeners are set again on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		mHolder.tv_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null)
				{
					// The view id tells the listener whether the count or the avatar was tapped.
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});

		mHolder.iv_user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null)
				{
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 用于缓存项中控件的类
	 */
	class Holder {
		RoundImageView iv_user;
		TextView tv_phone;
		TextView tv_number;
		TextView tv_time;

		public Holder(View view) {
			iv_user = (RoundImageView) view.findViewById(R.id.iv_user);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
