/*
 * Hosts two card-entry pages, a credit card form and a bank card form, in a ViewPager, with a
 * radio group acting as tabs and a sliding underline. Checking a tab calls switchTab to move the
 * pager, and selecting a page checks the matching radio button, so the two stay in step.
 * onPageScrolled shifts the underline's parent by the scroll fraction so it tracks the swipe.
 * initView must run before initData, which uses the views it binds.
 */
package cn.torvozo.msshop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;

public class BankCardAddActivity extends BaseUiActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ViewPager mViewPager;
	private RadioGroup mRgNavigation;
	private BankAddCreditCardFragment mAddCreditCardFragment;
	private BankAddBankCardFragment mAddBankCardFragment;
	private TextView mTvTitle;
	private ViewPagerAdapter mMainPagerAdapter;
	private ArrayList<Fragment> mFragments = null;
	private View mViewLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_add);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
	}

	private void initData() {
		mTvTitle.setText("添加银行卡");
		mFragments = new ArrayList<Fragment>();
		mAddCreditCardFragment = new BankAddCreditCardFragment();
		mAddBankCardFragment = new BankAddBankCardFragment();
		mFragments.add(mAddCreditCardFragment);
		mFragments.add(mAddBankCardFragment);

		// The limit equals the page count, so both fragments stay alive and keep typed input when
		// switching tabs.
		mViewPager.setOffscreenPageLimit(mFragments.size());

		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		// The underline spans one tab: on a 1080 px wide screen with two pages it is 540 px.
		lps.width = ScreenUtil.getScreenWidth() / mFragments.size();
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Relies on the group's children being the tab buttons in page order; checking
				// fires onCheckedChanged, whose switchTab targets the page already shown.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// With width 1080, two pages, position 0 and offset 0.5, x = 270; scrolling the
				// parent to -270 moves the underline 270 px right, halfway to the second tab.
				int x = (int) ((position + positionOffset)
						* ScreenUtil.getScreenWidth() / mFragments.size());
				((View) mViewLine.getParent()).scrollTo(-x,
						mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Syncs the pager with its initial page, which is 0 for a new adapter.
		switchTab(mViewPager.getCurrentItem());
	}

	private void switchTab(int index) {
		mViewPager.setCurrentItem(index, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 4 with result 100 closes this screen as well.
		case 4: {
			if (resultCode == 100) {
				finish();
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_credit:
			switchTab(0);
			break;
		// Checked ids not listed here are ignored.
		case R.id.rb_bank:
			switchTab(1);
			break;
		}
	}
}
