package cn.torvozo.msshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.torvozo.msshop.data.cache.ActivityDataCache;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.data.db.DBOpenHelper;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ActivityManager;
import cn.torvozo.msshop.logic.business.AddressHelper;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.chat.MsshopHXSDKHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import shopserver.ShopServer;
import shopserver.Users;

/** What the tests share: the shop server stand-in, pointed at by the server setting, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's singletons that keep the context and the state of the app they were made in (and the default
     * EventBus: an event left for the main looper of an earlier test would hold up all later ones).
     */
    private static final Class<?>[] SINGLETONS = {AppDataCache.class, ActivityDataCache.class, DbHelper.class,
            AddressHelper.class, SdcardConfig.class, ActivityManager.class, PurchaseWinHelper.class,
            MsshopHXSDKHelper.class, WechatHelper.class, QQHelper.class, EventBus.class};

    /**
     * Starts a seeded stand-in server and points the app's server setting at it. Each test is a new start of
     * the app, so the singletons an earlier test's app made are dropped first.
     */
    public static ShopServer startServer() throws IOException {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || field.getType() == Context.class
                        || field.getType() == DBOpenHelper.class)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(SCREENS);
        ShopServer server = ShopServer.start();
        System.setProperty("msshop.api.host", server.baseUrl());
        return server;
    }

    /**
     * Ends the test's run of the app, so that nothing of it reaches a later test: its screens are destroyed
     * (their timers, worker threads and receivers stop), its calls still out and its image loads are cancelled,
     * the files it left in the fake external storage go (SdcardConfig's folders were fixed at the first test's
     * storage, so all tests share them), the server stops and the server setting is cleared.
     */
    public static void stop(ShopServer server) {
        for (Activity screen : new ArrayList<Activity>(SCREENS.open)) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        }
        SCREENS.open.clear();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(SCREENS);
        RequestQueue calls = ReflectionHelpers.getStaticField(MsShopApplication.class, "sRequestQueue");
        calls.cancelAll(request -> true);
        calls.stop();
        ImageLoader.getInstance().stop();
        delete(new File(SdcardConfig.SDCARD_FOLDER));
        server.stop();
        System.clearProperty("msshop.api.host");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The test's screens not destroyed yet. */
    private static final Screens SCREENS = new Screens();

    private static final class Screens implements Application.ActivityLifecycleCallbacks {
        final List<Activity> open = new ArrayList<Activity>();

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            open.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            open.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    }

    /** Runs the main looper until the condition holds (replies come back on it), failing after 30 s (a loaded machine is slow). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the user on the server and logs in as a user does: the login screen, typed number and
     * password, the login button; returns once the app holds the login.
     */
    public static Users.User login(ShopServer server, String mobile, String password) throws ShopServer.ApiError {
        Users.User user = server.part(Users.class).add(mobile, password);
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).clearLoginStatus();
        ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.pay_name_edit)).setText(mobile);
        ((EditText) screen.get().findViewById(R.id.check_pwd_edit)).setText(password);
        screen.get().findViewById(R.id.login).performClick();
        waitFor("the login", () -> screen.get().isFinishing());
        assertTrue("logged in", LoginUtil.isLoginCurrent(RuntimeEnvironment.getApplication()));
        screen.pause().stop().destroy();
        return user;
    }

    /** Opens MainActivity's me tab as a tap on its tab button does; returns the tab's view. */
    public static View openMeTab(MainActivity main) {
        main.findViewById(R.id.rb_userinfo).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":4").getView();
    }
}
