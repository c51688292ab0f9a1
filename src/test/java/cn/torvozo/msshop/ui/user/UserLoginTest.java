/*
 * Tests logging in from the me tab with the right password, and being refused for a wrong password
 * or for bad input. It also tests logging in from the credentials passed to the splash screen.
 * Success is checked through the AppDataCache fields, the login state and, for the splash, the
 * last broadcast sent. Tests that reach the server add their user first and wait for its reply.
 */
package cn.torvozo.msshop.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.broadcast.BroadcastAction;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.main.MainSplashActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Users;

/** Logging in from the me tab with a right password, a wrong one, bad input; logging in from the splash's extras. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private ShopServer server;
    /**
     * The app's data cache, read to check what a login stored.
     */
    private AppDataCache cache;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        cache = AppDataCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        // Each test adds its own user, so the seeded users do not matter.
        Users.User user = server.part(Users.class).add("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openMeTab returns the me tab's view, which is kept to see it react after the login.
        View tab = TestSupport.openMeTab(main);
        tab.findViewById(R.id.btn_login).performClick();
        UserLoginActivity login = TestSupport.next(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.pay_name_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.check_pwd_edit)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only after the server accepts the login.
        TestSupport.waitFor("the login", login::isFinishing);
        assertEquals(user.authorid, cache.getAuthorid());
        assertEquals("13800000001", cache.getLoginname());
        assertEquals(user.logo, cache.getLogo());
        // the me tab hears of it and shows the user
        TestSupport.waitFor("the user's view", () -> tab.findViewById(R.id.rl_info).isShown());
        assertEquals("13800000001", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(tab.findViewById(R.id.rl_login).isShown());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server.part(Users.class).add("13800000002", "secret2");
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.pay_name_edit)).setText("13800000002");
        ((EditText) screen.findViewById(R.id.check_pwd_edit)).setText("secret3");
        screen.findViewById(R.id.login).performClick();
        TestSupport.waitForToast("密码错误");
        // A refused login leaves the screen open and the user logged out.
        assertFalse(screen.isFinishing());
        assertFalse(LoginUtil.isLoginCurrent(screen));
        // the number stays for the next try
        assertEquals("13800000002", cache.getLoginname());
    }

    @Test
    public void splashExtrasLogIn() throws Exception {
        Users.User user = server.part(Users.class).add("13800000004", "secret4");
        cache.setIsWelcome(true);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class)
                .putExtra("loginname", "13800000004").putExtra("loginpwd", "secret4");
        Robolectric.buildActivity(MainSplashActivity.class, launch).setup();
        // Advances the main looper by two seconds, letting the splash's delayed work run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSupport.waitFor("the login", () -> user.authorid.equals(cache.getAuthorid()));
        assertTrue(LoginUtil.isLoginCurrent(RuntimeEnvironment.getApplication()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent by the application is the login success action.
        assertEquals(BroadcastAction.ACTION_LOGIN_SUCCESS, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void badInputIsRefusedBeforeAnyCall() {
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.pay_name_edit)).setText("1380000");
        screen.findViewById(R.id.login).performClick();
        assertEquals(screen.getString(R.string.hint_phone_check_one), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.pay_name_edit)).setText("13800000003");
        ((EditText) screen.findViewById(R.id.check_pwd_edit)).setText("abc 123");
        screen.findViewById(R.id.login).performClick();
        assertEquals(screen.getString(R.string.hint_password_check_two), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
