/*
 * Thin wrapper over one private SharedPreferences file, named "BaseDataCache" unless the caller
 * gives another name; every write goes through commit.
 */
package cn.torvozo.msshop.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值缓存（SharedPreferences），取不到时字符串为""，布尔为false
 */
public class BaseDataCache {

    private static final String DEFAULT_CACHE_NAME = "BaseDataCache";
    private final SharedPreferences mPreferences;

    public BaseDataCache(Context appContext) {
        this(appContext, DEFAULT_CACHE_NAME);
    }

    public BaseDataCache(Context appContext, String cacheName) {
        mPreferences = appContext.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes to disk before it returns, so the write blocks the calling thread; its
        // success result is discarded.
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key and a stored empty string both read as "", so callers cannot tell the two
        // apart.
        return mPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
