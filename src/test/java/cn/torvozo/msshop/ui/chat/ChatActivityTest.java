package cn.torvozo.msshop.ui.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;

/** Customer-service chat: typed messages are kept in the conversation with the service account and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static String row(ChatActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_chatcontent))
                .getText().toString();
    }

    @Test
    public void typedMessagesAreKeptAndShown() {
        ChatActivity chat = open("msshop_hxyh_10000");
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("  订单什么时候发货？ ");
        chat.findViewById(R.id.btn_send_content).performClick();
        input.setText("   ");
        chat.findViewById(R.id.btn_send_content).performClick(); // nothing typed: nothing sent
        assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("订单什么时候发货？", row(chat, 0));

        // opened again, the conversation is still there; another account has its own
        chat.finish();
        assertEquals("订单什么时候发货？", row(open("msshop_hxyh_10000"), 0));
        assertEquals(0, ((ListView) open("msshop_hxyh_20000").findViewById(R.id.list)).getAdapter().getCount());
    }
}
