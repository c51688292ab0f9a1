/*
 * Shares a web page or a local image to QQ through the Tencent SDK. One shared instance holds the
 * application context and the SDK handle made from the fixed app id. getInstance also remembers
 * the latest Activity it was given. Both share methods build a parameter Bundle and pass it to
 * shareToQQ with that Activity, so call getInstance with an Activity before sharing.
 */
package cn.torvozo.msshop.logic.business;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.torvozo.msshop.R;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.List;

public class QQHelper
{
	// QQ开放平台appid
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	private Context mContext;

	private WeakReference<Activity> mActivity;

	private Tencent mTencent;

	private static QQHelper instance;

	private QQHelper(Context con)
	{
		// The singleton keeps the application context, so it holds no Activity strongly.
		mContext = con.getApplicationContext();
		mTencent = Tencent.createInstance(APP_ID, mContext);
	}

	public static QQHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new QQHelper(context);
		}
		// Each call with an Activity replaces the remembered one, even when the instance already
		// exists, while a non-Activity context leaves the earlier reference as it was.
		if (context instanceof Activity)
		{
			instance.mActivity = new WeakReference<Activity>((Activity) context);
		}
		return instance;
	}

	private Activity getActivity()
	{
		// Null when no Activity was ever given or when the weak reference has been cleared.
		return mActivity == null ? null : mActivity.get();
	}

	public boolean isQQClientAvailable(Context context)
	{
		final PackageManager packageManager = context.getPackageManager();
		// Scans every installed package and returns true on the first exact name match, so a null
		// or empty list gives false.
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				if (pinfo.get(i).packageName.equals("com.tencent.mobileqq"))
				{
					return true;
				}
			}
		}
		return false;
	}

	public void share(String pageUrl, String title, String picUrl, String content, IUiListener listener)
	{
		final Bundle bundle = new Bundle();
		// 这条分享消息被好友点击后的跳转URL。
		bundle.putString("targetUrl", pageUrl);
		// 分享的标题。
		bundle.putString("title", title);
		// 分享的图片URL
		bundle.putString("imageUrl", picUrl);
		// 分享的消息摘要
		bundle.putString("summary", content);
		// The app name sent is the app_name resource with the app id appended directly, with no
		// separator.
		bundle.putString("appName", mContext.getString(R.string.app_name) + APP_ID);
		mTencent.shareToQQ(getActivity(), bundle, listener);
	}

	// 分享图片
	public void shareImg(String imagePath, IUiListener listener)
	{
		Log.e("cjlcjl", "shareImg=" + imagePath);
		final Bundle params = new Bundle();
		// 5: 纯图片分享
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", imagePath);
		params.putString("appName", mContext.getString(R.string.app_name) + APP_ID);
		mTencent.shareToQQ(getActivity(), params, listener);
	}
}
