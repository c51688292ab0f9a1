/*
 * Turns a Bitmap into compressed bytes, either lossless PNG or JPEG shrunk toward a size cap. Both
 * methods can recycle the source bitmap once the bytes are written.
 */
package cn.torvozo.msshop.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字节 (分享缩略图用)
 */
public class BitmapUtils {

	/**
	 * 图片压成 PNG 字节
	 *
	 * @param needRecycle 转完后回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, so the bytes are already in the stream; the caller
			// must not draw bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 图片压成 JPEG 字节, 逐步降低质量直到不超过 maxKb 千字节
	 *
	 * @param needRecycle 转完后回收图片
	 */
	public static byte[] bmpToByteArray32k(Bitmap bmp, boolean needRecycle, int maxKb) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		// Quality steps 100, 90, …, 10. If quality 10 still exceeds the cap, the oversized result
		// is returned. maxKb 32 means a limit of 32768 bytes.
		while (output.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
