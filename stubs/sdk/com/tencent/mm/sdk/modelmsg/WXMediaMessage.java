/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the content of a share (title, text,
 * thumbnail and a web page or image object). Sharing is not rebuilt; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What is shared: a web page or an image. */
    public interface IMediaObject {
    }
}
