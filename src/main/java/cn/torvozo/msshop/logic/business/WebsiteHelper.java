/*
 * Builds signed URLs for the app's web pages and image upload. Each method takes the current Unix
 * time in seconds, appends a salt, hashes the result with MD5Util and adds time and sign as query
 * parameters. Every method except the upload one also puts the cached author id before the time
 * and sends it too. The appended parameters start with &, so a base URL passed in or given to
 * ApiUtils.serverUrl must already carry a query string.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.util.Log;

import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.util.MD5Util;
import cn.torvozo.msshop.util.StringUtil;

public class WebsiteHelper {

	private static WebsiteHelper sIntance;

	/**
	 * Lazily creates one shared instance; being synchronized, concurrent first calls still create
	 * only one.
	 */
	public static synchronized WebsiteHelper getInstance() {
		if (sIntance == null) {
			sIntance = new WebsiteHelper();
		}
		return sIntance;
	}

	public String getShaiDanQuanUrl(Context context, String userid, String proid, boolean mypost) {
		final StringBuilder website = new StringBuilder();
		website.append(ApiUtils.serverUrl("http://h5.market.example/index.php?m=Tfbmall&c=OneBuy&a=postlist"));
		// The user id and product id are added only when non-empty, while mypost is always sent as
		// 1 or 0.
		if (!StringUtil.isEmpty(userid)) {
			website.append("&userid=" + userid);
		}
		if (!StringUtil.isEmpty(proid)) {
			website.append("&proid=" + proid);
		}
		website.append("&mypost=" + (mypost ? "1" : "0"));
		String authorid = AppDataCache.getInstance(context).getAuthorid();
		// With no cached author id, 0 is both sent and signed, so the parameter and the hash
		// agree.
		if (StringUtil.isEmpty(authorid)) {
			authorid = "0";
		}
		final long time = System.currentTimeMillis() / 1000;
		// Example: author 42 at time 1000 hashes "421000" followed by the salt, with no
		// separators.
		final String keystr = authorid + time + "YOUR_SIGN_SALT";
		String mysign = MD5Util.Md5(keystr);
		website.append("&authorid=" + authorid + "&time=" + time + "&sign=" + mysign);
		Log.e("cjlcjl", "晒单圈地址=" + website.toString());
		return website.toString();
	}

	public String getShoperUrl(Context context,String mAgentUrl) {
		// Unlike getShaiDanQuanUrl, an empty author id is not replaced by 0 here; it is signed and
		// appended as it is.
		String authorid = AppDataCache.getInstance(context).getAuthorid();
		final long time = System.currentTimeMillis() / 1000;
		final String keystr = authorid + time + "YOUR_SIGN_SALT";
		final StringBuilder website = new StringBuilder();
		String mysign = MD5Util.Md5(keystr);
		website.append(mAgentUrl);
		website.append("&authorid=" + authorid + "&time=" + time + "&sign=" + mysign);
		Log.e("cjlcjl", website.toString());
		return website.toString();
	}
	
	public String getCodeUrl(Context context,String mEcodeUrl) {
		String authorid = AppDataCache.getInstance(context).getAuthorid();
		final long time = System.currentTimeMillis() / 1000;
		final String keystr = authorid + time + "YOUR_SIGN_SALT";
		final StringBuilder website = new StringBuilder();
		String mysign = MD5Util.Md5(keystr);
		website.append(mEcodeUrl);
		website.append("&authorid=" + authorid + "&time=" + time + "&sign=" + mysign);
		Log.e("cjlcjl", website.toString());
		return website.toString();
	}

	public String getUploadImageUrl(Context context) {
		final long time = System.currentTimeMillis() / 1000;
		// The upload signature covers only the time and the salt, with no author id.
		final String keystr = time + "YOUR_SIGN_SALT";
		final StringBuilder website = new StringBuilder();
		String mysign = MD5Util.Md5(keystr);
		website.append(ApiUtils.serverUrl("http://upload.market.example"));
		website.append("/mall/myagent/upload.php?type=publishPosts&time=" + time + "&sign=" + mysign);
		Log.e("cjlcjl", website.toString());
		return website.toString();
	}
}
