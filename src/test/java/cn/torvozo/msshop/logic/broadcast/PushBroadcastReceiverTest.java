/*
 * Drives the app's push receiver with JSON messages through MiPushClient.deliverMessage and checks
 * what it does, depending on which task the ActivityManager reports on top. A win message (msgtype
 * "1") is stored in PurchaseWinHelper; with this app's screen on top, MainActivity is started with
 * it at once, and otherwise a notification is posted whose intent starts MainSplashActivity. The
 * tests follow the win from start to start, through MainActivity and MessageCenterActivity to
 * PurchaseWinActivity. Each test starts with TestSupport.startServer, which drops the app
 * singletons, PurchaseWinHelper among them, so a win stored in one test is not seen in the next.
 */
package cn.torvozo.msshop.logic.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.main.MainSplashActivity;
import cn.torvozo.msshop.ui.purchase.MessageCenterActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseWinActivity;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.Collections;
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

import shopserver.ShopServer;

/** Push: a pass-through message from the push service; a win is stored, then shown at once or notified. */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

    /**
     * The win message the tests follow: its msgdata "77" is checked in each intent it travels in,
     * and its title and content are what its notification shows.
     */
    private static final String WIN = "{\"msgtype\":\"1\",\"msgdata\":\"77\",\"msgtitle\":\"中奖啦\",\"msgcontent\":\"第3期 手机 中奖\"}";

    /**
     * Push messages are delivered to this application, and the shadows of its system services are
     * read for tasks and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The task on top of the phone: this app's screen, another app's, or none at all. */
    private void topActivity(ComponentName top) {
        // The receiver chooses between starting a screen and notifying by the running tasks; a
        // null top gives an empty task list rather than a task with no top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                top == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
    }

    private void push(String content) {
        // The message arrives as a pass-through message for the alias "android_13800000001";
        // idling the main looper afterwards lets the screen start or the notification happen
        // before the test checks.
        MiPushClient.deliverMessage(app, content, null, "android_13800000001");
        TestSupport.idle();
    }

    private List<Notification> notifications() {
        // All notifications posted so far in this test, so the count grows with each notified
        // message.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification shown with this title (they are shown under random ids, in no set order). */
    private Notification notification(String title) {
        // A linear scan by title, since neither id nor order can be relied on; no match fails with
        // an AssertionError instead of returning null.
        for (Notification notification : notifications()) {
            if (title.equals(shadowOf(notification).getContentTitle().toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void winInTheForegroundOpensMainActivity() {
        // This app's screen on top counts as the foreground, so the win is shown at once.
        topActivity(new ComponentName(app, MainActivity.class));
        push(WIN);
        Intent started = TestSupport.started(MainActivity.class);
        assertEquals("77", ((PurchaseWinEnitity) started.getSerializableExtra("push")).getMsgdata());
        assertEquals("第3期 手机 中奖", PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app).getMsgcontent());
        // Shown at once means no notification, though the win is still stored.
        assertEquals(0, notifications().size());

        // MainActivity hands it to the message center, which opens the win and forgets the stored one
        Robolectric.buildActivity(MainActivity.class, started).setup();
        // TestSupport.started takes each start out of both of Robolectric's lists, so every wait
        // here sees only the newer start.
        Intent center = TestSupport.started(MessageCenterActivity.class);
        Robolectric.buildActivity(MessageCenterActivity.class, center).setup();
        Intent win = TestSupport.started(PurchaseWinActivity.class);
        assertEquals("77", ((PurchaseWinEnitity) win.getSerializableExtra("win")).getMsgdata());
        // Opening the win from the message center clears the stored one.
        assertNull(PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app));
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        // Another app's screen on top: the win must go to a notification.
        topActivity(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        push("{\"msgtype\":\"2\",\"msgdata\":\"\",\"msgtitle\":\"上新\",\"msgcontent\":\"新品到货\"}");
        push(WIN);
        // Neither message started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification notification = notification("中奖啦");
        assertEquals("第3期 手机 中奖", shadowOf(notification).getContentText());
        // The win is stored even though it was only notified.
        assertEquals("77", PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app).getMsgdata());

        // tapping the win's starts the app with the win, which goes on through the message center to the win screen
        notification.contentIntent.send();
        // The welcome flag is set before the splash is built; with it set, the splash goes on to
        // start MainActivity, which the next lines wait for.
        AppDataCache.getInstance(app).setIsWelcome(true);
        Robolectric.buildActivity(MainSplashActivity.class, TestSupport.started(MainSplashActivity.class)).setup();
        // Moves the main looper's clock on 2 seconds so the splash's delayed step runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Robolectric.buildActivity(MainActivity.class, TestSupport.started(MainActivity.class)).setup();
        Robolectric.buildActivity(MessageCenterActivity.class, TestSupport.started(MessageCenterActivity.class)).setup();
        Intent win = TestSupport.started(PurchaseWinActivity.class);
        assertEquals("77", ((PurchaseWinEnitity) win.getSerializableExtra("win")).getMsgdata());

        // the first still opens its own message
        notification("上新").contentIntent.send();
        // The other notification's intent carries its own message in "push", not the win tapped
        // just before.
        Intent started = TestSupport.started(MainSplashActivity.class);
        assertEquals("上新", ((PurchaseWinEnitity) started.getSerializableExtra("push")).getMsgtitle());
    }

    @Test
    public void otherMessagesAndAnAppWithNoScreenGetANotification() {
        // an ordinary message with the app on top: a notification, no win stored
        topActivity(new ComponentName(app, MainActivity.class));
        push("{\"msgtype\":\"2\",\"msgdata\":\"\",\"msgtitle\":\"上新\",\"msgcontent\":\"新品到货\"}");
        // A message that is not a win starts no screen even with the app on top.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("上新", shadowOf(notifications().get(0)).getContentTitle());
        // Only a win is stored.
        assertNull(PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app));

        // the push service started the app for the message: no task runs yet
        topActivity(null);
        // With an empty task list the win is notified too; the count of 2 includes the earlier
        // message's notification.
        push(WIN);
        assertEquals(2, notifications().size());
        assertEquals("77", PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app).getMsgdata());
    }
}
