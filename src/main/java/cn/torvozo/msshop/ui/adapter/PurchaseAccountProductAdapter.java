/*
 * Binds purchase entities one per row to item_purchase_account_product, showing the period and
 * name, a masked winner name, the total purchase count, the award code and the order state.
 * getView reuses rows through a Holder kept in the view tag and rebinds every holder field on each
 * call. The share area and the tv_sai button appear only when the adapter was built with myself
 * true, and tv_sai also stays hidden when the entity's ispost is 1. Taps on tv_share and tv_sai go
 * to an optional IAdapterClickListener as the clicked view id plus the row position.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PurchaseAccountProductAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PurchaseProductEnitity> mArrayList;
	private IAdapterClickListener mIAdapterClickListener; // 点击监听
	
	/**
	 * 回调参数：第一个为被点击控件的id，第二个为position
	 */
	public void setIAdapterClickListener(IAdapterClickListener mIAdapterClickListener) {
		
		// The field is read only when a tap happens, so the listener may be set or replaced after
		// rows are bound; while it is null, taps do nothing.
		this.mIAdapterClickListener = mIAdapterClickListener;
	}
	
	/** 图片加载 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	/**
	 * Fixed at construction; decides the visibility of rl_share and tv_sai in getView.
	 */
	private boolean mIsMySelf;
	
	public PurchaseAccountProductAdapter(List<PurchaseProductEnitity> datas,
			boolean myself) {
		
		// Inflation and color lookups use the application singleton rather than an activity
		// context.
		mContext = MsShopApplication.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// The list is kept by reference, so changes to it show after notifyDataSetChanged;
		// getCount and getView call it directly, so it must not be null.
		this.mArrayList = datas;
		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
		mIsMySelf = myself;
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
		
		// The id is just the position, not a value taken from the entity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_account_product, parent, false);
			mHolder = new Holder();
			mHolder.tv_join = (TextView) convertView.findViewById(R.id.tv_join);
			mHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_join_number = (TextView) convertView.findViewById(R.id.tv_join_number);
			mHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			mHolder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			mHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			mHolder.tv_sai = (TextView) convertView.findViewById(R.id.tv_sai);
			mHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		PurchaseProductEnitity data = mArrayList.get(position);
		mImageLoader.displayImage(data.getPic(),
				mHolder.iv_product,mOption);
		mHolder.tv_name.setText("第" + data.getIndex() + "期  " + data.getName());
		String phone = data.getUsername();
		// An 11-character username keeps its first three and last four characters with four
		// asterisks between them, e.g. 12345678901 becomes 123****8901; any other length is shown
		// unchanged, and null prints as "null" in the concatenation.
		if(phone != null && phone.length() == 11) {
			 phone = new StringBuilder(phone.substring(0, 3)).append("****").
						append(data.getUsername().substring(7,data.getUsername().length())).toString();
		}
		// The prefix is four characters, so the blue span from index 4 to the end covers only the
		// name.
		SpannableString msp = new SpannableString("获得者：" + phone);
		/** 编辑富文本颜色 */
		msp.setSpan(new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.common_blue)), 4, msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tv_join.setText(msp);
		
		// The five-character prefix puts the number at index 5, and the red span ends at 5 plus
		// its digit count; e.g. 37 gives a span of 5 to 7, leaving 人次 uncolored.
		msp = new SpannableString("共参与了：" + data.getAllbuynum() + "人次");
		/** 编辑富文本颜色 */
		msp.setSpan(new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.common_red)), 5, String.valueOf(data.getAllbuynum()).length() + 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tv_join_number.setText(msp);
		// Same five-character prefix, but here the red span runs to the end and covers the whole
		// award code.
		msp = new SpannableString("幸运号码：" + data.getAwardcode());
		/** 编辑富文本颜色 */
		msp.setSpan(new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.common_red)), 5, msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tv_number.setText(msp);
		// This visibility is overwritten by the mIsMySelf check below. tv_status is cleared
		// when the state is empty.
		if(StringUtil.isEmpty(data.getOrder_state())) {
			mHolder.rl_share.setVisibility(View.GONE);
			mHolder.tv_status.setText("");
		} else {
			mHolder.rl_share.setVisibility(View.VISIBLE);
			mHolder.tv_status.setText("状态：" + data.getOrder_state());
		}
		
		// A new listener is set on every bind because the captured position changes when the row
		// is recycled.
		mHolder.tv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});
		mHolder.tv_sai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIAdapterClickListener != null) {
					mIAdapterClickListener.adapterClick(v.getId(), position);
				}
			}
		});
		// rl_share's final visibility depends only on mIsMySelf; tv_sai is decided again just
		// below.
		if(mIsMySelf) {
			mHolder.rl_share.setVisibility(View.VISIBLE);
			mHolder.tv_sai.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_sai.setVisibility(View.GONE);
			mHolder.rl_share.setVisibility(View.GONE);
		}
		// This check has the final say on tv_sai: it is shown only when mIsMySelf is true and
		// ispost is not 1.
		if(data.getIspost() == 1 || !mIsMySelf) {
			mHolder.tv_sai.setVisibility(View.GONE);
		} else {
			mHolder.tv_sai.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	class Holder {
		
		ImageView iv_product;
		TextView tv_name, tv_join_number, tv_join, tv_number, tv_share, tv_sai, tv_status;
		RelativeLayout rl_share;
	}
}
