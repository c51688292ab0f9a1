/*
 * Keeps page data as strings in a named cache, keyed by page class and by the logged-in user, so
 * different accounts on one device do not see each other's saved pages. Call getInstance with a
 * non-null context before using the save, get or clear methods. Those methods read the login name
 * through the static context, and only getInstance sets it.
 */
package cn.torvozo.msshop.data.cache;

import android.content.Context;

public class ActivityDataCache extends BaseDataCache {

	private static final String CACHE_NAME = "ActivityDataCache";
	public static ActivityDataCache sDataCache;

	private static Context sContext;

	/**
	 * Synchronized lazy creation: the first call's context is kept and later arguments are
	 * ignored, so only a first call can throw on null.
	 */
	public static synchronized ActivityDataCache getInstance(Context context) {
		if (sDataCache == null) {
			if (context == null) {
				throw new IllegalArgumentException("context is null!");
			}
			sContext = context.getApplicationContext();
			sDataCache = new ActivityDataCache(sContext, CACHE_NAME);

		}
		return sDataCache;
	}

	public ActivityDataCache(Context appContext) {
		super(appContext);
	}

	public ActivityDataCache(Context appContext, String cacheName) {
		super(appContext, cacheName);
	}

	/**
	 * 按类名和当前用户名保存页面数据
	 */
	@SuppressWarnings("rawtypes")
	public void saveAvtivityData(Class mClass, String value) {
		// The key is the simple class name followed by the current login name; for example,
		// MainActivity and user01 give MainActivityuser01. Once the login name changes, the old
		// entry can no longer be reached.
		String key = mClass.getSimpleName()
				+ AppDataCache.getInstance(sContext).getLoginname();
		putString(key, value);
	}

	/**
	 * 获取保存的数据
	 */
	@SuppressWarnings("rawtypes")
	public String getActivityData(Class mClass) {
		String key = mClass.getSimpleName()
				+ AppDataCache.getInstance(sContext).getLoginname();
		return getString(key);
	}

	/**
	 * 清除缓存数据
	 */
	@SuppressWarnings("rawtypes")
	public void clearActivityData(Class mClass) {
		String key = mClass.getSimpleName()
				+ AppDataCache.getInstance(sContext).getLoginname();
		remove(key);
	}
}
