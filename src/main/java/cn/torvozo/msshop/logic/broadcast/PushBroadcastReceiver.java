/*
 * Handles Xiaomi push callbacks for the app. Pass-through messages are parsed with Gson into a
 * PurchaseWinEnitity; if one of the app's own activities is on top and msgtype is "1", the payload
 * is stored through PurchaseWinHelper and MainActivity is started at once, otherwise a status-bar
 * notification that opens MainSplashActivity is posted. Command and registration results only
 * update the instance fields and write log lines. No state is shared with other classes except
 * what PurchaseWinHelper stores.
 */
package cn.torvozo.msshop.logic.broadcast;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.main.MainSplashActivity;
import cn.torvozo.msshop.util.StringUtils;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小米推送信息接收器.
 */
public class PushBroadcastReceiver extends PushMessageReceiver
{
    /**
     * Set only by successful command results or by the pass-through topic and alias; within this
     * class only the log strings in onCommandResult read them.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * 用来接收服务器发过来的PassThrough消息.
     *
     * @param context 上下文信息.
     * @param message 小米推送消息类.
     */
    @Override
    public void onReceivePassThroughMessage(final Context context,
                                            final MiPushMessage message)
    {
        Log.v("cjlcjl", "onReceivePassThroughMessage is called. "
                + message.toString());
        // A topic takes precedence; the alias is kept only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic()))
        {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias()))
        {
            mAlias = message.getAlias();
        }

        // The foreground check picks the path: in the foreground a msgtype "1" message opens
        // MainActivity directly, while every other case ends in a notification.
        if (isRunningForeground(context))
        {
            Log.e("cjlcjl", "push前台=" + message.getContent());
            // The content is expected to be JSON shaped like PurchaseWinEnitity; msgtype "1" goes
            // to handlePush, any other value to handleNotify.
            PurchaseWinEnitity enitity = new Gson().fromJson(
                    message.getContent(), PurchaseWinEnitity.class);
            if (enitity.getMsgtype().equals("1"))//中奖了
            {
                handlePush(message.getContent(), context);
            } else//普通消息
            {
                handleNotify(enitity, message.getContent(), context);
            }
        } else
        {
            Log.e("cjlcjl", "push后台=" + message.getContent());
            PurchaseWinEnitity enitity = new Gson().fromJson(
                    message.getContent(), PurchaseWinEnitity.class);
            // In the background even msgtype "1" messages become notifications; handleNotify still
            // records the win data for them.
            handleNotify(enitity, message.getContent(), context);
        }
    }

    /**
     * Skips empty content. It parses the JSON again, stores the raw text and msgdata as the
     * current win id, then starts MainActivity with the entity under the "push" extra.
     * FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
     */
    private void handlePush(String content, Context context)
    {
        if (!StringUtils.isEmpty(content))
        {
            PurchaseWinEnitity enitity = new Gson().fromJson(content,
                    PurchaseWinEnitity.class);

            PurchaseWinHelper.getInstance().setPurchaseWin(context, content);
            PurchaseWinHelper.getInstance().setCurrentPurchaseWinId(context,
                    enitity.getMsgdata());
            Intent it = new Intent(context, MainActivity.class);
            it.putExtra("push", enitity);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    /**
     * Builds the notification with the legacy Notification constructor and setLatestEventInfo:
     * msgtitle is used for both the ticker and the title, and msgcontent for the body.
     */
    private void handleNotify(PurchaseWinEnitity enitity, String content,
                              Context context)
    {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        int icon = R.drawable.ic_diangou;
        CharSequence tickerText = enitity.getMsgtitle();
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);

        // Android reads the pattern as alternating off and on durations: wait 0 ms, vibrate 300
        // ms, pause 500 ms, vibrate 700 ms.
        notification.vibrate = new long[]{0, 300, 500, 700};
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        CharSequence contentTitle = enitity.getMsgtitle();
        CharSequence contentText = enitity.getMsgcontent();

        // Type "1" messages are stored here too, so they are recorded even when the app is not in
        // the foreground.
        if (enitity.getMsgtype().equals("1"))
        {
            PurchaseWinHelper.getInstance().setPurchaseWin(context, content);
            PurchaseWinHelper.getInstance().setCurrentPurchaseWinId(context,
                    enitity.getMsgdata());
        }
        // A value from 0 to 999 serves as both the PendingIntent request code and the notification
        // id (0.4567 gives 456). Separate request codes keep FLAG_UPDATE_CURRENT from overwriting
        // an earlier notification's extras. Two messages that draw the same number share both, so
        // the later one replaces the earlier.
        int rondom = (int) (Math.random() * 1000);
        Intent notificationIntent = new Intent(context, MainSplashActivity.class);
        notificationIntent.putExtra("push", enitity);
        PendingIntent contentIntent = PendingIntent.getActivity(context, rondom,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);
        mNotificationManager.notify(rondom, notification);
    }

    /**
     * Asks for only the top running task and reports true when its top activity belongs to this
     * app's package.
     */
    private boolean isRunningForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty())
        {
            // With an empty task list the method reports background, so the message is shown as a
            // notification.
            return false; // 推送服务刚启动本应用, 还没有界面
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(context.getPackageName()))
        {
            return true;
        }

        return false;
    }

    /**
     * 用来接收服务器向客户端发送的通知消息，这个回调方法会在用户手动点击通知后触发.
     *
     * @param context 上下文信息.
     * @param message 含有通知的推送消息信息.
     */
    @Override
    public void onNotificationMessageClicked(final Context context,
                                             final MiPushMessage message)
    {

    }

    /**
     * 用来接收服务器向客户端发送的通知消息，这个回调方法是在通知消息到达客户端时触发 .
     *
     * @param context 上下文信息.
     * @param message 小米推送消息类.
     */
    @Override
    public void onNotificationMessageArrived(final Context context,
                                             final MiPushMessage message)
    {

    }

    /**
     * 用来接收客户端向服务器发送命令后的响应结果.
     *
     * @param context 上下文信息.
     * @param message 命令消息.
     */
    @Override
    public void onCommandResult(final Context context,
                                final MiPushCommandMessage message)
    {
        // Reads up to two command arguments, using null when the list is missing or short. For
        // each known command with result code 0, the first argument is stored in the matching
        // field (accept-time stores both), and the result is written to the log.
        Log.v("cjlcjl", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        String log;
        if ("register".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mRegId = cmdArg1;
                log = "注册成功";
            } else
            {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAlias = cmdArg1;
                log = "设置别名成功，别名=" + mAlias;
            } else
            {
                log = "设置别名失败，原因=" + message.getReason();
            }
        } else if ("unset-alias".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                // Set and unset both store the argument, so after an unset mAlias holds the alias
                // that was removed; unset-account behaves the same way for mAccount.
                mAlias = cmdArg1;
                log = "撤销别名成功，别名=" + mAlias;
            } else
            {
                log = "撤销别名失败，原因=" + message.getReason();
            }
        } else if ("set-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
                log = "设置帐号成功，帐号=" + mAccount;
            } else
            {
                log = "设置帐号失败，原因=" + message.getReason();
            }
        } else if ("unset-account".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mAccount = cmdArg1;
                log = "撤销帐号成功，帐号=" + mAccount;
            } else
            {
                log = "撤销帐号失败，原因=" + message.getReason();
            }
        } else if ("subscribe-topic".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mTopic = cmdArg1;
                log = "订阅标签成功，标签=" + mTopic;
            } else
            {
                log = "订阅标签失败，原因=" + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command))
        {
            // This branch leaves mTopic unchanged, so the log shows the topic last stored by a
            // subscribe.
            if (message.getResultCode() == 0L)
            {
                log = "撤销标签成功，标签=" + mTopic;
            } else
            {
                log = "撤销标签失败，原因=" + message.getReason();
            }
        } else if ("accept-time".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                // The first argument is the start of the accepted time window and the second is
                // its end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "设置接受时间成功，开始时间=" + mStartTime + ";结束时间=" + mEndTime;
            } else
            {
                log = "设置接受时间失败，原因=" + message.getReason();
            }
        } else
        {
            // Any other command string falls through here and logs only the reason.
            log = message.getReason();
        }

        Log.e("cjlcjl", "小米推送log=" + log);
    }

    /**
     * 用来接收客户端的注册结果.
     *
     * @param context 上下文信息.
     * @param message 命令消息.
     */
    @Override
    public void onReceiveRegisterResult(final Context context,
                                        final MiPushCommandMessage message)
    {
        // Only a "register" result with code 0 changes state, storing the first argument as
        // mRegId; a failure is not logged beyond the call line.
        Log.v("cjlcjl", "onReceiveRegisterResult is called. "
                + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        if ("register".equals(command))
        {
            if (message.getResultCode() == 0L)
            {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared. "hh" is the
     * 12-hour clock with no AM/PM marker, so 14:05:09 on March 3 formats as "03-03 02:05:09".
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
