/*
 * Lists the products the account has won, page by page, using the same getRequest,
 * parseRequestListResult and setAdapter cycle over mDataList. From a row the user can share an
 * image, open a post screen or open a status screen. Sharing runs in stages: adapterClick stores
 * mShareChannel and mShareImgUrl and starts an image load. onLoadingComplete saves the bitmap to a
 * file and posts MSG_BACK_SHARE. handleBackgroundMessage then sends that file through the chosen
 * channel. mSaiPos remembers the row behind the last detail or post launch, so onActivityResult
 * can update that row in place.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountProductAdapter;
import cn.torvozo.msshop.ui.base.BaseListActivity;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseAccountProductActivity extends BaseListActivity<PurchaseProductEnitity> implements View.OnClickListener,
		IAdapterClickListener, ImageLoadingListener {

	private PurchaseAccountProductAdapter mAdapter;
	private ArrayList<PurchaseProductEnitity> mDataList;
	private ImageView mIvBack;
	private TextView mTvTitle;
	/**
	 * URL of the image being shared; its last path segment also becomes the saved file name.
	 */
	private String mShareImgUrl = "";
	/**
	 * Share target, set to the dialog choice plus one: 1 and 2 go through WechatHelper, 3 through
	 * QQHelper.
	 */
	private int mShareChannel = 1;
	/**
	 * Index into mDataList of the row whose result is awaited in onActivityResult.
	 */
	private int mSaiPos = 0;

	/**
	 * What value of the background message that carries the saved image path.
	 */
	private static final int MSG_BACK_SHARE = 0x301;
	/**
	 * Request codes that tell the two activity results apart in onActivityResult.
	 */
	private static final int ADD_SAI = 102;
	private static final int GOTO_DETAIL = 103;

	@Override
	protected void initViewData() {
		if (mDataList == null)
			mDataList = new ArrayList<PurchaseProductEnitity>();

		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvTitle.setText("获得商品");

		mIvBack.setOnClickListener(this);

		// mDataList and the title bar are set up before the base class initialises the list.
		super.initViewData();

		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.btn_empty:
					Intent it = new Intent(PurchaseAccountProductActivity.this, MainActivity.class);
					it.putExtra("onebuy", true);
					startActivity(it);
					finish();
					break;
				case R.id.layout_load_faile:
					mTlLoading.show(1);
					sendEmptyBackgroundMessage(1);
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header count is subtracted and the result kept in mSaiPos, so the GOTO_DETAIL result
		// updates this same row.
		mSaiPos = position - mListView.getHeaderViewsCount();
		PurchaseProductEnitity product = mDataList.get(mSaiPos);
		Intent it = new Intent(this, PurchaseAccountProductStatusActivity.class);
		it.putExtra("onebuylist_id", product.getOnebuylist_id());
		startActivityForResult(it, GOTO_DETAIL);
	}

	@Override
	protected void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new PurchaseAccountProductAdapter(mDataList, true);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		if (mDataList.size() == 0) {
			mTlLoading.show(5, "暂时没有记录哦", "马上试试手气", getResources().getColor(R.color.common_orange),
					R.drawable.btn_orange);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<PurchaseProductEnitity> getDataList() {
		return mDataList;
	}

	@Override
	public void adapterClick(int id, final int position) {
		switch (id) {
		case R.id.tv_share:
			List<String> items = new ArrayList<String>();
			items.add("微信好友");
			items.add("微信朋友圈");
			items.add("QQ");
			PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener() {
				@Override
				public void onSelectItem(int pos) {
					// Choice 0 gives channel 1, choice 1 gives channel 2, and choice 2 gives
					// channel 3.
					mShareChannel = pos + 1;
					// The first two choices need the client checked by WechatHelper. If it is
					// missing, a dialog offers its app store page instead of sharing.
					if (pos != 2 && !WechatHelper.get(PurchaseAccountProductActivity.this).checkWXAppISInstalled()) {
						List<String> items = new ArrayList<String>();
						items.add("立即前往下载");
						PromptHelper.showSelectItemDialog(PurchaseAccountProductActivity.this,
								PurchaseAccountProductActivity.this.getString(R.string.common_text_not_install), items, true,
								new ISelectItemListener() {
									@Override
									public void onSelectItem(int position) {
										Uri uri = Uri.parse("market://details?id=com.tencent.mm");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
					} else if (pos == 2 && !QQHelper.getInstance(PurchaseAccountProductActivity.this).isQQClientAvailable(PurchaseAccountProductActivity.this)) {
						List<String> items = new ArrayList<String>();
						items.add("立即前往下载");
						PromptHelper.showSelectItemDialog(PurchaseAccountProductActivity.this,
								PurchaseAccountProductActivity.this.getString(R.string.common_text_qq_not_install), items, true,
								new ISelectItemListener() {
									@Override
									public void onSelectItem(int position) {
										Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
					} else {
						// The image is loaded with this activity as the listener, so sharing
						// continues in onLoadingComplete. position is the final parameter captured
						// from adapterClick.
						mShareImgUrl = mDataList.get(position).getShareImg();
						ImageLoader.getInstance().loadImage(mShareImgUrl, PurchaseAccountProductActivity.this);
					}
				}
			});
			break;
		case R.id.tv_sai:
			// Adapter positions have no header offset, so position is stored as-is for the ADD_SAI
			// result.
			mSaiPos = position;
			Intent it = new Intent(this, PurchaseShareActivity.class);
			it.putExtra("id", mDataList.get(position).getAwardid());
			startActivityForResult(it, ADD_SAI);
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the bitmap as JPEG at quality 100. A null bitmap writes nothing. If the file cannot
	 * be opened, the method returns without writing. Flush and close errors are only printed, so
	 * callers must check the file themselves.
	 */
	public void saveBitmap(Bitmap mBitmap, String fileName) {// 这个方法是把获取的图片保存到本地手机上

		if (mBitmap != null) {
			File f = new File(fileName);
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected String getRequest(boolean refresh) {
		HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
		// Page 1 on refresh, otherwise the base class's current page index.
		String request = helper.getPurchaseProduct(refresh ? 1 : mCurPageIndex);
		return request;
	}

	@Override
	protected void parseRequestListResult(String result, boolean refresh) {
		// A refresh replaces the list; other loads append the next page.
		if (refresh)
			mDataList.clear();
		mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseProduct(result.toString()));
		testLog();
	}

	/**
	 * 指定测试账号登录时，把中奖物品统计写入日志文件
	 */
	private void testLog() {
		// Runs only when the cached login name equals the fixed test account. It sums getTotalnum
		// over every loaded row; for example, rows with 5 and 3 log a total of 8 and a count of 2.
		if (AppDataCache.getInstance(this).getLoginname().equals("10000000000")) {
			int number = 0;
			for (int i = 0; i < mDataList.size(); i++) {
				number += mDataList.get(i).getTotalnum();
			}

			LogFile.oneBuyFile("account_product", "中奖物品总金额=" + number + "\n中奖总数量=" + mDataList.size());
		}
	}

	/**
	 * 后台消息处理
	 */
	@Override
	public void handleBackgroundMessage(android.os.Message msg) {
		// The base class handles its own messages first, such as reload message 1.
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_SHARE:
			// Channels 1 and 2 differ only in the boolean passed to sendCustomImageReq; channel 3
			// passes the path string to QQHelper.
			switch (mShareChannel) {
			case 1:
				File imgFile = new File(msg.obj.toString());
				WechatHelper.get(this).sendCustomImageReq("", imgFile, true);
				break;
			case 2:
				File imgFile2 = new File(msg.obj.toString());
				WechatHelper.get(this).sendCustomImageReq("", imgFile2, false);
				break;
			case 3:
				QQHelper.getInstance(this).shareImg(msg.obj.toString(), null);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap ends the share silently, with no toast.
		if (loadedImage != null) {
			// The file name is the last segment after '/': a URL ending in "/x/b.jpg" saves to
			// PHOTO_FOLDER plus "b.jpg".
			String[] temp = mShareImgUrl.split("\\/");
			String mImageFilePath = SdcardConfig.PHOTO_FOLDER + temp[temp.length - 1];
			saveBitmap(loadedImage, mImageFilePath);
			// saveBitmap hides its failures, so the share proceeds only if the file now exists.
			// Otherwise the user sees a failure toast.
			if (!StringUtil.isEmpty(mImageFilePath) && new File(mImageFilePath).isFile()) {
				Message msg = new Message();
				msg.what = MSG_BACK_SHARE;
				msg.obj = mImageFilePath;
				sendBackgroundMessage(msg);
			} else {
				showToast("分享失败");
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results change a row; cancelled screens leave the list untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_SAI) {
				// The index is checked against the current list, which a refresh may have
				// shortened since the launch.
				if (mDataList != null && mDataList.size() > mSaiPos) {
					PurchaseProductEnitity enitity = mDataList.get(mSaiPos);
					// Sets ispost to 1, then setAdapter redraws the list.
					enitity.setIspost(1);
					mDataList.set(mSaiPos, enitity);
					setAdapter();
				}
			} else if (requestCode == GOTO_DETAIL) {
				if (mDataList == null || mDataList.size() <= mSaiPos)
					return;
				// Both flags default to false when the detail screen did not set them.
				boolean sai = data.getBooleanExtra("sai", false);
				boolean receive = data.getBooleanExtra("receive", false);
				PurchaseProductEnitity enitity = mDataList.get(mSaiPos);
				if (sai) {
					enitity.setIspost(1);
				}
				if (receive) {
					enitity.setOrder_state("已收货");
				}
				mDataList.set(mSaiPos, enitity);
				setAdapter();
			}
		}
	}
}
