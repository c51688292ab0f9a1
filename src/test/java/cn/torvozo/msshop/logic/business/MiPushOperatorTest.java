/*
 * Checks MiPushClient's registration and alias set as users log in and out of the app. setUp
 * clears ALIASES after the server starts, so only this test's alias changes are seen, while the
 * registered app id is already set from the app's start. Logging out goes through the settings
 * screen and its confirm dialog; the automatic login is driven by starting MainSplashActivity with
 * the login name and password as extras.
 */
package cn.torvozo.msshop.logic.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.main.MainSplashActivity;
import cn.torvozo.msshop.ui.mine.MineSettingActivity;
import shopserver.ShopServer;

/** Push registration: the app registers at start, its alias follows the user who logs in and out. */
@RunWith(RobolectricTestRunner.class)
public class MiPushOperatorTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        // ALIASES is static and outlives tests, so it is emptied before each one.
        MiPushClient.ALIASES.clear();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private static void logOut() {
        Robolectric.buildActivity(MineSettingActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
        // Waits for the dialog showing this question and taps its sure button; the alias should be
        // unset afterwards.
        TestSupport.sure("确定退出登录吗？");
    }

    @Test
    public void aliasFollowsLoginAndLogout() throws Exception {
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushClient.registeredAppId);

        TestSupport.login(server, "13800000001", "secret1");
        assertEquals(Collections.singleton("android_13800000001"), MiPushClient.ALIASES);
        logOut();
        assertEquals(Collections.emptySet(), MiPushClient.ALIASES);

        // the same user again (the start's auto login), then another one: set again, and changed with the user
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).setIsWelcome(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class)
                .putExtra("loginname", "13800000001").putExtra("loginpwd", "secret1");
        Robolectric.buildActivity(MainSplashActivity.class, start).setup();
        // Moves the main looper's clock on 1 second so the splash's delayed step runs; the login
        // reply itself is waited for next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitFor("the auto login", () -> LoginUtil.isLoginCurrent(RuntimeEnvironment.getApplication()));
        assertEquals(Collections.singleton("android_13800000001"), MiPushClient.ALIASES);
        TestSupport.login(server, "13800000002", "secret2");
        // The set still holds one alias: logging in as another user replaces the first user's
        // alias instead of adding to it.
        assertEquals(Collections.singleton("android_13800000002"), MiPushClient.ALIASES);
    }
}
