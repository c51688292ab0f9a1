/*
 * Checks that external storage is mounted read-write; a read-only mount counts as unavailable.
 */
package cn.torvozo.msshop.util;

import android.os.Environment;

/**
 * 存储卡状态
 */
public class SDCardUtil {

	/**
	 * 存储卡是否已挂载可读写
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
