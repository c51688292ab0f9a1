/*
 * Displays product images full screen in a swipeable pager and lets the user save one to the photo
 * folder. The image URL list and the starting page arrive as the "imageList" and "position"
 * extras. ImagePageAdapter reports taps back through its listener: a single tap closes the screen
 * and a long press opens a one-option dialog. Saving tries the image loader's memory cache first,
 * then its disk cache, and only then downloads the image, with saveMyBitmap writing decoded
 * bitmaps as PNG.
 */
package cn.torvozo.msshop.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.adapter.ImagePageAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.FileUtils;
import cn.torvozo.msshop.view.widget.HackyViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProductBigPictureActivity extends BaseUiActivity implements
		ImagePageAdapter.ImageOperationListener {

	private ViewPager mViewPager;
	private int mShowPosition = 0;
	private ArrayList<String> mImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_pager);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		setContentView(mViewPager);
		Intent intent = getIntent();
		// Defaults to the first page when no position is passed.
		mShowPosition = intent.getIntExtra("position", 0);
		mImageList = intent.getStringArrayListExtra("imageList");
		initViewPager(mImageList);
	}

	private void initViewPager(ArrayList<String> imageList) {
		ImagePageAdapter adapter = new ImagePageAdapter(imageList , this); 
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(mShowPosition);
	}

	@Override
	public void onPhotoSingleTap(int position) {
		finishAnimationActivity();
	}

	@Override
	public void onLongPress(final int pos) {
		ArrayList<String> list = new ArrayList<String>();
		list.add("保存图片");
		PromptHelper.showSelectItemDialog(this, null, list, true,
				new ISelectItemListener() {
					@Override
					public void onSelectItem(int position) {

						// The dialog has a single entry, so its own position is not used; pos is
						// the page that was long-pressed.
						final String url = mImageList.get(pos);
						// The substring begins at the last slash and keeps it, so a URL ending in
						// /img/a.jpg yields "/a.jpg".
						final String filename = url.substring(url
								.lastIndexOf("/"));
						Logger.i(filename);
						Bitmap bitmap = ImageLoader.getInstance()
								.getMemoryCache().get(url);
						// A memory-cache miss falls back to the disk cache, which holds the
						// already-encoded image file.
						if (bitmap == null) {
							// 缓存中无
							File file = ImageLoader.getInstance()
									.getDiskCache().get(url);
							// A disk-cached file is copied byte for byte rather than decoded and
							// re-encoded.
							if (file != null) {
								// 磁盘缓存
								FileUtils.copyFile(file.getAbsolutePath(),
										SdcardConfig.PHOTO_FOLDER + "/"
												+ filename);
								PromptHelper.showToast(getApplicationContext(),
										"图片已经保存到" + SdcardConfig.PHOTO_FOLDER);
							} else {
								// 缓存也无...那进行下载吧
								ImageLoader.getInstance().loadImage(url,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												PromptHelper.showToast(
														getApplicationContext(),
														"图片保存失败!");
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												// A downloaded image is written only when a bitmap
												// arrived and external storage is mounted; every
												// other outcome, including load failure and
												// cancellation, ends in a failure or no-SD-card
												// toast.
												if (loadedImage != null) {
													if (Environment.MEDIA_MOUNTED
															.equals(Environment
																	.getExternalStorageState())) {
														if (saveMyBitmap(
																filename,
																loadedImage)) {
															PromptHelper
																	.showToast(
																			getApplicationContext(),
																			"图片已经保存到"
																					+ SdcardConfig.PHOTO_FOLDER);
														} else {
															PromptHelper
																	.showToast(
																			getApplicationContext(),
																			"图片保存失败!");
														}
													} else {
														PromptHelper
																.showLongToast(
																		getApplicationContext(),
																		"检测到没有SD卡!");
													}
												} else {
													PromptHelper.showToast(
															getApplicationContext(),
															"图片保存失败!");
												}
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												PromptHelper.showToast(
														getApplicationContext(),
														"图片保存失败!");
											}
										});
							}
						} else {
							// For a memory-cached bitmap, the same mount check applies, then the
							// bitmap is encoded through saveMyBitmap.
							if (Environment.MEDIA_MOUNTED.equals(
									Environment.getExternalStorageState())) {
								if (saveMyBitmap(filename, bitmap)) {
									PromptHelper
											.showToast(
													getApplicationContext(),
													"图片已经保存到"
															+ SdcardConfig.PHOTO_FOLDER);
								} else {
									PromptHelper.showToast(
											getApplicationContext(), "图片保存失败!");
								}

							} else {
								PromptHelper.showLongToast(
										getApplicationContext(), "检测到没有SD卡!");
							}
						}
					}
				});

	}

	/**
	 * 保存bitmap到文件中
	 * 
	 * @param fileName
	 * @param mBitmap
	 * @return 是否保存成功
	 */
	public boolean saveMyBitmap(String fileName, Bitmap mBitmap) {
		boolean isSuccess = false;
		// The file is named inside PHOTO_FOLDER. A missing folder and file are created first, and
		// an existing file is overwritten by the stream.
		File f = new File(SdcardConfig.PHOTO_FOLDER, fileName);
		FileOutputStream fOut = null;
		try {
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			fOut = new FileOutputStream(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any IOException while creating or opening the file leaves fOut null, which is reported
		// as a failed save without compressing.
		if (fOut == null) {
			return false;
		}
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
			// Success is set once flush and close both return without an IOException.
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

}
