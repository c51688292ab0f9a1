/*
 * Checks that a win pushed while the app is not on top is stored and then shown once, when the app
 * is later opened. The test fakes the task list so another package's activity is on top and
 * delivers a win message through MiPushClient. It then builds the main screen, the message center
 * it starts and the win screen that starts in turn. After the server ships the prize, the message
 * center lists three messages, and the two tested open their own screens.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.MessageEnitity;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.ui.main.MainActivity;

import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.OneBuyApi;
import shopserver.OneBuyMyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** The win notice of a win pushed while the app was away, and the message center's messages. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseWinTest {

    /**
     * The test application, shared by the push delivery, the shadowed system services and the win
     * helper lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void storedWinIsShownThenTheMessagesOpenTheirScreens() throws Exception {
        Users.User user = TestSupport.login(server, "13800001601", "secret1");
        OneBuyApi.Round round = OneBuyFixture.win(server, user);
        // the win is pushed while another app is on top: stored and notified
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // ActivityManager's shadow will report this single task, whose top activity belongs to
        // another package.
        task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The payload carries type "1", the round id as data, and the round's index and goods name
        // for the win screen.
        JsonObject win = new JsonObject();
        win.addProperty("msgtype", "1");
        win.addProperty("msgdata", round.id);
        win.addProperty("msgtitle", "中奖通知");
        win.addProperty("msgcontent", "恭喜您获得第" + round.index + "期 " + round.goods.name);
        win.addProperty("fd_onebuylist_index", String.valueOf(round.index));
        win.addProperty("fd_onebuylist_name", round.goods.name);
        // Delivered under the alias "android_" plus the user's mobile.
        MiPushClient.deliverMessage(app, win.toString(), null, "android_" + user.mobile);
        // Runs any work the delivery posted to the main looper before the app is opened.
        TestSupport.idle();

        // the app opened later from the launcher shows it once, over the message center
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent center = TestSupport.started(MessageCenterActivity.class);
        Robolectric.buildActivity(MessageCenterActivity.class, center).setup();
        Intent notice = TestSupport.started(PurchaseWinActivity.class);
        // Once the notice has been started, the stored win is cleared, so it is shown only once.
        assertNull(PurchaseWinHelper.getInstance().getCurrentPurchaseWin(app));
        PurchaseWinActivity winScreen = Robolectric.buildActivity(PurchaseWinActivity.class, notice).setup().get();
        assertEquals("第" + round.index + "期", ((TextView) winScreen.findViewById(R.id.tv_number)).getText().toString());
        // The goods name comes from the round the fixture makes.
        assertEquals("50元话费充值卡", ((TextView) winScreen.findViewById(R.id.tv_name)).getText().toString());
        winScreen.findViewById(R.id.btn_check).performClick();
        TestSupport.started(PurchaseAccountProductActivity.class);
        assertTrue(winScreen.isFinishing());

        // the shop sends the prize; the message center (the me tab's 消息中心) lists both messages, the last first
        server.part(OneBuyMyApi.class).ship(round.id, "顺丰速运", "SF1002");
        Intent open = TestSupport.fromMeTab(R.id.rl_message, MessageCenterActivity.class);
        MessageCenterActivity center2 = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        ListView list = OneBuyFixture.list(center2);
        TestSupport.waitFor("the messages", () -> list.getCount() == 3);
        // Newest first: a type 3 message, then the type 1 win message.
        assertEquals(3, ((MessageEnitity) list.getItemAtPosition(0)).getMsgcontenttype());
        assertEquals(1, ((MessageEnitity) list.getItemAtPosition(1)).getMsgcontenttype());
        // The type 3 message opens the prize status screen for this round, the type 1 message the
        // prize list.
        list.performItemClick(null, 0, 0);
        Intent status = TestSupport.started(PurchaseAccountProductStatusActivity.class);
        assertEquals(round.id, status.getStringExtra("onebuylist_id"));
        list.performItemClick(null, 1, 1);
        TestSupport.started(PurchaseAccountProductActivity.class);
    }
}
