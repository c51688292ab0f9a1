/*
 * Lists participation records for purchase periods, each row showing the product image, the period
 * number and name, and the participation count. One of three middle panels is made visible per
 * row: state 0 shows progress, remaining count and a buy button; otherwise a positive statetime
 * shows the calculating panel, and anything else shows the winner, their total participations and
 * the lucky code. The buy button and the details link both report to a single
 * IAdapterClickListener with the clicked view's id and the row position, so the receiver tells the
 * two clicks apart by view id. mIsMySelf only changes the buy button's label.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAccountJoinEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 其他界面的参与信息界面adapter
 */
public class PurchaseAccountJoinAdapter extends BaseAdapter {

	private Context mContext = MsShopApplication.getInstance();
	private List<PurchaseAccountJoinEnitity> mArrayList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	/**
	 * True shows 继续买 on the buy button, false shows 立即参与.
	 */
	private boolean mIsMySelf;
	private IAdapterClickListener mIAdapterClickListener;

	/**
	 * May be set at any time; clicks check for null when they happen, so clicks before a listener
	 * is set do nothing.
	 */
	public void setIAdapterClickListener(IAdapterClickListener iAdapterClickListener) {
		mIAdapterClickListener = iAdapterClickListener;
	}

	/**
	 * The list is kept by reference and must not be null, because getCount calls size on it.
	 */
	public PurchaseAccountJoinAdapter(List<PurchaseAccountJoinEnitity> datas, boolean isMySlef) {
		super();
		this.mInflater = LayoutInflater.from(mContext);
		this.mArrayList = datas;
		mIsMySelf = isMySlef;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_purchase_account_join, parent, false);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		PurchaseAccountJoinEnitity data = mArrayList.get(position);

		// 图片
		mImageLoader.displayImage(data.getPic(), mHolder.iv_product, mOption);
		// 期数名称
		mHolder.tv_name.setText("第" + data.getIndex() + "期" + "  " + data.getName());
		// 本期参与
		SpannableString msp = new SpannableString("本期参与：" + data.getAllbuynum() + "人次");
		// Red covers only the count: the prefix 本期参与： is 5 characters, so for allbuynum 37 the
		// span runs from 5 to 7, just before 人次.
		msp.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),
				5,
				5
						+ new StringBuilder(String.valueOf(data.getAllbuynum())).toString()
								.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.tv_join_number.setText(msp);

		// All three panels are set in every branch because a recycled row may still show another
		// state's panel.
		if (data.getState() == 0) {
			// 未开始状态,抢购中
			mHolder.rl_start.setVisibility(View.VISIBLE);
			mHolder.rl_ing.setVisibility(View.GONE);
			mHolder.ll_end.setVisibility(View.GONE);

			// 总需数量
			mHolder.tv_sum.setText("总需" + data.getTotalnum());
			// Remaining is totalnum minus buynum; the span from index 2 colors only the number
			// after 剩余.
			SpannableString msp1 = new SpannableString("剩余"
					+ (data.getTotalnum() - data.getBuynum()));
			msp1.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),
					2, msp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_left.setText(msp1);

			// Whole percent rounded down, multiplying before dividing to keep precision: buynum 37
			// of totalnum 120 gives 3700 / 120 = 30; a totalnum of 0 throws ArithmeticException.
			int cur = (data.getBuynum() * 100) / data.getTotalnum();
			mHolder.pb_progress.setProgress(cur);

			if (mIsMySelf) {
				mHolder.tv_buy.setText("继续买");
			} else {
				mHolder.tv_buy.setText("立即参与");
			}

			// The final position captured here is the one reported when the button is tapped.
			mHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIAdapterClickListener != null) {
						mIAdapterClickListener.adapterClick(v.getId(), position);
					}
				}
			});
		} else if (data.getStatetime() > 0) {
			// 计算中
			mHolder.rl_start.setVisibility(View.GONE);
			mHolder.rl_ing.setVisibility(View.VISIBLE);
			mHolder.ll_end.setVisibility(View.GONE);
		} else {
			// 已揭晓
			mHolder.rl_start.setVisibility(View.GONE);
			mHolder.rl_ing.setVisibility(View.GONE);
			mHolder.ll_end.setVisibility(View.VISIBLE);

			// 11位手机号隐藏中间四位
			String username = data.getUsername();
			// Only 11-character names are masked, keeping the first 3 and last 4 characters:
			// 13812345678 becomes 138****5678; other lengths show as is, and null shows as "null"
			// through concatenation.
			if (username != null && username.length() == 11) {
				username = data.getUsername().substring(0, 3) + "****"
						+ data.getUsername().substring(7, data.getUsername().length());
			}
			SpannableString msp2 = new SpannableString("获得者：" + username);
			// Blue starts after the 4-character prefix 获得者： and runs to the end, covering the
			// whole name.
			msp2.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue)),
					4, msp2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_join.setText(msp2);

			SpannableString msp3 = new SpannableString("共参与了：" + data.getAwardallbuynum() + "人次");
			// Same digit-count span as the participation line: the 5-character prefix, then as
			// many characters as awardallbuynum has digits.
			msp3.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),
					5,
					5
							+ new StringBuilder(String.valueOf(data.getAwardallbuynum())).toString()
									.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_all_number.setText(msp3);

			SpannableString msp5 = new SpannableString("幸运号码：" + data.getAwardcode());
			// Red starts after the 5-character prefix 幸运号码： and covers the whole award code.
			msp5.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_red)),
					5, msp5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_success_number.setText(msp5);
		}

		// Attached in every state and reassigned on each bind, so a recycled row reports its
		// current position.
		mHolder.tv_join_detail.setOnClickListener(new View.OnClickListener() {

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
	 * Holds the views of all three middle panels, so a recycled row can switch to any state
	 * without a lookup.
	 */
	class Holder {
		// 公共部分
		ImageView iv_product;// 图片
		TextView tv_name;// 期数 + 名称
		TextView tv_join_number, tv_join_detail;// 本期参与：X人次 + 查看详情

		// 中间布局根据state控制显示与隐藏
		// 第一个中间布局（未开始，抢购中）
		RelativeLayout rl_start;
		ProgressBar pb_progress;// 百分比进度条
		TextView tv_sum, tv_left;// 总需+剩余
		TextView tv_buy;// 立即参与

		// 第二个中间布局（计算中）
		RelativeLayout rl_ing;

		// 第三个中间布局（已揭晓）
		LinearLayout ll_end;
		TextView tv_join;// 获得者
		TextView tv_all_number;// 共参与了：X人次
		TextView tv_success_number;// 幸运号码

		public Holder(View view) {
			iv_product = (ImageView) view.findViewById(R.id.iv_product);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_join_number = (TextView) view.findViewById(R.id.tv_join_number);
			tv_join_detail = (TextView) view.findViewById(R.id.tv_join_detail);

			ll_end = (LinearLayout) view.findViewById(R.id.ll_end);
			tv_join = (TextView) view.findViewById(R.id.tv_join);
			tv_all_number = (TextView) view.findViewById(R.id.tv_all_number);
			tv_success_number = (TextView) view.findViewById(R.id.tv_success_number);

			rl_start = (RelativeLayout) view.findViewById(R.id.rl_start);
			pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
			tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			tv_sum = (TextView) view.findViewById(R.id.tv_sum);
			tv_left = (TextView) view.findViewById(R.id.tv_left);

			rl_ing = (RelativeLayout) view.findViewById(R.id.rl_ing);
		}
	}

}
