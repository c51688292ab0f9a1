/*
 * Tests registering with an SMS code and resetting a forgotten password with one. It also tests
 * the register screen's refusals: a number already registered, a malformed number and a wrong
 * code. The SMS code is read from the server's Users part after the screen asks for it.
 * Robolectric does not forward activity results, so the login screen is handed the init screen's
 * result by hand. The login screen, once opened, is reused for the logins after the reset.
 */
package cn.torvozo.msshop.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Users;

/** Registering with an SMS code from the me tab's login, its refusals, and a forgotten password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {

    private ShopServer server;
    private Users users;
    private AppDataCache cache;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        // The server's user store, used to add users, read SMS codes and find registered accounts.
        users = server.part(Users.class);
        cache = AppDataCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code on the register or forgotten-password screen and types what the phone got. */
    private void typeSmsCode(Activity screen, String mobile) {
        screen.findViewById(R.id.tv_getcode).performClick();
        // Waits for both the code stored on the server and the countdown label, so the request has
        // been answered and the screen has taken the reply.
        TestSupport.waitFor("the code", () -> users.smsCode(mobile) != null
                && ((TextView) screen.findViewById(R.id.tv_getcode)).getText().toString().endsWith("S后重新获取"));
        type(screen, R.id.et_code, users.smsCode(mobile));
    }

    @Test
    public void registerLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = TestSupport.openMeTab(main);
        tab.findViewById(R.id.btn_login).performClick();
        UserLoginActivity login = TestSupport.next(UserLoginActivity.class);
        login.findViewById(R.id.register).performClick();
        // The login screen starts registration for a result.
        ShadowActivity.IntentForResult toRegister = TestSupport.startedForResult(UserRegisterActivity.class);
        ActivityController<UserRegisterActivity> register = Robolectric.buildActivity(UserRegisterActivity.class,
                toRegister.intent).setup();
        type(register.get(), R.id.et_phone, "13900000001");
        typeSmsCode(register.get(), "13900000001");
        register.get().findViewById(R.id.btn_commit).performClick();

        Intent toInit = TestSupport.started(UserPswInitActivity.class);
        UserPswInitActivity init = Robolectric.buildActivity(UserPswInitActivity.class, toInit).setup().get();
        // Destroys the register screen's controller once the password screen has been built from
        // its intent.
        register.destroy();
        type(init, R.id.tv_password_one, "newpass1");
        type(init, R.id.tv_password_two, "newpass1");
        init.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor("the registration", init::isFinishing);

        // The account created on the server is the one now stored in the cache.
        assertEquals(users.find("13900000001").authorid, cache.getAuthorid());
        assertTrue(LoginUtil.isLoginCurrent(init));
        // logged in: the me tab hears of it
        TestSupport.waitFor("the user's view", () -> tab.findViewById(R.id.rl_info).isShown());
        assertEquals("13900000001", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        // the register screen hands its result on, so the login screen gets it and closes
        assertTrue((toInit.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(init).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusals() throws Exception {
        users.add("13900000002", "oldpass1");
        ActivityController<UserRegisterActivity> controller = Robolectric.buildActivity(UserRegisterActivity.class)
                .setup();
        UserRegisterActivity register = controller.get();
        type(register, R.id.et_phone, "13900000002");
        register.findViewById(R.id.tv_getcode).performClick();
        // A number already registered is refused by the server when a code is asked for.
        TestSupport.waitForToast("该手机号码已注册");

        // A number starting with 12 is refused on the screen, and no code is stored for it.
        type(register, R.id.et_phone, "12900000003");
        register.findViewById(R.id.tv_getcode).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(users.smsCode("12900000003"));

        type(register, R.id.et_phone, "13900000003");
        typeSmsCode(register, "13900000003");
        // Types a six-digit code that differs from the one the server stored.
        type(register, R.id.et_code, users.smsCode("13900000003").equals("123456") ? "654321" : "123456");
        register.findViewById(R.id.btn_commit).performClick();
        assertEquals(register.getString(R.string.hint_sms_check_one), ShadowToast.getTextOfLatestToast());
        // A wrong code shows the SMS hint and starts no screen.
        assertNull(shadowOf(register).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        users.add("13900000004", "oldpass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.openMeTab(main).findViewById(R.id.btn_login).performClick();
        UserLoginActivity login = TestSupport.next(UserLoginActivity.class);
        type(login, R.id.pay_name_edit, "13900000004");
        // No number is typed on the forgotten-password screen, yet the code is asked for
        // 13900000004, the number typed on the login screen.
        login.findViewById(R.id.forgetpwd).performClick();
        ActivityController<UserPswforgetActivity> forget = Robolectric.buildActivity(UserPswforgetActivity.class,
                TestSupport.started(UserPswforgetActivity.class)).setup();
        typeSmsCode(forget.get(), "13900000004");
        forget.get().findViewById(R.id.btn_next).performClick();

        UserPswResetActivity reset = TestSupport.next(UserPswResetActivity.class);
        // The forgotten-password screen's controller is destroyed once the reset screen is open.
        forget.destroy();
        type(reset, R.id.tv_password_one, "newpass2");
        type(reset, R.id.tv_password_two, "newpass2");
        reset.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitForToast("密码修改成功,请重新登录");
        assertTrue(reset.isFinishing());

        // the old password fails, the new one logs in
        type(login, R.id.check_pwd_edit, "oldpass1");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitForToast("密码错误");
        type(login, R.id.check_pwd_edit, "newpass2");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor("the login", login::isFinishing);
        assertEquals(users.find("13900000004").authorid, cache.getAuthorid());
        // The cache no longer holds the old password after the new login.
        assertFalse(cache.getLoginpwd().equals("oldpass1"));
    }
}
