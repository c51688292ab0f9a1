/*
 * Computes power-of-two sample sizes for BitmapFactory from image bounds that were already read.
 */
package cn.torvozo.msshop.logic.business;

import android.graphics.BitmapFactory;

/**
 * 图片解码的缩放计算
 */
public class BitmapUtil {

	/** 不限短边时, 解码后最多的像素数 */
	private static final int MAX_PIXELS = 1280 * 1280;

	/**
	 * 按已读出尺寸 (inJustDecodeBounds) 算 inSampleSize, 取 2 的幂.
	 *
	 * @param minSideLength 解码后短边至少要有的像素; -1 不限, 只按像素总数 (1280*1280) 缩小
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength) {
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = 1;
		// Sizes that are not known (0 or less) leave the image unscaled at 1.
		if (width <= 0 || height <= 0) {
			return sampleSize;
		}
		// Any value of 0 or less selects the pixel-count mode, not only -1.
		if (minSideLength > 0) {
			// For example, 3000x2000 with 400: the short side halved gives 1000 and then 500, both
			// still at least 400, while 250 is not, so the result is 4.
			while (Math.min(width, height) / (sampleSize * 2) >= minSideLength) {
				sampleSize *= 2;
			}
		} else {
			// The long cast keeps the product from overflowing int; 3000x2000 gives 6,000,000 at 1
			// and 1,500,000 at 2, which is under 1,638,400, so the result is 2.
			while ((long) (width / sampleSize) * (height / sampleSize) > MAX_PIXELS) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
}
