/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushCommandMessage): the result of a
 * push command (register, set-alias, subscribe-topic ...). The stand-in push service answers no
 * command, so none is made here.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    String command;
    List<String> commandArguments;
    long resultCode;
    String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments
                + ", resultCode=" + resultCode + ", reason=" + reason + "}";
    }
}
