/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a share to a chat or to the timeline.
 * Sharing is not rebuilt: the stand-in IWXAPI only records the request (WXAPIFactory.SENT).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
