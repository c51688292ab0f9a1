/*
 * Shows the user's orders on four tabbed pages (waiting to pay, to send, to receive, finished) in
 * a ViewPager, with a radio-button strip and a sliding underline kept in step with the pager. Tab
 * clicks, page swipes, the launching intent's "index" extra and a local broadcast all lead to
 * switchTab, which moves the pager and checks the matching radio button. The underline is one
 * page-width share of the screen and slides by scrolling its parent while the pager scrolls. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;

public class MineOrderActivity extends BaseUiActivity implements View.OnClickListener{

    private RadioGroup mRgBanner;
    private RadioButton mRbWaitPay;
    private RadioButton mRbWaitSend;
    private RadioButton mRbWaitReceive;
    private RadioButton mRbFinish;
    private ViewPager mViewPager;
    private ImageView mIvBack;
    private TextView mTvTitle;

    private MineOrderWaitPayFragment mMineOrderWaitPayFragment;
    private MineOrderWaitSendFragment mMineOrderWaitSendFragment;
    private MineOrderWaitReceiveFragment mMineOrderWaitReceiveFragment;
    private MineOrderFinishFragment mMineOrderFinishFragment;
    private View mViewBottomLine;
    private int mScreenWidth = 0;
    private int mViewPagerSize = 0;

    private OrderReceiver mBroadcast;

    private ArrayList<Fragment> mFragmentList = null;
    private ViewPagerAdapter mPagerAdapter;

    /**
     * Starting tab index, read from the intent in initData.
     */
    private int mSelectIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order);
        setStatusBarTint(this);

        initView();
        initData();

        // Registered after initView and initData, so a broadcast that calls switchTab finds the
        // pager, adapter and radio group already set up.
        mBroadcast = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update.order.page.action");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast,filter);
    }

    private void initView(){
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mViewPager = (ViewPager) findViewById(R.id.vp_order);
        mFragmentList = new ArrayList<Fragment>();

        mMineOrderWaitPayFragment = new MineOrderWaitPayFragment();
        mMineOrderWaitSendFragment = new MineOrderWaitSendFragment();
        mMineOrderWaitReceiveFragment = new MineOrderWaitReceiveFragment();
        mMineOrderFinishFragment = new MineOrderFinishFragment();

        mFragmentList.add(mMineOrderWaitPayFragment);
        mFragmentList.add(mMineOrderWaitSendFragment);
        mFragmentList.add(mMineOrderWaitReceiveFragment);
        mFragmentList.add(mMineOrderFinishFragment);

        // A limit equal to the page count keeps all four fragments attached, so switching tabs
        // does not rebuild their pages.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());

        mRbWaitPay = (RadioButton) findViewById(R.id.rb_wait_pay);
        mRbWaitReceive = (RadioButton) findViewById(R.id.rb_wait_receive);
        mRbFinish = (RadioButton) findViewById(R.id.rb_finish);
        mRbWaitSend = (RadioButton) findViewById(R.id.rb_wait_send);

        mRbWaitPay.setOnClickListener(this);
        mRbWaitReceive.setOnClickListener(this);
        mRbFinish.setOnClickListener(this);
        mRbWaitSend.setOnClickListener(this);

        mScreenWidth = ScreenUtil.getScreenWidth();
        mViewPagerSize = mFragmentList.size();
        mViewBottomLine = findViewById(R.id.view_bottom_line);
        ViewGroup.LayoutParams lps = mViewBottomLine.getLayoutParams();
        // One tab's share of the screen, for example 1080 / 4 = 270 pixels.
        lps.width = mScreenWidth / mViewPagerSize;
        mViewBottomLine.setLayoutParams(lps);


        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int arg2) {
                int t = (int) ((position + offset) * mScreenWidth / mViewPagerSize);
                ((View) mViewBottomLine.getParent()).scrollTo(-t, mViewBottomLine.getScrollY());
            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe the group still shows the old tab, so switchTab is called to check
                // the new one; the comparison skips it when the checked button already matches.
                // Child order in the group must match page order.
                if (mRgBanner.getCheckedRadioButtonId() != mRgBanner.getChildAt(position).getId()) {
                    switchTab(position);
                }
            }
        });

        // Assigned after the listener is attached; the listener only reads it on a page change,
        // which happens after initView returns.
        mRgBanner = (RadioGroup) findViewById(R.id.rg_banner);

    }

    private void initData(){
        mTvTitle.setText(getString(R.string.order_title));
        // A missing extra opens the waiting-to-pay tab.
        mSelectIndex = getIntent().getIntExtra("index",0);

        switchTab(mSelectIndex);
    }

    @Override
    public void onClick(View view) {
        // Each button maps to the index of its fragment in mFragmentList, so this order must match
        // the list order.
        switch (view.getId()){
            case R.id.rb_wait_pay:
                switchTab(0);
                break;
            case R.id.rb_wait_send:
                switchTab(1);
                break;
            case R.id.rb_wait_receive:
                switchTab(2);
                break;
            case R.id.rb_finish:
                switchTab(3);
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
        }
    }


    /**
     * The position must be 0 to 3; getChildAt returns null for any other value, and getId would
     * then throw.
     */
    public void switchTab(int position) {
        mViewPager.setCurrentItem(position,true);
        mPagerAdapter.notifyDataSetChanged();

        //为了同步
        mRgBanner.check(mRgBanner.getChildAt(position).getId());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
        PromptHelper.destoryLoadingDialog();
        super.onDestroy();
    }

    /**
     * 接收切换订单页的广播
     *
     */
    public class OrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "data" extra selects the finished tab.
            int index = intent.getIntExtra("data",3);
            switchTab(index);
        }
    }
}
