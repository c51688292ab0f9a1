package cn.torvozo.msshop;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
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
        RequestQueue calls = requestQueue();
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

    /** Runs the main looper until every call the app has sent is answered and its reply handed on. */
    public static void waitForReplies() {
        Set<?> out = ReflectionHelpers.getField(requestQueue(), "mCurrentRequests");
        waitFor("the replies", () -> {
            synchronized (out) {
                return out.isEmpty();
            }
        });
    }

    private static RequestQueue requestQueue() {
        return ReflectionHelpers.getStaticField(MsShopApplication.class, "sRequestQueue");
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

    /** The app started, its me tab opened and one of its rows tapped: the screen it starts, checked by class. */
    public static Intent fromMeTab(int row, Class<? extends Activity> screen) {
        openMeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(row).performClick();
        return started(screen);
    }

    /** The app started on its one-buy tab, opened as the user does. */
    public static MainActivity openOneBuyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_purchase).performClick();
        return main;
    }

    /**
     * The screen the app started last, once it is this one (a tap starts it at once, a reply later): its intent,
     * taken. Robolectric keeps the started screens, the last first, twice over: in one list and again in the list
     * of screens started for a result (every start is in both); the start is taken from both, so that neither
     * keeps it for a later wait.
     */
    public static Intent started(Class<? extends Activity> screen) {
        return startedForResult(screen).intent;
    }

    /** As started, with the request code the screen was started with (for handing its result back). */
    public static ShadowActivity.IntentForResult startedForResult(Class<? extends Activity> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(screen.getSimpleName() + " started", () -> {
            Intent last = app.peekNextStartedActivity();
            return last != null && last.getComponent() != null && screen.getName().equals(last.getComponent().getClassName());
        });
        Intent intent = app.getNextStartedActivity();
        ShadowActivity.IntentForResult start = app.peekNextStartedActivityForResult();
        assertSame(intent, start.intent);
        return app.getNextStartedActivityForResult();
    }

    /** The screen the app started last, checked by class, built with the intent it was started with. */
    public static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The text of the text view with the id under a view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the screen's text view with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under a view, one per line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The shown text view under a view that has the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown last, once it shows the text (a loading dialog may come first). */
    public static Dialog dialog(String text) {
        waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the sure button of the dialog that shows the text. */
    public static void sure(String text) {
        dialog(text).findViewById(R.id.dialog_btn_sure).performClick();
    }

    /** Waits for the toast shown last to say the text. */
    public static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger pulling the view down from its top, as to refresh a list. */
    public static void pullDown(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 450; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
    }
}
