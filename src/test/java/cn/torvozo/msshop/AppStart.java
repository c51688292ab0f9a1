/*
 * Each test starts the shop server before and stops it after, then drives the launch activities
 * with Robolectric. An activity is built and set up, the looper is idled, and the intent it
 * started is followed to the next activity. Native graphics mode lets show draw the decor into a
 * real bitmap.
 */
package cn.torvozo.msshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.main.MainSplashActivity;
import cn.torvozo.msshop.ui.main.MainWelcomeActivity;
import shopserver.ShopServer;

/**
 * The start: the shop server stand-in, then the launcher activity (MainSplashActivity) run into MainActivity's
 * tabs; prints the texts on screen and writes target/screens/start.png. Fails if MainActivity is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** First run: splash -> welcome pages -> "立即体验" -> MainActivity. */
    @Test
    public void firstRunGoesThroughWelcome() throws Exception {
        // Starts from a cleared welcome flag, so the welcome pages come up.
        MainWelcomeActivity welcome = firstRunWelcome();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        // Jumps to the last welcome page, where the enter button must be visible.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        TestSupport.idle();
        View enter = welcome.findViewById(R.id.btn_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The welcome activity's next started intent must point at MainActivity.
        show(startMain(shadowOf(welcome).getNextStartedActivity()));
    }

    /** Later runs: the welcome pages are shown once only; the splash animation ends straight in MainActivity. */
    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        // Runs the first start beforehand; the second splash below is then expected to skip the
        // welcome pages.
        firstRunWelcome();
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        // Two seconds of main-looper time let the splash's delayed hand-over run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(startMain(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    /** A fresh install: the splash hands over to the welcome pages and closes. */
    private static MainWelcomeActivity firstRunWelcome() {
        // Clears the welcome flag in AppDataCache so the splash takes the first-run path.
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).setIsWelcome(false);
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
        Intent next = TestSupport.started(MainWelcomeActivity.class);
        // The splash closes itself after handing over.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainWelcomeActivity.class, next).setup().get();
    }

    private static MainActivity startMain(Intent intent) {
        // A null intent compares as null, so the failure message names the missing screen instead
        // of throwing.
        assertEquals("MainActivity not reached", MainActivity.class.getName(),
                intent == null ? null : intent.getComponent().getClassName());
        // visible() attaches the window, so the decor gets a size to draw.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        TestSupport.idle();
        return main;
    }

    /** Prints the visible texts and writes the screenshot. */
    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":\n" + TestSupport.texts(decor));
        // Bitmap as large as the decor; drawing into it needs the native graphics mode set on the
        // class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; both tests write the same file, so the last one run
        // wins.
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
