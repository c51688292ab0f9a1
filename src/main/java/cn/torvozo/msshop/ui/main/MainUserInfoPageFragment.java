/*
 * Runs the user's personal-center screen: it binds the views, shows a logged-in or logged-out
 * state from cached login data, and fills the numbers from a panel-info request to the server. A
 * scroll listener collapses a large header avatar into the title bar as the page scrolls. Taps
 * open other activities, and most of them send the user to the login screen first when no one is
 * logged in. initUserInfo stores the fetched data, the default order tab (mIndex) and three page
 * links, and onClick reads them later. A broadcast receiver re-runs the login-state and fetch
 * steps, and onDestroy unregisters it and cancels requests under the same tag that getUserInfo
 * uses.
 */
package cn.torvozo.msshop.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.UserPersonalInfoData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.WebsiteHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.mine.MineCollectProductActivity;
import cn.torvozo.msshop.ui.mine.MineCollectShopActivity;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.mine.MineSettingActivity;
import cn.torvozo.msshop.ui.purchase.MessageCenterActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountJoinActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseChargeActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.BorderScrollView;
import cn.torvozo.msshop.view.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心界面
 */
public class MainUserInfoPageFragment extends Fragment implements View.OnClickListener {
	/**
	 * Title-bar copies of the avatar and the chat icon. They start transparent and fade in as the
	 * page scrolls.
	 */
	private RoundImageView mIvAvatarTitle;
	private ImageView mIvChatTitle;
	/**
	 * Header avatar. It is visible only when the scroll offset is exactly 0, and its size and left
	 * margin follow the shadow avatar.
	 */
	private RoundImageView mIvAvatar;
	private TextView mTvName;
	private TextView mTvGrowth;
	private TextView mTvAccount;
	private TextView mTvBalance;
	private Button mBtnLogin;
	private Button mBtnCharge;
	private RelativeLayout mRlLogin;
	private RelativeLayout mRlInfo;
	private RelativeLayout mRlTitle;
	private ImageView mIvChat;
	private TextView mTvTodayProfit;
	private TextView mTvSumProfit;
	private RelativeLayout mRlPurchase;
	private LinearLayout mLlPurchaseJoin;
	private LinearLayout mLlPurchaseGoods;
	private LinearLayout mLlPurchaseSai;
	private TextView mTvJoinRecord;
	private TextView mTvGoodsRecord;
	private TextView mTvSaiRecord;
	private TextView mTvOrder;
	private TextView mTvWaitPay;
	private TextView mTvWaitReceive;
	private TextView mTvFinish;
	private TextView mTvWaitSend;
	private TextView mTvCollectShopNum;
	private TextView mTvCollectProductNum;
	private RelativeLayout mRlCollectShop;
	private RelativeLayout mRlCollectProduct;
	private RelativeLayout mRlShoper;
	private RelativeLayout mRlAddress;
	private TextView mTvAddressTip;
	private TextView mTvMessageNum;
	private RelativeLayout mRlMessage;
	private RelativeLayout mRlSetting;
	private RelativeLayout mRlAbout;
	private RelativeLayout mRlEcode;
	private RelativeLayout mRlIntrodu;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	private LoginReceiver mLoginReceiver;
	private int mIndex = 0;// 标记order跳转哪个选项卡
	private TextView mTvTitle;
	private BorderScrollView mSvContainer;
	/**
	 * Fully transparent white at first. onScrollChange recomputes it on every scroll step, so only
	 * the alpha channel changes.
	 */
	private int mTitleColor = 0x00FFFFFF;
	/**
	 * Moving copy of the avatar that shrinks and slides toward the title bar while scrolling. It
	 * is set GONE once it has settled at its end position.
	 */
	private RoundImageView mIvAvatarShadow;
	/**
	 * 头像左距离
	 */
	private int mLeftMargin = 0;
	/**
	 * 滑动的头像左距离
	 */
	private int mLeftEndMargin = 0;
	/**
	 * 头像顶部距离
	 */
	private int mTopMargin = 0;
	/**
	 * Y轴滑动距离
	 */
	private int mYDistance = 0;
	/**
	 * x轴滑动距离
	 */
	private int mXDistance = 0;
	/**
	 * 头像原始大小
	 */
	private int mOriginalSize = 0;
	/**
	 * 缩小的高宽大小
	 */
	private int mReduceSize = 0;
	/**
	 * Count badges on the order icons. They are hidden whenever the matching count is 0.
	 */
	private TextView mTvWaitPayTip;
	private TextView mTvWaitReceiveTip;
	private TextView mTvWaitSendTip;
	// 用户信息
	private UserPersonalInfoData mUserPersonalInfoData;

	/**
	 * Factory method. The bundle is attached with setArguments, so the Fragment framework keeps it
	 * when it recreates the fragment.
	 */
	public static MainUserInfoPageFragment getInstance(Bundle bundle) {
		MainUserInfoPageFragment f = new MainUserInfoPageFragment();
		f.setArguments(bundle);
		return f;
	}

	/**
	 * The order matters here. initView must run first because initLoginStatus uses mImageLoader,
	 * mOption and the bound views. Then the receiver is registered and the panel request is sent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userinfopage, container,
				false);
		initView(view);
		initLoginStatus(LoginUtil.isLoginCurrent(getActivity()));
		registerBroadcast();
		getUserInfo();
		return view;
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		// The receiver is registered on the host activity for the three actions that LoginReceiver
		// handles. onDestroy unregisters it.
		mLoginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.userinfo.action");
		filter.addAction("login.success.action");
		filter.addAction("login.out.success.action");
		getActivity().registerReceiver(mLoginReceiver, filter);
	}

	/**
	 * NewApi is suppressed because setImageAlpha needs API 16. Both call sites check
	 * Build.VERSION.SDK_INT before using it.
	 */
	@SuppressLint("NewApi")
	private void initView(View view) {
		mRlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvTitle.setText("我的");
		mIvAvatarTitle = (RoundImageView) view
				.findViewById(R.id.iv_avatar_title);
		mIvChatTitle = (ImageView) view.findViewById(R.id.iv_chat_title);
		// The title bar starts fully transparent. onScrollChange raises its alpha as the page
		// scrolls.
		mRlTitle.setAlpha(0);
		// Avatar animation geometry in pixels. The avatar starts at left 15dp, top 35dp and size
		// 70dp. Over mYDistance (23dp) of scroll it moves left 3dp and up 23dp and shrinks by
		// 46dp, ending at left 12dp, top 12dp and size 24dp. The end left matches mLeftEndMargin.
		mLeftMargin = ScreenUtil.dip2px(15);
		mTopMargin = ScreenUtil.dip2px(35);
		mXDistance = ScreenUtil.dip2px(3);
		mYDistance = ScreenUtil.dip2px(23);
		mLeftEndMargin = ScreenUtil.dip2px(12);
		mReduceSize = ScreenUtil.dip2px(46);
		mOriginalSize = ScreenUtil.dip2px(70);
		mTitleColor = Color.argb(0, 255, 255, 255);
		mTvTitle.setTextColor(mTitleColor);
		// Both branches take an alpha from 0 to 255. API 16+ uses setImageAlpha, and older
		// versions use the ImageView int alpha setter.
		if (Build.VERSION.SDK_INT >= 16) {
			mIvAvatarTitle.setImageAlpha(0);
			mIvChatTitle.setImageAlpha(0);
		} else {
			mIvAvatarTitle.setAlpha(0);
			mIvChatTitle.setAlpha(0);
		}
		mIvAvatarTitle.setOnClickListener(this);
		mIvChatTitle.setOnClickListener(this);
		mSvContainer = (BorderScrollView) view.findViewById(R.id.sv_container);
		mIvAvatarShadow = (RoundImageView) view
				.findViewById(R.id.iv_avatar_shadow);
		mIvAvatar = (RoundImageView) view.findViewById(R.id.iv_avatar);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvGrowth = (TextView) view.findViewById(R.id.tv_growth);
		mTvAccount = (TextView) view.findViewById(R.id.tv_account);
		mTvBalance = (TextView) view.findViewById(R.id.tv_balance);
		mBtnLogin = (Button) view.findViewById(R.id.btn_login);
		mBtnCharge = (Button) view.findViewById(R.id.btn_charge);
		mRlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
		mRlInfo = (RelativeLayout) view.findViewById(R.id.rl_info);
		mIvChat = (ImageView) view.findViewById(R.id.iv_chat);

		mTvAccount.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnCharge.setOnClickListener(this);
		mIvChat.setOnClickListener(this);

		mTvTodayProfit = (TextView) view.findViewById(R.id.tv_today_profit);
		mTvSumProfit = (TextView) view.findViewById(R.id.tv_sum_profit);

		mRlPurchase = (RelativeLayout) view.findViewById(R.id.rl_purchase);
		mLlPurchaseJoin = (LinearLayout) view
				.findViewById(R.id.ll_purchase_join);
		mLlPurchaseGoods = (LinearLayout) view
				.findViewById(R.id.ll_purchase_goods);
		mLlPurchaseSai = (LinearLayout) view.findViewById(R.id.ll_purchase_sai);
		mTvJoinRecord = (TextView) view.findViewById(R.id.tv_join_record);
		mTvGoodsRecord = (TextView) view.findViewById(R.id.tv_goods_record);
		mTvSaiRecord = (TextView) view.findViewById(R.id.tv_sai_record);
		mRlPurchase.setOnClickListener(this);
		mLlPurchaseJoin.setOnClickListener(this);
		mLlPurchaseGoods.setOnClickListener(this);
		mLlPurchaseSai.setOnClickListener(this);

		mTvOrder = (TextView) view.findViewById(R.id.tv_order);
		mTvWaitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
		mTvWaitReceive = (TextView) view.findViewById(R.id.tv_wait_receive);
		mTvFinish = (TextView) view.findViewById(R.id.tv_finish);
		mTvWaitSend = (TextView) view.findViewById(R.id.tv_wait_send);

		mTvWaitPayTip = (TextView) view.findViewById(R.id.tv_wait_pay_tip);
		mTvWaitReceiveTip = (TextView) view
				.findViewById(R.id.tv_wait_receive_tip);
		mTvWaitSendTip = (TextView) view.findViewById(R.id.tv_wait_send_tip);

		mTvWaitSend.setOnClickListener(this);
		mTvWaitPay.setOnClickListener(this);
		mTvWaitReceive.setOnClickListener(this);
		mTvFinish.setOnClickListener(this);
		mTvOrder.setOnClickListener(this);

		mTvCollectShopNum = (TextView) view
				.findViewById(R.id.tv_collect_shop_num);
		mTvCollectProductNum = (TextView) view
				.findViewById(R.id.tv_collect_product_num);
		mRlCollectShop = (RelativeLayout) view
				.findViewById(R.id.rl_collect_shop);
		mRlCollectProduct = (RelativeLayout) view
				.findViewById(R.id.rl_collect_product);
		mRlCollectShop.setOnClickListener(this);
		mRlCollectProduct.setOnClickListener(this);

		mRlShoper = (RelativeLayout) view.findViewById(R.id.rl_shoper);
		mRlShoper.setOnClickListener(this);

		mRlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
		mTvAddressTip = (TextView) view.findViewById(R.id.tv_address_tip);
		mRlAddress.setOnClickListener(this);

		mTvMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
		mTvMessageNum.setVisibility(View.GONE);
		mRlMessage = (RelativeLayout) view.findViewById(R.id.rl_message);
		mRlMessage.setOnClickListener(this);

		mRlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		mRlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);

		mRlEcode = (RelativeLayout) view.findViewById(R.id.rl_ecode);
		mRlIntrodu = (RelativeLayout) view.findViewById(R.id.rl_introdu);

		mRlAbout.setOnClickListener(this);
		mRlSetting.setOnClickListener(this);
		mRlEcode.setOnClickListener(this);
		mRlIntrodu.setOnClickListener(this);

		// Shared ImageLoader singleton. The display options are built from the default round head
		// drawable and reused for all three avatar views.
		mImageLoader = ImageLoader.getInstance();
		mOption = DisplayImageOptionsFactory
				.build(R.drawable.ic_default_round_head);

		// setCompoundDrawables draws each icon at the bounds set on it, so every order icon gets a
		// fixed dp size, for example 27×21dp for wait-pay.
		Drawable pay = getResources()
				.getDrawable(R.drawable.ic_order_wait_pay);
		pay.setBounds(0, 0, ScreenUtil.dip2px(27), ScreenUtil.dip2px(21));
		mTvWaitPay.setCompoundDrawables(null, pay, null, null);

		Drawable send = getResources().getDrawable(
				R.drawable.ic_order_wait_send);
		send.setBounds(0, 0, ScreenUtil.dip2px(28), ScreenUtil.dip2px(24));
		mTvWaitSend.setCompoundDrawables(null, send, null, null);

		Drawable receive = getResources().getDrawable(
				R.drawable.ic_order_wait_receive);
		receive.setBounds(0, 0, ScreenUtil.dip2px(28), ScreenUtil.dip2px(24));
		mTvWaitReceive.setCompoundDrawables(null, receive, null, null);

		Drawable finish = getResources().getDrawable(R.drawable.ic_order_finish);
		finish.setBounds(0, 0, ScreenUtil.dip2px(25), ScreenUtil.dip2px(24));
		mTvFinish.setCompoundDrawables(null, finish, null, null);

		// Only onScrollChange does any work. The top and bottom callbacks are empty.
		mSvContainer.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onScrollChange(int value) {
				// Title alpha is value/2, capped at 255 from 510 px on. For example, a scroll of
				// 200 px gives 100/255 ≈ 0.39, and a scroll of 510 px or more gives 1.0. The text
				// colour uses the same alpha.
				mRlTitle.setAlpha((value >= 510 ? 255 : (value / 2)) / 255f);
				mTitleColor = Color.argb(value >= 510 ? 255 : (value / 2), 255,
						255, 255);
				mTvTitle.setTextColor(mTitleColor);
				if (Build.VERSION.SDK_INT >= 16) {
					// The title avatar stays at alpha 0 until the scroll reaches mYDistance, which
					// is when the shadow avatar arrives at the title bar. After that it uses the
					// same value/2 ramp as the chat icon.
					mIvAvatarTitle
							.setImageAlpha(value >= 510 ? 255 : (value >= mYDistance ? (value / 2)
									: 0));
					mIvChatTitle.setImageAlpha(value >= 510 ? 255 : (value / 2));
				} else {
					mIvAvatarTitle
							.setAlpha(value >= 510 ? 255 : (value >= mYDistance ? (value / 2)
									: 0));
					mIvChatTitle.setAlpha(value >= 510 ? 255 : (value / 2));
				}

				// Any non-zero scroll hides the header avatar, and the shadow avatar takes over
				// the animation. INVISIBLE keeps its layout space.
				if (value == 0) {
					mIvAvatar.setVisibility(View.VISIBLE);
				} else {
					mIvAvatar.setVisibility(View.INVISIBLE);
				}

				// The shadow is still animated past mYDistance if its laid-out left is not yet
				// mLeftEndMargin. A large jump in one scroll event then still gets a final frame
				// at percent 1 before the shadow is hidden.
				if (value < mYDistance || mIvAvatarShadow.getLeft() != mLeftEndMargin) {
					if (mIvAvatarShadow.getVisibility() == View.GONE) {
						mIvAvatarShadow.setVisibility(View.VISIBLE);
					}

					// Clamping keeps percent in 0..1, so the avatar never moves past its end
					// position or shrinks below it.
					value = value < mYDistance ? value : mYDistance;

					// Example at half travel (value = mYDistance/2, percent 0.5): left is 13.5dp,
					// top is 23.5dp and size is 47dp, each truncated to whole pixels by the int
					// casts.
					double percent = (double) value / mYDistance;

					int marginLeft = (int) (mLeftMargin - mXDistance * percent);
					int marginTop = (int) (mTopMargin - mYDistance * percent);
					int size = (int) (mOriginalSize - mReduceSize * percent);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAvatarShadow
							.getLayoutParams();
					params.height = size;
					params.width = size;
					// The layout params are changed in place, so requestLayout is needed for the
					// new size and margins to take effect.
					params.setMargins(marginLeft, marginTop, 0, 0);
					mIvAvatarShadow.requestLayout();

					// The header avatar gets the same size and left margin but a top margin of 0.
					// This keeps it matched to the shadow when it reappears at scroll 0.
					RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) mIvAvatar
							.getLayoutParams();
					ivparams.height = size;
					ivparams.width = size;
					ivparams.setMargins(marginLeft, 0, 0, 0);
					mIvAvatar.requestLayout();
				} else {
					// The shadow has reached its end and the title-bar avatar is now fully shown,
					// so the shadow is hidden.
					mIvAvatarShadow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onBottom() {
			}
		});

	}

	/**
	 * 获取用户信息和用户个人的数据
	 */
	public void getUserInfo() {
		// The request is tagged with the class name, the same tag that onDestroy cancels. On
		// success the response is parsed into UserPersonalInfoData. A null parse result leaves the
		// previous data and views unchanged.
		ApiHelper.getInstance().authorPanelInfo("MainUserInfoPageFragment",
				new ResponseListener() {

					@Override
					public void onSuccess(String result) {
						Log.e("cjlcjl", "info=" + result);

						mUserPersonalInfoData = HttpResultParserHelper
								.getInstance().parserResponse(result,
										UserPersonalInfoData.class);

						if (mUserPersonalInfoData != null) {
							initUserInfo();
						}
					}

					@Override
					public void onFail(String message) {
						// The server's failure message is shown as a toast. Network errors go to
						// the shared network-error prompt instead.
						PromptHelper
								.showToast(getActivity(), message);
					}

					@Override
					public void onError() {
						HttpErrorHelper.getInstance().showNetworkError();
					}
				});
	}

	/**
	 * 初始化用户个人信息
	 */
	private void initUserInfo() {
		// The balance view stands in for all bound views, because they are all set together in
		// initView. The wallet is formatted by NumberFormatUtil.format2, and the profits use %.2f
		// in the default locale, so 3.456 becomes "3.46".
		if (mTvBalance != null) {
			mTvBalance.setText("钱包余额："
					+ NumberFormatUtil.format2(mUserPersonalInfoData
							.getWallet() + ""));

			mTvTodayProfit.setText(String.format("%.2f",
					mUserPersonalInfoData.getProfittoday()));
			mTvSumProfit.setText(String.format("%.2f",
					mUserPersonalInfoData.getProfittotal()));

			mTvGrowth.setText("成长值：" + mUserPersonalInfoData.getPoints());
			// The member rank is followed by ">". Tapping it opens the member-center page, and
			// that tap needs mUserPersonalInfoData to be set.
			mTvAccount.setText(mUserPersonalInfoData.getMemberrank() + ">");

			mTvJoinRecord.setText(mUserPersonalInfoData.getOnebuycount() + "");
			mTvGoodsRecord.setText(mUserPersonalInfoData.getAwardcount() + "");
			mTvSaiRecord.setText(mUserPersonalInfoData.getPostcount() + "");

			// The address tip is shown only when noaddress is exactly 1. Any other value hides it.
			if (mUserPersonalInfoData.getNoaddress() == 1) {
				mTvAddressTip.setVisibility(View.VISIBLE);
			} else {
				mTvAddressTip.setVisibility(View.GONE);
			}

			// These links are kept for onClick. The agent link is always replaced. The share and
			// recommend links are replaced only when their flag is 1, otherwise they keep their
			// earlier value, which starts as null.
			mAgentUrl = mUserPersonalInfoData.getMenuagenturl();
			if (mUserPersonalInfoData.getMenushare() == 1) {
				mEcodeUrl = mUserPersonalInfoData.getMenushareurl();
			}
			if (mUserPersonalInfoData.getMenurecommend() == 1) {
				mRecommondUrl = mUserPersonalInfoData.getMenurecommendurl();
			}

			mTvCollectProductNum.setText(mUserPersonalInfoData
					.getMprocollectnum() + "");
			mTvCollectShopNum.setText(mUserPersonalInfoData.getMshopcollectnum()
					+ "");

			// Each badge shows its count, or is hidden when the count is 0. The same counts then
			// pick the default order tab.
			int waypaynum = mUserPersonalInfoData.getWaitpaynum();
			if (waypaynum == 0) {
				mTvWaitPayTip.setVisibility(View.GONE);
			} else {
				mTvWaitPayTip.setText(waypaynum + "");
				mTvWaitPayTip.setVisibility(View.VISIBLE);
			}

			int waitoutnum = mUserPersonalInfoData.getWaitoutnum();
			if (waitoutnum == 0) {
				mTvWaitSendTip.setVisibility(View.GONE);
			} else {
				mTvWaitSendTip.setText(waitoutnum + "");
				mTvWaitSendTip.setVisibility(View.VISIBLE);
			}

			int waitReiveOrder = mUserPersonalInfoData.getWaitovernum();
			if (waitReiveOrder == 0) {
				mTvWaitReceiveTip.setVisibility(View.GONE);
			} else {
				mTvWaitReceiveTip.setText(waitReiveOrder + "");
				mTvWaitReceiveTip.setVisibility(View.VISIBLE);
			}

			int completenum = mUserPersonalInfoData.getCompletenum();

			// The default tab is the first non-empty stage, in the order pay, send, receive,
			// complete. For example, counts 0, 2, 5, 1 give index 1. If all four are 0, mIndex
			// keeps its earlier value, which starts at 0.
			if (waypaynum > 0) {
				// 待付款
				mIndex = 0;
			} else if (waitoutnum > 0) {
				// 待发货
				mIndex = 1;
			} else if (waitReiveOrder > 0) {
				// 待收货
				mIndex = 2;
			} else if (completenum > 0) {
				// 交易完成
				mIndex = 3;
			}
		}
	}

	/**
	 * The avatar URL from the cache is loaded into all three avatar views whatever the login
	 * state. When logged in, only the panels and the name change, and getUserInfo fills the
	 * numbers. When logged out, every number is reset locally.
	 */
	private void initLoginStatus(boolean isLogin) {
		String avatar = AppDataCache.getInstance(getActivity()).getLogo();
		mImageLoader.displayImage(avatar, mIvAvatar, mOption);
		mImageLoader.displayImage(avatar, mIvAvatarTitle, mOption);
		mImageLoader.displayImage(avatar, mIvAvatarShadow, mOption);

		if (isLogin) {
			// 已登录
			mRlInfo.setVisibility(View.VISIBLE);
			mRlLogin.setVisibility(View.GONE);
			String realname = AppDataCache.getInstance(getActivity())
					.getRealname();
			// The display name falls back to the login name when the real name is empty.
			if (StringUtil.isEmpty(realname)) {
				realname = AppDataCache.getInstance(getActivity())
						.getLoginname();
			}
			mTvName.setText(realname);
		} else {
			// 未登录
			mRlLogin.setVisibility(View.VISIBLE);
			mRlInfo.setVisibility(View.GONE);
			// These two rows are made visible only in the logged-out branch. The logged-in branch
			// leaves their visibility as it is.
			mRlEcode.setVisibility(View.VISIBLE);
			mRlShoper.setVisibility(View.VISIBLE);

			// When logged out, the collection counts come from the local database instead of the
			// server panel.
			DbHelper mHelper = DbHelper.getInstance(getActivity());
			int productCount = mHelper.getCollectProductCount();
			int shopCount = mHelper.getCollectShopCount();
			mTvCollectProductNum.setText(productCount + "");
			mTvCollectShopNum.setText(shopCount + "");

			mTvWaitPayTip.setVisibility(View.GONE);
			mTvWaitReceiveTip.setVisibility(View.GONE);
			mTvWaitSendTip.setVisibility(View.GONE);

			mTvTodayProfit.setText("0.00");
			mTvSumProfit.setText("0.00");

			mTvJoinRecord.setText("0");
			mTvGoodsRecord.setText("0");
			mTvSaiRecord.setText("0");

			mTvMessageNum.setVisibility(View.GONE);
		}
	}

	/**
	 * One Intent is built per tap and set up by the matching case. Most cases check LoginUtil and
	 * open UserLoginActivity when no one is logged in.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Tapping either avatar does something only when logged out, and then it opens the login
		// screen.
		case R.id.iv_avatar:
		case R.id.iv_avatar_title:
			if (!LoginUtil.isLoginCurrent(getActivity())) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// The member-center link comes from the panel data. Until the first successful fetch the
		// tap is ignored.
		case R.id.tv_account:
			// 会员等级
			if (mUserPersonalInfoData == null) {
				break;
			}
			intent.putExtra("title", "个人中心");
			intent.putExtra("url", mUserPersonalInfoData.getMembercenterurl());
			intent.setClass(getActivity(), MainTfbWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_charge:
			intent.setClass(getActivity(), PurchaseChargeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			intent.setClass(getActivity(), UserLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_chat:
		case R.id.iv_chat_title:
			// When logged in, chat opens with a fixed userId. If starting either activity throws,
			// login.success.action is broadcast instead. This fragment's own receiver then re-runs
			// initLoginStatus(true) and getUserInfo.
			try {
				if (LoginUtil.isLoginCurrent(getActivity())) {
					intent.setClass(getActivity(), ChatActivity.class);
					intent.putExtra("userId", "msshop_hxyh_10000");
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), UserLoginActivity.class);
					// SINGLE_TOP stops a second login screen from being created if one is already
					// on top of the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			} catch (Exception e) {
				getActivity().sendBroadcast(
						new Intent("login.success.action"));
			}
			break;
		case R.id.rl_purchase:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我的参与记录
				intent.setClass(getActivity(), PurchaseAccountJoinActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.ll_purchase_join:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我的参与记录
				intent.setClass(getActivity(), PurchaseAccountJoinActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.ll_purchase_goods:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我的中奖商品
				intent.setClass(getActivity(),
						PurchaseAccountProductActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.ll_purchase_sai:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我的晒单
				intent.setClass(getActivity(),
						MainTfbWebViewActivity.class);
				intent.putExtra("title", "晒单圈");
				intent.putExtra("url", WebsiteHelper.getInstance().getShaiDanQuanUrl(getActivity(), "", "", true));
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		// The full order list opens on mIndex from the last panel data. The four stage icons below
		// pass fixed indices 0 to 3, in the same order that initUserInfo uses.
		case R.id.tv_order:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 全部订单
				intent.setClass(getActivity(), MineOrderActivity.class);
				intent.putExtra("index", mIndex);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_wait_pay:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 待付款
				intent.setClass(getActivity(), MineOrderActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_wait_send:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 待发货
				intent.setClass(getActivity(), MineOrderActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_wait_receive:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 待收货
				intent.setClass(getActivity(), MineOrderActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.tv_finish:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 交易完成
				intent.setClass(getActivity(), MineOrderActivity.class);
				intent.putExtra("index", 3);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.rl_collect_product:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 跳转到收藏的商品列表
				intent.setClass(getActivity(), MineCollectProductActivity.class);
				intent.putExtra("index", 1);
				// Request code 99 is used for both collection screens. onActivityResult does not
				// check it and reacts only to result code 100.
				startActivityForResult(intent, 99);
			} else {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_collect_shop:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 跳转到收藏的商家列表
				intent.setClass(getActivity(), MineCollectShopActivity.class);
				startActivityForResult(intent, 99);
			} else {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_address:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 进入地址管理页面
				intent.setClass(getActivity(), AddressActivity.class);
				// The address screen is opened with type "manage".
				intent.putExtra("type", "manage");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.rl_shoper:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我是商家
				intent.putExtra("title", "我是商家");
				// mAgentUrl is passed to WebsiteHelper as it was last stored by initUserInfo. It
				// is null before any panel data has arrived.
				intent.putExtra("url", WebsiteHelper.getInstance().getShoperUrl(getActivity(), mAgentUrl));
				intent.setClass(getActivity(), MainTfbWebViewActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.rl_introdu:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 我的推荐
				intent.putExtra("title", "我的推荐");
				// The stored recommend link is passed as it is. It is set only when the panel's
				// recommend flag was 1.
				intent.putExtra("url", mRecommondUrl);
				intent.setClass(getActivity(), MainTfbWebViewActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		case R.id.rl_message:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 打开消息中心
				intent.setClass(getActivity(), MessageCenterActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}

			break;
		case R.id.rl_ecode:
			if (LoginUtil.isLoginCurrent(getActivity())) {
				// 二维码
				intent.putExtra("title", "推广二维码");
				intent.putExtra("url", WebsiteHelper.getInstance().getCodeUrl(getActivity(), mEcodeUrl));
				intent.setClass(getActivity(), MainTfbWebViewActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			}
			break;
		// Settings and about can be opened without being logged in.
		case R.id.rl_setting:
			// 设置
			intent.setClass(getActivity(), MineSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			// 关于我们
			intent.setClass(getActivity(), MainAboutUsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A result code of 100 from any request switches the host to tab 0. The cast requires the host
	 * activity to be MainActivity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回首页
		if (resultCode == 100) {
			((MainActivity) getActivity()).switchTab(0);
		}
	}

	/**
	 * The receiver is unregistered from the same activity it was registered on. Then pending
	 * requests under the tag used by getUserInfo are cancelled.
	 */
	@Override
	public void onDestroy() {
		if (mLoginReceiver != null) {
			getActivity().unregisterReceiver(mLoginReceiver);
		}
		MsShopApplication.cancleRequest("MainUserInfoPageFragment");
		super.onDestroy();
	}

	/**
	 * Non-static inner class so it can call the fragment's methods directly. Login runs
	 * initLoginStatus(true) and then a fetch. Logout only resets the views. An update only fetches
	 * again. No other actions are registered.
	 */
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login.success.action")) {
				// 登录成功
				initLoginStatus(true);
				getUserInfo();
			} else if (intent.getAction().equals(
					"login.out.success.action")) {
				// 退出登录成功
				initLoginStatus(false);
			} else if (intent.getAction().equals(
					"update.userinfo.action")) {
				// 更新个人信息
				getUserInfo();
			}
		}
	}

	/**
	 * 商家页面链接
	 */
	private String mAgentUrl;

	/**
	 * 推广二维码链接
	 */
	private String mEcodeUrl;

	/**
	 * 我的推荐链接
	 */
	private String mRecommondUrl;
}
