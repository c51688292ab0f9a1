/*
 * Shows a chat with the account passed in as "userId". The list is backed by the message list that
 * MsshopHXSDKHelper returns for that account. The send button hands trimmed text to the helper,
 * then refreshes and scrolls the list.
 */
package cn.torvozo.msshop.ui.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.ui.chat.MsshopHXSDKHelper;

/**
 * 客服聊天: 与调用方传入的客服账号 ("userId") 的会话, 输入的消息发出后显示在列表中
 */
public class ChatActivity extends BaseUiActivity implements View.OnClickListener {

    private String mToUser;
    private ListView mListView;
    private EditText mEtMessage;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat);
        setStatusBarTint(this);
        setBackVisible();
        setTitle(getString(R.string.text_contact_client));
        mToUser = getIntent().getStringExtra("userId");
        mListView = (ListView) findViewById(R.id.list);
        mEtMessage = (EditText) findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send_content).setOnClickListener(this);
        mAdapter = new ArrayAdapter<String>(this, R.layout.chat_row_sent_message, R.id.tv_chatcontent,
                MsshopHXSDKHelper.getInstance().getMessages(mToUser));
        mListView.setAdapter(mAdapter);
        // Jumps to the last row so the newest message is visible.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        String text = mEtMessage.getText().toString().trim();
        // Text is trimmed first, so input of only spaces sends nothing, and "  hi " is sent as
        // "hi".
        if (text.length() == 0) {
            return;
        }
        MsshopHXSDKHelper.getInstance().sendTextMessage(mToUser, text);
        mEtMessage.setText("");
        // The adapter re-reads the helper's list here, and the view then moves to its end.
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mAdapter.getCount() - 1);
    }
}
