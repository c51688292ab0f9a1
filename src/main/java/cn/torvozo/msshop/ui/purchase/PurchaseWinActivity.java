/*
 * Shows the win screen for a purchase read from the "win" extra, with its period and name over an
 * endlessly spinning background. The entity's share image is downloaded through ImageLoader and
 * saved as a JPEG under the photo folder. The share button then sends that saved file to WeChat
 * friends, WeChat Moments or QQ. mImageFilePath links these steps: it stays empty until a save has
 * been attempted, saveBitmap clears it when opening or flushing the file fails, and sharing is
 * refused while it is empty. The check button opens the purchase product list and closes this
 * screen.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.ScreenUtil;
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

public class PurchaseWinActivity extends BaseWorkerActivity implements View.OnClickListener, ImageLoadingListener
{
	private ImageView			mIvClose;
	private ImageView			mIvBackground;
	private ImageView			mIvSuccess;
	private TextView			mTvNumber;
	private TextView			mTvName;

	private Button				mBtnCheck;
	private Button				mBtnShare;

	/**
	 * Path of the saved share image; empty means there is nothing to share yet.
	 */
	private String				mImageFilePath	= "";

	private PurchaseWinEnitity	mPurchaseWinEnitity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_win);

		// 状态栏背景色
		setStatusBarTint(this, getResources().getColor(R.color.common_black_transparent));

		// 初始化变量
		initView();

		// 初始化数据
		initData();
	}

	/**
	 * 初始化变量
	 */
	private void initView()
	{
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mIvBackground = (ImageView) findViewById(R.id.iv_background);
		mIvSuccess = (ImageView) findViewById(R.id.iv_success);
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvName = (TextView) findViewById(R.id.tv_name);

		mBtnCheck = (Button) findViewById(R.id.btn_check);
		mBtnShare = (Button) findViewById(R.id.btn_share);

		mIvClose.setOnClickListener(this);
		mBtnCheck.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 中将信息实体类
		mPurchaseWinEnitity = (PurchaseWinEnitity) getIntent().getSerializableExtra("win");
		// 设置期数
		mTvNumber.setText("第" + mPurchaseWinEnitity.getFd_onebuylist_index() + "期");
		mTvName.setText(mPurchaseWinEnitity.getFd_onebuylist_name());

		// 设置背景比例
		ViewGroup.LayoutParams lp = mIvSuccess.getLayoutParams();
		// Width is the screen width minus 60dp, and height keeps an 890:556 ratio; for example,
		// 1080px at density 3 gives 1080 - 180 = 900 wide and 900 * 556 / 890 = 562 high after
		// integer division.
		lp.width = ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(60.0f);
		lp.height = lp.width * 556 / 890;
		mIvSuccess.setLayoutParams(lp);

		// 背景循环旋转
		RotateAnimation in = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		in.setFillAfter(true);
		in.setDuration(5 * 1000);
		in.setRepeatCount(-1);
		mIvBackground.startAnimation(in);

		// 加载分享图片
		ImageLoader.getInstance().loadImage(mPurchaseWinEnitity.getShareImg(), this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_check:
		{
			//查看
			Intent it = new Intent(this, PurchaseAccountProductActivity.class);
			startActivity(it);
			finish();
		}
			break;
		case R.id.btn_share:
		{
			//分享
			List<String> items = new ArrayList<String>();
			items.add("微信好友");
			items.add("微信朋友圈");
			items.add("QQ");

			PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener()
			{
				@Override
				public void onSelectItem(int position)
				{
					// Sharing waits for the saved file; position 0 (friends) passes true, position
					// 1 (Moments) passes false, and any other position goes to QQ.
					if (StringUtil.isEmpty(mImageFilePath))
					{
						showToast("分享失败");
					}
					else
					{
						if (position == 0)
						{
							shareToWeChat(true);
						}
						else if (position == 1)
						{
							shareToWeChat(false);
						}
						else
						{
							shareToQQ();
						}
					}
				}
			});
		}
			break;
		default:
			break;
		}
	}

	private void shareToQQ()
	{
		// Without the QQ client, a one-item dialog opens the app market page for the QQ package.
		if (QQHelper.getInstance(this).isQQClientAvailable(this))
		{
			// 分享图片
			QQHelper.getInstance(this).shareImg(mImageFilePath, null);
		}
		else
		{
			List<String> items = new ArrayList<String>();
			items.add("立即前往下载");

			PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_qq_not_install), items, true,
					new ISelectItemListener()
					{
						@Override
						public void onSelectItem(int position)
						{
							Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
		}
	}

	private void shareToWeChat(final boolean isToWechat)
	{
		// The WeChat send runs on a new worker thread with an empty title and the saved file;
		// without WeChat, the market page for its package is offered.
		if (WechatHelper.get(this).checkWXAppISInstalled())
		{
			// 已安装微信，直接进行分享
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					File imgFile = new File(mImageFilePath);
					WechatHelper.get(PurchaseWinActivity.this).sendCustomImageReq("", imgFile, isToWechat);
				}
			}).start();
		}
		else
		{
			List<String> items = new ArrayList<String>();
			items.add("立即前往下载");

			PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_not_install), items, true,
					new ISelectItemListener()
					{
						@Override
						public void onSelectItem(int position)
						{
							Uri uri = Uri.parse("market://details?id=com.tencent.mm");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		if (loadedImage != null)
		{
			// The file name is the last "/" segment of the entity's share URL, not of imageUri:
			// for example, ".../img/a.jpg" is saved as PHOTO_FOLDER + "a.jpg".
			String[] temp = mPurchaseWinEnitity.getShareImg().split("\\/");
			mImageFilePath = SdcardConfig.PHOTO_FOLDER + temp[temp.length - 1];
			// The path is set before saving so that saveBitmap can clear it again when the write
			// fails.
			saveBitmap(loadedImage, mImageFilePath);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	/**
	 * 保存图片
	 * 
	 * @param mBitmap
	 * @param fileName
	 */
	public void saveBitmap(Bitmap mBitmap, String fileName)
	{
		// Writes at JPEG quality 100; a failed flush clears the share path, while a failed close
		// is only printed.
		if (mBitmap != null)
		{
			File f = new File(fileName);
			FileOutputStream fOut = null;
			try
			{
				fOut = new FileOutputStream(f);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			// If the file could not be opened, nothing is written and there is nothing to share.
			if (fOut == null)
			{
				mImageFilePath = "";
				return;
			}
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			try
			{
				fOut.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mImageFilePath = "";
			}
			try
			{
				fOut.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

}
