/*
 * Stand-in for the Easemob chat service (its SDK is not here, chat is not rebuilt): the chat user is
 * the app's logged-in user; each text typed to a service account is kept in memory in that
 * conversation (oldest first) and shown, nothing is sent anywhere and no reply ever comes.
 */
package cn.torvozo.msshop.ui.chat;

import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 客服聊天助手. */
public class MsshopHXSDKHelper {

    private static MsshopHXSDKHelper sInstance;

    /** 会话: 登录名 + "/" + 对方账号 -> 消息 */
    private final Map<String, List<String>> mConversations = new HashMap<String, List<String>>();

    public static synchronized MsshopHXSDKHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MsshopHXSDKHelper();
        }
        return sInstance;
    }

    /**
     * 聊天用户已登录 (即应用已登录)
     */
    public boolean isLogined() {
        return LoginUtil.isLoginCurrent(MsShopApplication.getInstance());
    }

    /**
     * 与 toUser 的会话中的消息 (发出一条后列表随之增加)
     */
    public synchronized List<String> getMessages(String toUser) {
        String key = AppDataCache.getInstance(MsShopApplication.getInstance()).getLoginname() + "/" + toUser;
        List<String> messages = mConversations.get(key);
        if (messages == null) {
            messages = new ArrayList<String>();
            mConversations.put(key, messages);
        }
        return messages;
    }

    /**
     * 发送一条文字消息给 toUser
     */
    public synchronized void sendTextMessage(String toUser, String text) {
        getMessages(toUser).add(text);
    }
}
