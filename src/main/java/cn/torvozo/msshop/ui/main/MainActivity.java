/*
 * Main screen with five pages in a ViewPager and a RadioGroup of tab buttons kept in step. Swiping
 * selects the matching button, and checking a button moves the pager to that button's index.
 * Launch intents, first in onCreate and then in onNewIntent, can open the one-yuan-buy tab and
 * forward a win message to MessageCenterActivity.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.ui.purchase.MessageCenterActivity;

import java.util.ArrayList;

/**
 * 主界面：首页、分类、一元购、购物车、我的 五个页签
 */
public class MainActivity extends BaseUiActivity {

    private static final int TAB_PURCHASE = 2;

    private ViewPager mViewPager;
    private RadioGroup mRgNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarTint(this);
        initView();
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // 页签顺序与 rg_navigation 中按钮的顺序一致
        fragments.add(new MainHomePageFragment()); // 首页
        fragments.add(new MainCatalogPageFragment()); // 分类
        fragments.add(new MainPurchasePageFragment()); // 一元购
        fragments.add(new MainShoppingCartPageFragment()); // 购物车
        fragments.add(new MainUserInfoPageFragment()); // 我的

        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        // A limit of 5, the page count, keeps all five pages attached while off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }
        });

        mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
        mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the button's position in the group: checking the third button
                // gives 2 and shows the purchase page. For this to work, rg_navigation must hold
                // only the five buttons in page order. Passing false makes the pager jump to the
                // page instead of sliding.
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
            }
        });
    }

    /**
     * 切换页签：0 首页，1 分类，2 一元购，3 购物车，4 我的
     */
    public void switchTab(int index) {
        // Checking the button fires onCheckedChanged, which sets the pager to the same index, so
        // callers need only this call to move both views.
        mRgNavigation.check(mRgNavigation.getChildAt(index).getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * "onebuy" 为 true 时打开一元购页签; 推送带来的消息 ("push") 或存着还没看的中奖消息, 打开消息中心 (中奖时由它打开中奖页)
     */
    private void handleIntent(Intent intent) {
        // For example, an intent with onebuy=true and no push extra selects tab 2 and, if
        // PurchaseWinHelper holds no win, opens nothing else.
        if (intent.getBooleanExtra("onebuy", false)) {
            switchTab(TAB_PURCHASE);
        }
        PurchaseWinEnitity push = (PurchaseWinEnitity) intent.getSerializableExtra("push");
        if (push == null) {
            push = PurchaseWinHelper.getInstance().getCurrentPurchaseWin(this);
        }
        if (push != null) {
            startActivity(new Intent(this, MessageCenterActivity.class).putExtra("push", push));
        }
    }
}
