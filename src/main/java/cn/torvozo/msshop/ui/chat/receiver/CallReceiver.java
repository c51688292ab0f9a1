/*
 * Broadcast receiver that reacts to a call broadcast only while the chat SDK helper reports a
 * logged-in session. In that case it reads the caller and call-type extras and writes a debug log
 * line.
 */
package cn.torvozo.msshop.ui.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.torvozo.msshop.ui.chat.MsshopHXSDKHelper;

import com.easemob.util.EMLog;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while not logged in are ignored entirely.
        if (MsshopHXSDKHelper.getInstance().isLogined()) {
            // 拨打方username
            String from = intent.getStringExtra("from");
            // 拨打类型
            String type = intent.getStringExtra("type");
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }
}
