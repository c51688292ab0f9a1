/*
 * Binds purchase entities one per row to item_purchase_product, showing a progress bar, image,
 * name and remaining count for each product. An entity with an empty name is drawn as a white
 * placeholder with view_temp shown. Rows are reused through a Holder stored in the view tag. Taps
 * on tv_join reach an optional IAdapterClickListener as the view id plus the row position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class PurchaseProductAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PurchaseProductEnitity> mArrayList;
	private IAdapterClickListener mIAdapterClickListener; // 点击监听
	
	/**
	 * 回调参数：第一个为被点击控件的id，第二个为position
	 */
	public void setIAdapterClickListener(IAdapterClickListener mIAdapterClickListener) {
		
		// Read at tap time, so it can be set after rows are bound; while it is null, taps are
		// ignored.
		this.mIAdapterClickListener = mIAdapterClickListener;
	}
	
	/** 图片加载 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	
	public PurchaseProductAdapter(List<PurchaseProductEnitity> datas) {
		
		mContext = MsShopApplication.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// Kept by reference; getCount and getView call it directly, so it must not be null.
		this.mArrayList = datas;
		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_product, parent, false);
			mHolder = new Holder();
			mHolder.pb_progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			mHolder.view_temp = convertView.findViewById(R.id.view_temp);
			mHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			mHolder.tv_join = (TextView) convertView.findViewById(R.id.tv_join);
			mHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		PurchaseProductEnitity data = mArrayList.get(position);
		// For placeholders, progress, image, name and remaining count are left as they were; the
		// click listener is cleared.
		if(StringUtil.isEmpty(data.getName())) {
			// Placeholder rows get the plain white background; real products get the selector
			// background below.
			mHolder.ll_container.setBackgroundResource(R.drawable.common_white);
			mHolder.view_temp.setVisibility(View.VISIBLE);
			mHolder.tv_join.setOnClickListener(null);
		} else {
			mHolder.ll_container.setBackgroundResource(R.drawable.selector_menu_white_bg);
			// Hides the placeholder view that a recycled row may still be showing.
			mHolder.view_temp.setVisibility(View.GONE);
			/** 设置进度 */
    		mHolder.pb_progress.setProgress(data.getBuynum()* 100/data.getTotalnum());
    		mImageLoader.displayImage(data.getPic(), mHolder.iv_product, mOption);
    		mHolder.tv_name.setText(data.getName());
    		// Integer arithmetic throughout: with 45 of 60 sold, the bar above reads 75 and this
    		// text reads 还需15人次.
    		String leftNumString = "还需" + (data.getTotalnum() - data.getBuynum());
    		// The red span runs from 2, just after 还需, to the end of the number, leaving 人次
    		// uncolored.
    		SpannableString msp = new SpannableString(leftNumString  + "人次");
    		/** 编辑富文本颜色 */
    		msp.setSpan(new ForegroundColorSpan(
    				mContext.getResources().getColor(R.color.common_red)), 2, leftNumString.length(),
    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	mHolder.tv_left.setText(msp);
        	// Set on each bind with the current position captured, so recycled rows report the
        	// right index.
        	mHolder.tv_join.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			if(mIAdapterClickListener != null) {
        				mIAdapterClickListener.adapterClick(v.getId(), position);
        			}
        		}
        	});
		}
		
		return convertView;
	}
	
	/**
	 * Filled once when a row is inflated, with every field assigned in getView.
	 */
	class Holder {
		
		ImageView iv_product;
		TextView tv_name, tv_left, tv_join;
		ProgressBar pb_progress;
		LinearLayout ll_container;
		View view_temp;
	}
}
