/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message. No
 * push service exists here; a message is made only by MiPushClient.deliverMessage, which a test
 * calls.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    String content;
    String topic;
    String alias;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + "}";
    }
}
