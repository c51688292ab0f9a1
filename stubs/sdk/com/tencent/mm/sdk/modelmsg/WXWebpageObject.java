/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a shared web page. Sharing is not
 * rebuilt; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
