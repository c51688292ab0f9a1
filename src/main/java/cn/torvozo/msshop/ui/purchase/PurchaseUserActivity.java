/*
 * Profile screen for another user, showing their avatar and name from intent extras above three
 * swipeable tabs, each a fragment in a ViewPager. Tab taps, swipes and the starting index extra
 * all go through switchTab, which keeps mSelectIndex, the pager page and the tabs' selected state
 * in step. An indicator line under the tabs follows the scroll offset. mUserId and mUserName are
 * public so the hosted fragments can read them from the activity.
 */
package cn.torvozo.msshop.ui.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.view.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PurchaseUserActivity extends BaseUiActivity implements
		OnClickListener {
	private ImageView mIvBack;
	private RoundImageView mIvAvatar;
	private TextView mTvName;
	private ViewPager mViewPager;
	private TextView mTvJoin;
	private PurchaseUserJoinFragment mPurchaseUserJoinFragment;
	private TextView mTvProduct;
	private PurchaseUserProductFragment mPurchaseUserProductFragment;
	private TextView mTvSai;
	private PurchaseUserSaiFragment mPurchaseUserSaiFragment;

	private ImageView mIvBottomLine;
	/**
	 * Screen width and page count, both set in initView, feed the indicator width and its offset.
	 */
	private int mScreenWidth = 0;
	private int mViewPagerSize = 0;

	private ArrayList<Fragment> mFragmentList = null;
	private ViewPagerAdapter mPagerAdapter;
	private int mSelectIndex = 0;

	/**
	 * Read by hosted fragments through a cast of getActivity(); filled from the intent in
	 * initData.
	 */
	public String mUserId = "";
	public String mUserName = "";
	private String mUserPic = "";
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_user);
		setStatusBarTint(this, getResources().getColor(R.color.common_orange));
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mIvAvatar = (RoundImageView) findViewById(R.id.iv_avatar);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mViewPager = (ViewPager) findViewById(R.id.vp_order);
		mFragmentList = new ArrayList<Fragment>();
		mPurchaseUserJoinFragment = new PurchaseUserJoinFragment();
		mPurchaseUserProductFragment = new PurchaseUserProductFragment();
		mPurchaseUserSaiFragment = new PurchaseUserSaiFragment();

		mFragmentList.add(mPurchaseUserJoinFragment);
		mFragmentList.add(mPurchaseUserProductFragment);
		mFragmentList.add(mPurchaseUserSaiFragment);

		// A limit equal to the page count keeps all three fragments alive while switching tabs.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());

		mTvJoin = (TextView) findViewById(R.id.tv_join);
		mTvProduct = (TextView) findViewById(R.id.tv_product);
		mTvSai = (TextView) findViewById(R.id.tv_sai);
		mTvJoin.setOnClickListener(this);
		mTvProduct.setOnClickListener(this);
		mTvSai.setOnClickListener(this);

		mScreenWidth = ScreenUtil.getScreenWidth();
		mViewPagerSize = mFragmentList.size();

		// 底部指示线
		mIvBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		ViewGroup.LayoutParams lps = mIvBottomLine.getLayoutParams();
		// Indicator is one tab wide; e.g. 1080 px over 3 pages gives 360.
		lps.width = mScreenWidth / mViewPagerSize;
		mIvBottomLine.setLayoutParams(lps);

		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mPagerAdapter.setFragments(mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// switchTab sets mSelectIndex before moving the pager, so the callback raised by
				// its own setCurrentItem is ignored here.
				if (mSelectIndex != index) {
					switchTab(index);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {

				// x is the indicator's left edge in pixels, and scrolling the parent by -x shifts
				// its content right by x. E.g. 1080 px width, position 1 and offset 0.5 give x =
				// 540.
				int x = (int) ((position + offset) * mScreenWidth / mViewPagerSize);
				((View) mIvBottomLine.getParent()).scrollTo(-x,
						mIvBottomLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void initData() {
		mUserId = getIntent().getStringExtra("userId");
		mUserName = getIntent().getStringExtra("userName");
		mUserPic = getIntent().getStringExtra("userPic");

		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory
				.build(R.drawable.ic_default_round_head);
		mTvName.setText(mUserName);
		mImageLoader.displayImage(mUserPic, mIvAvatar, mOption);

		// Initial tab comes from the optional index extra and defaults to the first tab.
		mSelectIndex = getIntent().getIntExtra("index", 0);
		switchTab(mSelectIndex);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sai:
			switchTab(2);
			break;
		case R.id.tv_product:
			switchTab(1);
			break;
		case R.id.tv_join:
			switchTab(0);
			break;
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		}
	}

	/**
	 * Indexes outside 0 to 2 still go to the pager but leave the tab highlights as they were.
	 */
	public void switchTab(int index) {
		mSelectIndex = index;
		mViewPager.setCurrentItem(index, true);
		mPagerAdapter.notifyDataSetChanged();

		switch (index) {
		case 0:
			mTvJoin.setSelected(true);
			mTvProduct.setSelected(false);
			mTvSai.setSelected(false);
			break;
		case 1:
			mTvJoin.setSelected(false);
			mTvProduct.setSelected(true);
			mTvSai.setSelected(false);
			break;
		case 2:
			mTvJoin.setSelected(false);
			mTvProduct.setSelected(false);
			mTvSai.setSelected(true);
			break;

		}
	}
}
