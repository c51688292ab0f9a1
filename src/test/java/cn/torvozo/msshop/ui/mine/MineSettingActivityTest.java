/*
 * Drives the settings screen in Robolectric against a local shop server that is started for each
 * test and stopped after it. Every test reaches the screen the way a user does, through open(): it
 * builds the main activity, switches to the me tab and taps the settings row. open() keeps that
 * tab in a field so a test can check it after leaving the screen. Dialogs are answered through
 * tip(), which reads the message and then presses confirm. The switches are judged by the colour
 * they actually draw.
 */
package cn.torvozo.msshop.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.broadcast.BroadcastAction;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import shopserver.Catalogue;
import shopserver.ShopServer;

/** Settings: log out, new version check, the switches, cache size and clearing. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

    private ShopServer server;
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

    /**
     * Set by each open() call, so after a second open() it points at the me tab of the newer main
     * activity.
     */
    private View tab;

    /** The settings screen, opened from the me tab of the app's tab host. */
    private MineSettingActivity open() {
        // setup() takes the main activity through create, start and resume, so its tab host has
        // views before the me tab is opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = TestSupport.openMeTab(main);
        tab.findViewById(R.id.rl_setting).performClick();
        return TestSupport.next(MineSettingActivity.class);
    }

    /** The text of the tip dialog showing now, after pressing its confirm button. */
    private static String tip() {
        // Takes the most recent dialog Robolectric has recorded, so tip() must be called right
        // after the tap that shows the dialog and before any other dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        // The message is read before confirming, because confirming is what lets the screen go on,
        // whether that means finishing, starting a download or clearing the cache.
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        return message;
    }

    @Test
    public void logOut() throws Exception {
        TestSupport.login(server, "13700000001", "secret1");
        MineSettingActivity setting = open();
        setting.findViewById(R.id.btn_logout).performClick();
        assertEquals("确定退出登录吗？", tip());
        // Confirming the log out both finishes the settings screen and drops the login state, and
        // the shared cache's author id is checked as well.
        assertTrue(setting.isFinishing());
        assertFalse(LoginUtil.isLoginCurrent(setting));
        assertEquals("", cache.getAuthorid());
        // Earlier broadcasts sent during the test stay in the same list, so only the last one is
        // checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(BroadcastAction.ACTION_LOGIN_OUT_SUCCESS, sent.get(sent.size() - 1).getAction());
        // the me tab is back to the guest's view
        TestSupport.waitFor("the guest view", () -> tab.findViewById(R.id.rl_login).isShown());
        // The me tab changes asynchronously, so the guest row is waited for first and only then is
        // the logged-in info row expected to be hidden.
        assertFalse(tab.findViewById(R.id.rl_info).isShown());
        // a guest can't log out
        assertFalse(open().findViewById(R.id.btn_logout).isEnabled());
    }

    @Test
    public void newVersionCheck() {
        MineSettingActivity setting = open();
        // The row shows the installed 1.0 while the server first offers 1.1, so the first tap
        // finds a newer version.
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_update)).getText().toString());
        setting.findViewById(R.id.rl_update).performClick();
        TestSupport.waitFor("the new version", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("新版本1.1: 一元购支持晒单, 订单列表更流畅.", tip());
        // Confirming the new version dialog starts a view of the package at the test server's base
        // URL plus the apk path.
        assertEquals(server.baseUrl() + "/app/msshop-1.1.apk",
                shadowOf(setting).getNextStartedActivity().getData().toString());

        // Sets the server's catalogue entry for apptype 1 to the installed 1.0, so the same tap
        // now ends in the up-to-date toast instead of a dialog.
        server.part(Catalogue.class).find("appversions", "apptype", "1").addProperty("appversion", "1.0");
        setting.findViewById(R.id.rl_update).performClick();
        TestSupport.waitForToast("当前已是最新版本");
    }

    /** Whether the switch is drawn on: its on colour shows left of the middle, where the off switch is white. */
    private static boolean drawnOn(View toggle) {
        // Draws the switch into a bitmap of its own size and samples a single pixel; for a 100 by
        // 40 switch that is pixel (20, 20), a fifth of the way across at mid height.
        Bitmap bitmap = Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(bitmap));
        return bitmap.getPixel(toggle.getWidth() / 5, toggle.getHeight() / 2) == Color.parseColor("#4ebb7f");
    }

    /**
     * NATIVE graphics mode makes draw() paint real pixels, which drawnOn depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsToggleTheirSwitches() {
        MineSettingActivity setting = open();
        View order = setting.findViewById(R.id.btn_share_order);
        View collect = setting.findViewById(R.id.btn_share_collect);
        assertFalse(drawnOn(order));
        setting.findViewById(R.id.rl_share_order).performClick();
        // Two seconds of main looper time let the switch change play out before it is drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(drawnOn(order));
        assertFalse(drawnOn(collect));
        setting.findViewById(R.id.rl_share_order).performClick();
        // Tapping the order row again turns its switch off, and tapping the collect switch
        // directly shows that the switch itself also toggles.
        collect.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(drawnOn(order));
        assertTrue(drawnOn(collect));
    }

    /** The cache size shown, in megabytes ("1.50M"). */
    private static double shownMegabytes(TextView size) {
        String text = size.getText().toString();
        // The text doubles as the failure message, so a mismatch reports what was shown; two
        // decimals and a trailing M are required, so "1.50M" passes and parses to 1.5 once the M
        // is cut.
        assertTrue(text, text.matches("\\d+\\.\\d\\dM"));
        return Double.parseDouble(text.substring(0, text.length() - 1));
    }

    @Test
    public void cacheSizeAndClearing() throws IOException {
        // a 1.5 MB file among the images the tab host's screens have cached (a few kB)
        SdcardConfig.getInstance().initSdcard();
        // The sdcard config is initialised on the line above, before a file is written into its
        // cache folder.
        File image = new File(SdcardConfig.CACHE_FOLDER, "image1");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 3 * 1024 * 1024 / 2 = 1572864 zero bytes, which is 1.5 MB; the 0.1 tolerance below
            // absorbs the few kB of images already cached.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        MineSettingActivity setting = open();
        TextView size = (TextView) setting.findViewById(R.id.tv_cache);
        assertEquals(1.5, shownMegabytes(size), 0.1);
        setting.findViewById(R.id.rl_cache_clear).performClick();
        // Confirming the clear dialog starts the clearing, and it reports back with a toast; the
        // same size view is then read again.
        assertEquals("确定清空缓存吗？", tip());
        TestSupport.waitForToast("缓存已清空");
        assertEquals(0, shownMegabytes(size), 0.1);
        // The written file itself is gone, not only the size shown on the row.
        assertFalse(image.exists());
    }
}
