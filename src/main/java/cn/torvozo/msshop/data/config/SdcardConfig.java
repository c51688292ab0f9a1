/*
 * Paths are fixed when the class loads; getInstance hands out one shared object, and its
 * initSdcard creates the folders.
 */
package cn.torvozo.msshop.data.config;

import android.os.Environment;

import java.io.File;

/**
 * SD卡上的目录：图片缓存、保存的图片、省市区数据库
 */
public class SdcardConfig {

	/**
	 * Read once at class load, so a later change of the external storage path is not picked up.
	 */
	public static final String SDCARD_FOLDER = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/msshop/";

	/** 图片缓存 */
	public static final String CACHE_FOLDER = SDCARD_FOLDER + "cache/";

	/** 保存、拍摄的图片 */
	public static final String PHOTO_FOLDER = SDCARD_FOLDER + "photo/";

	/** 省市区数据库 */
	public static final String ADDRESS_DB_CACHE_FILE = SDCARD_FOLDER + "address.db";

	private static SdcardConfig sInstance;

	public static synchronized SdcardConfig getInstance() {
		if (sInstance == null) {
			sInstance = new SdcardConfig();
		}
		return sInstance;
	}

	/**
	 * 建好各目录
	 */
	public void initSdcard() {
		// mkdirs also creates the parent msshop folder, which is where the address database file
		// lives.
		new File(CACHE_FOLDER).mkdirs();
		new File(PHOTO_FOLDER).mkdirs();
	}
}
