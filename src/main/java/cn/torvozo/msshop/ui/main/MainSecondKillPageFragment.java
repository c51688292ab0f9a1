/*
 * Shows a flash-sale page: a countdown view, a product list, a hint line, a status line and a help
 * popup opened from the title bar's right button. When onSuccess delivers data it uses only the
 * first SecondKillDetailData, binding its product list, putting its description into the popup and
 * passing it to update. update compares the sale's start and end strings with the server's current
 * time and picks one of three states: not started, ended or running, and only the running state
 * starts the countdown. Pull-to-refresh here only logs, and the refresh indicator is closed in
 * onSuccess.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.SecondKillDataItem;
import cn.torvozo.msshop.data.bean.SecondKillDetailData;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.ResponseResultListener;
import cn.torvozo.msshop.ui.adapter.EventProductAdapter;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;
import cn.torvozo.msshop.view.widget.HalfWindowPopupwindow;
import cn.torvozo.msshop.view.widget.RushBuyCountDownTimerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainSecondKillPageFragment extends BaseFragment implements
		ResponseResultListener<SecondKillDetailData>, OnItemClickListener {

	private RushBuyCountDownTimerView mCountDownView;
	private ListView mListView;
	private ArrayList<SecondKillDataItem> mDataList;
	private TextView mTvHint;
	private HalfWindowPopupwindow mPopupwindow;
	private PtrClassicFrameLayout mPtrFrame;
	private TextView mTvStatus;

	public static MainSecondKillPageFragment getInstance(Bundle bundle) {

		MainSecondKillPageFragment f = new MainSecondKillPageFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_secondkillpage,
				container, false);
		mCountDownView = (RushBuyCountDownTimerView) view
				.findViewById(R.id.countdownview);
		// Styles the countdown view: larger orange text, no background for its inner blocks, the
		// top banner colour behind it and no padding.
		mCountDownView.setTextSize((int) getResources().getDimension(
				R.dimen.common_larger));
		mCountDownView.setTextColor(getResources().getColor(
				R.color.common_orange));
		mCountDownView.setLLBackGround(false);
		mCountDownView.setPageBackgroudColor(getResources().getColor(
				R.color.common_top_banner_color));
		mCountDownView.setPagePadding(0, 0, 0, 0);

		mListView = (ListView) view.findViewById(R.id.lv_product);
		mListView.setOnItemClickListener(this);
		mTvHint = (TextView) view.findViewById(R.id.tv_hint);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_web_view_frame);
		// Pulling down only writes a log line; a pull is allowed only when the content is already
		// scrolled to the top, as checked by PtrDefaultHandler.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				Logger.i("开始刷新");
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The popup is created once here and reused; onSuccess later writes the sale description
		// into it, and the right button shows it below itself.
		mPopupwindow = new HalfWindowPopupwindow(getActivity());
		setRightImageButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupwindow.showAsDropDown(v);
			}
		}, getResources().getDrawable(R.drawable.ic_help));
	}

	@Override
	protected int getTitle() {
		return R.string.text_title_secondkill;
	}

	@Override
	protected void onAsyncLoadData() {
	}

	@Override
	public void onRefreshDatas() {
	}

	@Override
	public void onSuccess(ArrayList<SecondKillDetailData> dataList,
			Bundle bundle) {

		// A null or empty result changes nothing on screen and leaves any running refresh
		// indicator in place.
		if (!ListUtils.isEmpty(dataList)) {
			// Only the first element is used; any further elements in the list are ignored.
			SecondKillDetailData secondKillDetailData = dataList.get(0);
			mDataList = secondKillDetailData.list;
			mListView.setAdapter(new EventProductAdapter(mDataList));
			update(secondKillDetailData);
			mPopupwindow.setMessage(secondKillDetailData.desc);
			// refreshComplete is called only while a pull refresh is in progress.
			if(mPtrFrame.isRefreshing()){
				mPtrFrame.refreshComplete();
			}
		}
	}

	@Override
	public void onFail(String message) {
	}

	@Override
	public void onError() {
	}

	/***
	 * 根据返回的数据显示相应的样式
	 * 
	 * @param secondKillDataItem
	 */
	private void update(SecondKillDetailData secondKillDataItem) {
		String startTime = secondKillDataItem.timestart;
		String endTime = secondKillDataItem.timeend;

		// Both times must match "yyyy-MM-dd HH:mm:ss" and are read in the device's default time
		// zone; on a ParseException the views keep their previous state.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dst = null, det = null;
		try {
			dst = sf.parse(startTime);
			det = sf.parse(endTime);
			// The server's current time is in seconds, so it is multiplied by 1000 to compare with
			// the parsed millisecond times.
			Long curL = Long.parseLong(secondKillDataItem.cur_time) * 1000;
            //秒杀没有开始倒计时
			Long startL = dst.getTime();
			Long endL = det.getTime();
			Long time = (startL - curL);
			Long timeTwo = (endL - curL);
			// A positive gap to the start means the sale has not begun; a negative gap to the end
			// means it is over; anything else, including a start or end exactly equal to now,
			// counts as running.
			if (time > 0) {
				mTvHint.setVisibility(View.VISIBLE);
				mCountDownView.setVisibility(View.GONE);
				// The hint shows the start's day of month, hour and minute from the parsed Date.
				mTvHint.setText("活动" + dst.getDate() + "日" + dst.getHours()
						+ "时" + dst.getMinutes() + "分准时开始");
				mTvStatus.setText("活动未开始");
			} else if (timeTwo < 0) {
				mTvHint.setVisibility(View.VISIBLE);
				mCountDownView.setVisibility(View.GONE);
				Logger.i("秒杀已结束");
				mTvHint.setText("本期秒杀结束，下次活动敬请期待");
				mTvStatus.setText("活动已结束");
			} else {
				mTvHint.setVisibility(View.GONE);
				mCountDownView.setVisibility(View.VISIBLE);
				Logger.i("秒杀正在进行中");
				// With 3,723,000 ms left: hours = 3,723,000 / 3,600,000 = 1, minutes = 123,000 /
				// 60,000 = 2, seconds = 3,000 / 1000 = 3, giving 1:2:3; hours are not capped at
				// 24.
				Long hours = timeTwo / (1000 * 60 * 60);
				Long minutes = (timeTwo % (1000 * 60 * 60)) / (1000 * 60);
				Long seconds = (timeTwo % (1000 * 60)) / 1000;
				Logger.i(hours + ":" + minutes + ":" + seconds);
				mCountDownView.setTime(hours.intValue(), minutes.intValue(),
						seconds.intValue());
				mCountDownView.start();
				mTvStatus.setText("活动进行中");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i(" SearchPageFragment   onDestroy");
		// Stops the countdown view's timer when the fragment is destroyed.
		mCountDownView.stop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Intent intent = new Intent(getActivity(),ProductActivity.class);
        // The position indexes mDataList, the same list handed to the adapter in onSuccess.
        intent.putExtra("data",mDataList.get(position).mproid);
        startActivity(intent);
	}

}
