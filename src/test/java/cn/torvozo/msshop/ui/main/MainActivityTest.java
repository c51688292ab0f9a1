/*
 * Checks that MainActivity's tab buttons and its ViewPager pages stay in step in both directions,
 * including through switchTab. It also checks that the "onebuy" extra selects page 2, both when it
 * comes through the splash screen and when it arrives as a new intent to an already open
 * MainActivity.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The tab host: tab buttons and pages stay in step; "onebuy" opens the one-buy tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void tabButtonsAndPagesStayInStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_navigation);
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.rb_userinfo).performClick();
        // The me tab button maps to page 4.
        assertEquals(4, pager.getCurrentItem());
        pager.setCurrentItem(1);
        TestSupport.idle();
        // Moving the pager checks the matching button once the main looper has run.
        assertEquals(R.id.rb_catalog, tabs.getCheckedRadioButtonId());
        main.switchTab(3);
        assertEquals(3, pager.getCurrentItem());
        // switchTab moves the pager and checks the matching button together.
        assertEquals(R.id.rb_shoppingcart, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void oneBuyExtraOpensOneBuyTab() {
        // through the splash (welcome already seen): the extra is handed on to MainActivity
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).setIsWelcome(true);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class)
                .putExtra("onebuy", true);
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class, launch).setup().get();
        // Runs two seconds of the main looper's delayed work, so the splash screen goes on to
        // MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                TestSupport.started(MainActivity.class)).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_main);
        // The splash passes the extra through to MainActivity, which opens on page 2.
        assertEquals(2, pager.getCurrentItem());

        // an open MainActivity (single task) gets it as a new intent, as the one-buy screens send it
        controller.get().switchTab(0);
        // The tab is moved away first, so that returning to 2 shows the new intent was handled.
        controller.newIntent(new Intent().putExtra("onebuy", true));
        assertEquals(2, pager.getCurrentItem());
    }
}
