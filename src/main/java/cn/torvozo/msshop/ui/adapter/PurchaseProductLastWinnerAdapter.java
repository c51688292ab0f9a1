/*
 * Binds a product's past draws into list rows with two layouts. An entity with a positive
 * statetime shows only the draw title followed by a red "drawing" notice, with the detail area and
 * divider hidden. Otherwise the row shows the winner's avatar, masked name, lucky code,
 * participation count and draw time, each value picked out in colour with spans. Taps on the
 * avatar or the winner's name go to an optional IAdapterClickListener with the view id and row
 * position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductLastWinnerEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品往期揭晓Item的适配器
 */
public class PurchaseProductLastWinnerAdapter extends BaseAdapter {

	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);
	private List<PurchaseProductLastWinnerEnitity> mArrayList;
	private DisplayImageOptions mOption;
	private ImageLoader mImageLoader;
	private IAdapterClickListener mIAdapterClickListener;

	public void setIAdapterClickListener(IAdapterClickListener iAdapterClickListener)
	{
		mIAdapterClickListener = iAdapterClickListener;
	}

	/**
	 * @param arrayList 往期揭晓数据集合
	 */
	public PurchaseProductLastWinnerAdapter(List<PurchaseProductLastWinnerEnitity> arrayList)
	{
		mArrayList = arrayList;
		mImageLoader = ImageLoader.getInstance();
		// Built once for all rows; the round default head is shown while avatars load or when they
		// fail.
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_product_last_winner, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseProductLastWinnerEnitity data = mArrayList.get(position);

		// A positive statetime selects the pending-draw layout; zero or negative selects the
		// finished-draw layout.
		if(data.getStatetime() > 0)
		{
			mHolder.rl_detail.setVisibility(View.GONE);
			mHolder.view_split.setVisibility(View.GONE);

			// tempStr is only used for its length, which marks where the red span starts: for
			// index 12 "第12期" has length 4, so everything from index 4 to the end is red.
			SpannableString tempStr = new SpannableString("第"+data.getIndex()+"期");
			SpannableString winner = new SpannableString("第"+data.getIndex()+"期"+"    正在揭晓...");
			winner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),tempStr.length(),winner.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_name.setText(winner);
		}
		else
		{
			// Both views are shown again here because a recycled row may have come from a pending
			// draw that hid them.
			mHolder.view_split.setVisibility(View.VISIBLE);
			mHolder.rl_detail.setVisibility(View.VISIBLE);

			mImageLoader.displayImage(data.getUser_thumurl(), mHolder.iv_user, mOption);

			mHolder.tv_name.setText("第"+ data.getIndex() +"期"+"    揭晓时间："+data.getOpentime());

			
			
			String phone = data.getUsername();
			// An 11-character name becomes its first three characters, "****", and its last four,
			// so "abcdefghijk" becomes "abc****hijk"; other lengths, including empty, stay as they
			// are.
			if(!StringUtil.isEmpty(phone) && phone.length() == 11)
			{
				phone = data.getUsername().substring(0,3) + "****" + data.getUsername().substring(7,data.getUsername().length());
			}
			
			SpannableString winner = new SpannableString("获得者："+phone);
			// The label "获得者：" is four characters, so the blue span covers exactly the name that
			// follows it.
			winner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue)),4,winner.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_winner.setText(winner);

			SpannableString number = new SpannableString("幸运号码："+ data.getAwardcode());
			// The label "幸运号码：" is five characters, so only the award code is red.
			number.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),5,number.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_number.setText(number);

			SpannableString join = new SpannableString("本期参与："+ data.getAllbuynum() +"人次");
			// The span covers just the digits after the five-character label: for allbuynum 300,
			// characters 5 to 8 ("300") are red and "人次" is not.
			join.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),5,(5 + (data.getAllbuynum() + "").length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_join.setText(join);

			// Listeners are set again on each bind so recycled rows report the current position;
			// they are only set in the finished-draw branch.
			mHolder.iv_user.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIAdapterClickListener != null)
					{
						mIAdapterClickListener.adapterClick(v.getId(), position);
					}
				}
			});

			mHolder.tv_winner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIAdapterClickListener != null)
					{
						mIAdapterClickListener.adapterClick(v.getId(), position);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 用于缓存项中控件的类
	 */
	class Holder {
		View view_split;
		RelativeLayout rl_detail;
		RoundImageView iv_user;
		TextView tv_name;
		TextView tv_winner;
		TextView tv_number;
		TextView tv_join;

		public Holder(View view) {
			view_split = view.findViewById(R.id.view_split);
			rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
			iv_user = (RoundImageView) view.findViewById(R.id.iv_user);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_winner = (TextView) view.findViewById(R.id.tv_winner);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_join = (TextView) view.findViewById(R.id.tv_join);
		}
	}
}
