/*
 * Shows three welcome images in a ViewPager and reveals the enter button only on the last one.
 * Tapping it starts MainActivity with the "onebuy" and "tu" flags copied from this screen's
 * intent, then closes this screen.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 欢迎页（首次启动时显示），最后一页点击进入主界面
 */
public class MainWelcomeActivity extends BaseUiActivity implements View.OnClickListener {

    /**
     * The page count and order come from this array, so adding an image here moves the enter
     * button to the new last page.
     */
    private static final int[] PAGES = { R.drawable.ic_welcome_1, R.drawable.ic_welcome_2,
            R.drawable.ic_welcome_3 };

    private View mBtnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_welcome);
        mBtnEnter = findViewById(R.id.btn_enter);
        mBtnEnter.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(MainWelcomeActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button. onPageSelected does not fire
                // for the first page at start, so the layout's own visibility applies until the
                // user swipes.
                mBtnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // Missing flags default to false and are passed on as false.
        intent.putExtra("onebuy", getIntent().getBooleanExtra("onebuy", false));
        intent.putExtra("tu", getIntent().getBooleanExtra("tu", false));
        startAnimationActivity(intent);
        // finish removes this screen, so back from the main screen does not return here.
        finish();
    }
}
