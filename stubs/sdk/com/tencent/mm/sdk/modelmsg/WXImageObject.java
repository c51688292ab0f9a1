/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a shared image file. Sharing is not
 * rebuilt; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
