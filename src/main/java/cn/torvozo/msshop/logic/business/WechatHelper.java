/*
 * Shares a local image or a web page link through the WeChat SDK, to a chat session or to the
 * timeline. One lazily created instance creates the API from the application context and registers
 * the fixed app id. destroy clears the context, API and instance, so the next get builds and
 * registers a new one. Each send method builds a WXMediaMessage with a scaled thumbnail and wraps
 * it in a SendMessageToWX request with a time-based transaction id. It passes the request to
 * sendReq, choosing the session scene when isSendToWX is true and the timeline otherwise.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.torvozo.msshop.util.BitmapUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WechatHelper {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Thumbnail edge lengths in pixels: the square size for sendImageReq and sendwebpage, and the
	 * fixed width for sendCustomImageReq.
	 */
	private static final int THUMB_SIZE = 150;
	private static final int SMALL_THUMB_SIZE = 100;
	private Context context;
	private IWXAPI wxapi;
	private static WechatHelper instance;

	private WechatHelper(Context con) {
		context = con.getApplicationContext();
		wxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		wxapi.registerApp(APP_ID);
	}

	public static WechatHelper get(Context context) {
		if (instance == null) {
			instance = new WechatHelper(context);
		}
		return instance;
	}

	/**
	 * If no instance exists yet, get first creates and registers one, which is then cleared
	 * straight away.
	 */
	public static void onDestroy(Context context) {
		WechatHelper wechatHlper = get(context);
		wechatHlper.destroy();
	}

	public void destroy() {
		if (instance != null) {
			// On this object getWXAPI then returns null and checkWXAppISInstalled returns false,
			// while get builds a new instance.
			context = null;
			wxapi = null;
			instance = null;
		}
	}

	public IWXAPI getWXAPI() {
		return wxapi;
	}

	public boolean checkWXAppISInstalled() {
		if (wxapi != null) // IWXAPI 是第三方app和微信通信的openapi接口
			return wxapi.isWXAppInstalled();
		return false;
	}

	/**
	 * 发送图片文件
	 */
	public void sendImageReq(String title, File imgfile, boolean isSendToWX) {
		WXImageObject imgObj = new WXImageObject();
		// 设置文件路径
		imgObj.setImagePath(imgfile.getAbsolutePath());
		// 设置 WXMediaMessage 参数
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = title;
		msg.description = title;
		// 根据原图片生成所需大小的新的图片缩图
		Bitmap bmp = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
		// The image is scaled to 150 by 150 whatever its aspect ratio, and the decoded bitmap is
		// recycled right after scaling.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isSendToWX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxapi.sendReq(req);

	}

	public void sendCustomImageReq(String title, File imgfile, boolean isSendToWX) {
		WXImageObject imgObj = new WXImageObject();
		// 设置文件路径
		imgObj.setImagePath(imgfile.getAbsolutePath());
		// 设置 WXMediaMessage 参数
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = title;
		msg.description = title;

		// 根据原图片生成所需大小的新的图片缩图
		Bitmap bmp = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
		// Width is fixed at 100 and the height keeps the aspect ratio with integer division; e.g.
		// a 400 by 300 image gives 100 by 75.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, SMALL_THUMB_SIZE, (bmp.getHeight() * SMALL_THUMB_SIZE) / bmp.getWidth(), true);
		bmp.recycle();
		msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isSendToWX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxapi.sendReq(req);

	}

	/**
	 * 发送网页链接：
	 */
	public void sendwebpage(String titletext, String destext, String url, String picUrl, boolean isSendToWX) {
		Log.e("tag", "url=" + url);
		Log.e("tag", "picUrl=" + picUrl);
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = titletext;
			msg.description = destext;
			InputStream in = null;
			// The thumbnail is downloaded from picUrl on the calling thread and blocks it. Any
			// failure here only leaves thumbData unset, and the link is still sent.
			try {
				in = new URL(picUrl).openStream();
				Bitmap bmp = BitmapFactory.decodeStream(in);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = BitmapUtils.bmpToByteArray32k(thumbBmp, true, 32);
			} catch (Exception ee) {
				ee.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isSendToWX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			wxapi.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tag", e.getMessage());
		}
	}

	private String buildTransaction(final String type) {
		if (type == null) {
			// The type is followed by the current time in milliseconds, e.g. img at time 1000
			// gives img1000; a null type gives just the time.
			return String.valueOf(System.currentTimeMillis());
		} else {
			return type + System.currentTimeMillis();
		}
	}
}
