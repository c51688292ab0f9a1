/*
 * Checks customer-service chat. It first reaches the chat from a paid order's detail page and
 * checks which service account the intent carries. It then sends messages and reopens the
 * conversation to see that it was kept. The helpers open ChatActivity, find its message list, and
 * draw row text from the adapter.
 */
package cn.torvozo.msshop.ui.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.torvozo.msshop.OrderFixture;
import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.mine.MineOrderDetailActivity;
import shopserver.MyOrderApi;
import shopserver.ShopServer;
import shopserver.Users;

/** Customer-service chat: typed messages are kept in the conversation with the service account and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private static ChatActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.list);
    }

    private static String row(ChatActivity chat, int position) {
        ListView list = list(chat);
        // Draws a fresh row view from the adapter and returns the message text shown in it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_chatcontent))
                .getText().toString();
    }

    @Test
    public void typedMessagesAreKeptAndShown() throws Exception {
        Users.User user = TestSupport.login(server, "13800001401", "secret1");
        // Places an order for one item and marks it paid on the server, so the detail page shows
        // it as awaiting shipment.
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        server.part(MyOrderApi.class).markPaid(paid);
        // a paid order waiting to be sent: 联系客服
        MineOrderDetailActivity detail = Robolectric.buildActivity(MineOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineOrderDetailActivity.class).putExtra("data", paid + "01")).setup().get();
        // Waits for the status line, since the order detail loads from the server.
        TestSupport.waitFor("the paid order", () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("订单状态：待发货"));
        detail.findViewById(R.id.btn_take_delivery).performClick();
        // On this order state the bottom button opens the chat instead of confirming delivery, and
        // the intent names the service account.
        Intent toService = TestSupport.started(ChatActivity.class);
        assertEquals("msshop_hxyh_10000", toService.getStringExtra("userId"));

        ChatActivity chat = open(toService);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // The message is sent with its surrounding spaces trimmed, as row 0 shows below.
        input.setText("  订单什么时候发货？ ");
        chat.findViewById(R.id.btn_send_content).performClick();
        input.setText("   ");
        chat.findViewById(R.id.btn_send_content).performClick(); // nothing typed: nothing sent
        // Only one message is in the list, so the all-space entry was dropped.
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals("订单什么时候发货？", row(chat, 0));

        // opened again from the me tab's chat button, the conversation is still there; another account has its own
        chat.finish();
        // The me tab's chat button opens the same service conversation, and the message is still
        // there after the first screen finished.
        assertEquals("订单什么时候发货？", row(open(TestSupport.fromMeTab(R.id.iv_chat, ChatActivity.class)), 0));
        // A different userId opens its own conversation, which is empty.
        assertEquals(0, list(open(new Intent().putExtra("userId", "msshop_hxyh_20000"))).getAdapter().getCount());
    }
}
