/*
 * Hosts the three join-record fragments in a ViewPager with a row of three tabs and a sliding
 * underline. initView builds the fragments, tabs and pager listener, then initData picks the
 * starting tab from the "index" extra. switchTab is the one place that moves the pager and marks
 * the selected tab. It updates mSelectIndex first, which lets onPageSelected skip the pages that
 * switchTab itself selects.
 */
package cn.torvozo.msshop.ui.purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;

public class PurchaseAccountJoinActivity extends BaseUiActivity implements View.OnClickListener{

    private ImageView mIvBack;// 返回按钮
    private TextView mTvTitle;// 标题名

    private ImageView mIvBottomLine;
    private int mScreenWidth = 0; 
    /**
     * Number of pages, used to divide the screen width for the underline's width and offset.
     */
    private int mViewPagerSize = 0;
    private ViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = null;
    private PurchaseAccountJoinAllFragment mPurchaseAccountJoinAllFragment;
    private PurchaseAccountJoinIngFragment mPurchaseAccountJoinIngFragment;
    private PurchaseAccountJoinEndFragment mPurchaseAccountJoinEndFragment;
    
    private TextView mTvAll;
    private TextView mTvIng;
    private TextView mTvEnd;
    
    /**
     * Index of the tab switchTab last chose. It is set before the pager moves, so the resulting
     * onPageSelected call sees a match and returns.
     */
    private int mSelectIndex = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_account_join);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("参与记录");
        mIvBack.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_order);
        mFragmentList = new ArrayList<Fragment>();
        mPurchaseAccountJoinAllFragment = new PurchaseAccountJoinAllFragment();
        mPurchaseAccountJoinIngFragment = new PurchaseAccountJoinIngFragment();
        mPurchaseAccountJoinEndFragment = new PurchaseAccountJoinEndFragment();

        mFragmentList.add(mPurchaseAccountJoinAllFragment);
        mFragmentList.add(mPurchaseAccountJoinIngFragment);
        mFragmentList.add(mPurchaseAccountJoinEndFragment);
        
        // The limit equals the page count, so the pager keeps every fragment once it has been
        // created rather than dropping pages far from the current one.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvIng = (TextView) findViewById(R.id.tv_ing);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mTvEnd.setOnClickListener(this);
        mTvIng.setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        
        mScreenWidth = ScreenUtil.getScreenWidth();
        mViewPagerSize = mFragmentList.size();
        mIvBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        ViewGroup.LayoutParams lps = mIvBottomLine.getLayoutParams();
        // The underline spans one tab: on a 1080-pixel screen with 3 pages it is 360 pixels wide.
        lps.width = mScreenWidth / mViewPagerSize;
        mIvBottomLine.setLayoutParams(lps);
        
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Scrolling the underline's parent by minus the offset slides the line right. Example:
            // at page 1, halfway to page 2, on a 1080-pixel screen with 3 pages, stopLeft is (1.5
            // × 1080) / 3 = 540.
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // 根据viewpager滑动的距离设置下方指示条移动的坐标
                // 当前位置+偏移量
                int stopLeft = (int) (((position + arg1) * mScreenWidth)/mViewPagerSize);
                // 将获取到的坐标数据转成负值，指示条才会正确地移动
                ((View) (mIvBottomLine.getParent())).scrollTo(-stopLeft,
                        mIvBottomLine.getScrollY());
            }

            // A swipe to a new page goes through switchTab so the tabs follow. An index already
            // equal to mSelectIndex came from switchTab and is ignored, which avoids a second
            // pass.
            @Override
            public void onPageSelected(int index) {
                if(mSelectIndex ==index)
                    return;
                switchTab(index);
                
            }
        });
    }
    
    private void initData() {
        // Runs after initView because switchTab needs the pager, adapter and tab views. A missing
        // extra starts on tab 0.
        mSelectIndex = getIntent().getIntExtra("index", 0);
        switchTab(mSelectIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                switchTab(0);
                break;
            case R.id.tv_ing:
                switchTab(1);
                break;
            case R.id.tv_end:
                switchTab(2);
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            default:
                break;
        }
    }
    
    /**
     * Indexes 0 to 2 match the three fragments in mFragmentList; any other value leaves the tab
     * selection states unchanged.
     */
    public void switchTab(int index){
        mSelectIndex = index;
        mViewPager.setCurrentItem(index, true);
        mPagerAdapter.notifyDataSetChanged();
        
        switch (index) {
            case 0:
                mTvAll.setSelected(true);
                mTvIng.setSelected(false);
                mTvEnd.setSelected(false);
                break;
            case 1:
                mTvAll.setSelected(false);
                mTvIng.setSelected(true);
                mTvEnd.setSelected(false);
                break;
            case 2:
                mTvAll.setSelected(false);
                mTvIng.setSelected(false);
                mTvEnd.setSelected(true);
                break;
            default:
                break;
        }
    }

}
