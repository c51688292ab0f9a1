/*
 * Decides whether a user counts as logged in from cached credentials alone, with no server call.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.text.TextUtils;

import cn.torvozo.msshop.data.cache.AppDataCache;

public class LoginUtil {
	/**
	 * 返回是否已经登陆
	 * 
	 * @return true 已经登陆 false 未登陆
	 */
	public static boolean isLoginCurrent(Context context) {

		AppDataCache cache=AppDataCache.getInstance(context);

		// TextUtils.isEmpty treats null as empty, so any of the three values that was never set
		// reads as logged out.
		if (!TextUtils.isEmpty(cache.getLoginpwd())
			
			&&!TextUtils.isEmpty(cache.getLoginname())
				
				&&!TextUtils.isEmpty(cache.getAuthorid())) {
			return true;
		} else {
			return false;
		}
	}
}
