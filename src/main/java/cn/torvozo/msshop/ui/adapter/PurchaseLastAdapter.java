/*
 * Binds purchase entities to item_purchase_last rows, each shown in one of two states chosen by
 * getStatems(). A positive value shows the rl_ing block with a clock icon and countdown text. Zero
 * or less shows the ll_end block with the award code, winner, purchase count and open time. Only
 * the block being shown is filled in, and the other is hidden, so a recycled row does not show
 * stale text from its other state. Holder looks up the child views once per inflated row and is
 * kept in the view tag.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.DateTimeUtil;
import cn.torvozo.msshop.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PurchaseLastAdapter extends BaseAdapter{
	

	private LayoutInflater mInflater;
	private List<PurchaseProductEnitity> mArrayList;
	/**
	 * Resources come from the application singleton, used for the clock drawable and the span
	 * colors.
	 */
	private Context mContext;
	
	/** 图片加载 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions; 
	
	public PurchaseLastAdapter(List<PurchaseProductEnitity> mArrayList) {
		
		mContext = MsShopApplication.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// Kept by reference; getCount and getView call it directly, so it must not be null.
		this.mArrayList = mArrayList;
		mImageLoader = ImageLoader.getInstance();
		mOptions = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_last, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		PurchaseProductEnitity data = mArrayList.get(position);
		mHolder.tv_name.setText("第" + data.getIndex() + "期   " + data.getName());
		mImageLoader.displayImage(data.getPic(), mHolder.iv_product, mOptions);
		// Any positive getStatems() means the period is still running; 0 and negative values take
		// the result branch.
		if(data.getStatems() > 0) {
			mHolder.rl_ing.setVisibility(View.VISIBLE);
			mHolder.ll_end.setVisibility(View.GONE);
			Drawable eshangle = mContext.getResources().getDrawable(R.drawable.ic_purchase_clock);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first; here they form a 24dp square converted to pixels.
			eshangle.setBounds(0, 0, ScreenUtil.dip2px(24), ScreenUtil.dip2px(24));
			mHolder.tv_time.setCompoundDrawables(eshangle, //左
					null, //上
					null, //右
					null); //下
			// The raw getStatems() value is formatted by DateTimeUtil; the text changes only when
			// getView runs again.
			mHolder.tv_time.setText(DateTimeUtil.getCountDownMillTime(data.getStatems()));
		} else {
			mHolder.rl_ing.setVisibility(View.GONE);
			mHolder.ll_end.setVisibility(View.VISIBLE);
			// The prefix is five characters, so the red span from 5 to the end covers the award
			// code.
			SpannableString msp = new SpannableString("幸运号码：" + data.getAwardcode());
			/** 编辑富文本颜色 */
			msp.setSpan(new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.common_red)), 5, msp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_number.setText(msp);
			
			// Unlike PurchaseAccountProductAdapter, this shows the username unmasked; the blue
			// span starts after the four-character prefix.
			msp = new SpannableString("获得者：" + data.getUsername());
			/** 编辑富文本颜色 */
			msp.setSpan(new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.common_blue)), 4, msp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_winner.setText(msp);
			
			msp = new SpannableString("本次参与：" + data.getAllbuynum() + "人次");
			/** 编辑富文本颜色 */
			msp.setSpan(new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.common_red)), 5, String.valueOf(data.getAllbuynum()).length() + 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_join.setText(msp);
			// The open time is shown as the entity returns it, with no formatting.
			mHolder.tv_win_time.setText("揭晓时间：" + data.getOpentime());
		}
		return convertView;
	}
	
	/**
	 * Looks up every child view once in the constructor, so the row layout must contain all of
	 * these ids.
	 */
	class Holder {
		
		ImageView iv_product;
		TextView tv_name, tv_number, tv_winner, tv_join, tv_win_time, tv_time;
		RelativeLayout rl_ing;
		LinearLayout ll_end;
		
		public Holder(View view) {
			iv_product = (ImageView) view.findViewById(R.id.iv_product);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			ll_end = (LinearLayout) view.findViewById(R.id.ll_end);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_winner = (TextView) view.findViewById(R.id.tv_winner);
			tv_join = (TextView) view.findViewById(R.id.tv_join);
			tv_win_time = (TextView) view.findViewById(R.id.tv_win_time);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			rl_ing = (RelativeLayout)view.findViewById(R.id.rl_ing);
		}
	}
}
