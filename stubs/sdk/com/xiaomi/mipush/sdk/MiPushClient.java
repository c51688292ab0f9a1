/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). Push is not rebuilt:
 * the calls only record what the app asked for (the registered app id, topics, aliases, paused)
 * and answer nothing. A message reaches the app only when a test calls deliverMessage, which
 * broadcasts it to the app's PushMessageReceiver (see there).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {

    public static String registeredAppId;
    public static final Set<String> TOPICS = new LinkedHashSet<String>();
    public static final Set<String> ALIASES = new LinkedHashSet<String>();
    public static boolean paused;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void subscribe(Context context, String topic, String category) {
        TOPICS.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        TOPICS.remove(topic);
    }

    public static void setAlias(Context context, String alias, String category) {
        ALIASES.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        ALIASES.remove(alias);
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    /**
     * For tests: sends a pass-through message with the content (and the topic or alias it was
     * pushed to, either may be null) to the app's push receiver.
     */
    public static void deliverMessage(Context context, String content, String topic, String alias) {
        MiPushMessage message = new MiPushMessage();
        message.content = content;
        message.topic = topic;
        message.alias = alias;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
