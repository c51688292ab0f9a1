/*
 * Shows one period of a one-yuan group-buy product. It fetches the period's detail through
 * ApiHelper, then builds the image carousel, the user's participation row and one of three layouts
 * (not started, counting down, drawn) from the parsed entity. Every load goes through the same
 * request and ends in onSuccess re-rendering the whole screen: first open, pull-to-refresh, the
 * retry tap, the payment-success broadcast, or the button's jump to the next period. During a
 * countdown, a Timer posts a UI message every 66 ms; handleUiMessage subtracts that interval from
 * the entity's remaining time and switches to the drawn layout at zero. onDestroy stops both the
 * carousel timer and the countdown timer and unregisters the broadcast receiver.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductDetailEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WebsiteHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.ImagePagerAdapter;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.main.MainTfbWebViewActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.product.ProductBigPictureActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.DateTimeUtil;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.bannerview.CircleFlowIndicator;
import cn.torvozo.msshop.view.bannerview.MyViewFlow;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;
import cn.torvozo.msshop.view.widget.RoundImageView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener and as the ResponseListener for every detail request, so
 * onSuccess, onFail and onError receive the results of all loads, whichever path started them.
 */
public class PurchaseProductDetailActivity extends BaseWorkerActivity implements View.OnClickListener, ResponseListener {

    /**
     * Message id used only for countdown ticks; handleUiMessage matches on it, so it must not
     * collide with other ids the base class routes there.
     */
    private static final int MSG_UI_TIME = 2305; // 刷新时间
    /**
     * Tick period in milliseconds, used both as the Timer period and as the amount subtracted per
     * tick, which keeps the countdown in step with real time.
     */
    private static final int INTERVAL_TIME = 66; // 刷新一次界面的时间

    private ImageView mIvBack; // 返回
    private TextView mTvTitle; // 标题
    private ImageView mIvShare; // 分享
    private PtrClassicFrameLayout mPtrLayout; // 下拉刷新
    private TipsLayout mTlLoading; // 载入布局
    private ScrollView mSvContainer; // 滚动层
    private MyViewFlow mViewFlow; // 图片

    private ImageView mIvStatus; // 状态图片
    private TextView mTvName; // 商品名称

    private RelativeLayout mRlJoin; // 是否参加本期的布局
    private RelativeLayout mRlLogin; // 登录的布局
    private TextView mTvUnjoin; // 你未参加本期
    private TextView mTvLogin; // 去登录
    private TextView mTvJoin; // 你参加本期几次
    private TextView mTvHaveJoinDetail; // 查看详情

    private RelativeLayout mRlSai; // 晒单
    private RelativeLayout mRlBuyProduct; // 店主商品
    private RelativeLayout mRlDetail; // 图文详情
    private RelativeLayout mRlLast; // 上期中奖名单
    private RelativeLayout mRlRecord; // 参与记录

    private RelativeLayout mRlIng; // 进行中
    private LinearLayout mLlEnd; // 已结束
    private LinearLayout mLlStart; // 未开始
    // 进行中
    private TextView mTvTime; // 剩于时间
    private TextView mTvPrice; // 价值
    private TextView mTvSum; // 总需人次
    private TextView mTvLeft; // 剩余人次
    private ProgressBar mPbProgress; // 进度条
    private TextView mTvEndTip; // 显示下期预告

    // 已结束
    private RoundImageView mIvWinner; // 中奖人头像
    private TextView mTvNumber; // 幸运号码
    private TextView mTvCompute; // 计算方法
    private TextView mTvPhone; // 电话号码
    private TextView mTvWinTime; // 开奖时间
    private TextView mTvJoinNumber; // 参与次数
    private TextView mTvJoinDetail; // 参与详情
    private Button mBtnEnter;

    /**
     * Latest parsed detail, replaced on every successful load and null before the first one.
     * btn_enter and the share menu check for null before using it. Its statetime is rewritten in
     * place by the countdown.
     */
    private PurchaseProductDetailEnitity mPurchaseProductDetailEnitity;
    /**
     * Countdown timer; initIng cancels and replaces it on every in-progress render, and it is
     * cancelled again when time runs out or the activity is destroyed.
     */
    private Timer mTimer;

    private PayReceiver mPayReceiver;

    /**
     * Period id sent with every request; the enter button overwrites it with the next period's id,
     * so later refreshes and payment reloads load that period.
     */
    private String mOneBuyId = ""; // 当前一元购商品的id
    private String mGoodsId = ""; // 商品id
    /**
     * When true, onSuccess opens size selection right after rendering and then clears it, so the
     * jump happens once per request that set it.
     */
    private boolean mChooseSize = false; // 是否直接选择尺码
    /**
     * Login state as of the last render; the login broadcast flips it so that the participation
     * row is rebuilt only once.
     */
    private boolean mIsLogin = false; // 是否已登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_product_detail);
        setStatusBarTint(this);
        // initView must run before initData, because initData writes to the title view and the
        // loading layout that initView looks up.
        initView();
        initData();
        // The receiver is registered after the first request has been issued; onDestroy
        // unregisters it.
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // The login action only refreshes the participation row, while the payment action below
        // triggers a full reload.
        filter.addAction("login.success.action");
        filter.addAction("purchase.wxpay.pay.success");
        this.registerReceiver(mPayReceiver, filter);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvShare = (ImageView) findViewById(R.id.iv_menu);
        // The title bar's menu icon is made visible and reused as the share button, handled under
        // R.id.iv_menu in onClick.
        mIvShare.setVisibility(View.VISIBLE);
        mIvShare.setImageResource(R.drawable.ic_share);

        mIvShare.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        mSvContainer = (ScrollView) findViewById(R.id.sv_container);
        mIvStatus = (ImageView) findViewById(R.id.iv_status);
        mTvName = (TextView) findViewById(R.id.tv_name);

        mRlJoin = (RelativeLayout) findViewById(R.id.rl_join);
        mRlLogin = (RelativeLayout) findViewById(R.id.rl_login);

        mTvUnjoin = (TextView) findViewById(R.id.tv_unjoin);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvJoin = (TextView) findViewById(R.id.tv_join);
        mTvHaveJoinDetail = (TextView) findViewById(R.id.tv_have_join_detail);

        mTvLogin.setOnClickListener(this);
        mTvHaveJoinDetail.setOnClickListener(this);

        mRlSai = (RelativeLayout) findViewById(R.id.rl_sai);
        mRlBuyProduct = (RelativeLayout) findViewById(R.id.rl_buy_product);
        mRlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
        mRlLast = (RelativeLayout) findViewById(R.id.rl_last);
        mRlRecord = (RelativeLayout) findViewById(R.id.rl_record);

        mRlSai.setOnClickListener(this);
        mRlBuyProduct.setOnClickListener(this);
        mRlDetail.setOnClickListener(this);
        mRlLast.setOnClickListener(this);
        mRlRecord.setOnClickListener(this);

        mRlIng = (RelativeLayout) findViewById(R.id.rl_ing);
        mLlEnd = (LinearLayout) findViewById(R.id.ll_end);
        mLlStart = (LinearLayout) findViewById(R.id.ll_start);
        // 进行中
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        // 中奖
        mIvWinner = (RoundImageView) findViewById(R.id.iv_winner);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvCompute = (TextView) findViewById(R.id.tv_compute);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);

        mTvWinTime = (TextView) findViewById(R.id.tv_win_time);
        mTvJoinNumber = (TextView) findViewById(R.id.tv_join_number);
        mTvJoinDetail = (TextView) findViewById(R.id.tv_join_detail);

        mTvEndTip = (TextView) findViewById(R.id.tv_end_tip);
        mIvWinner.setOnClickListener(this);

        mBtnEnter = (Button) findViewById(R.id.btn_enter);
        mBtnEnter.setOnClickListener(this);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // A tap on the failure layout reissues the detail request with the current ids
                    // and shows the loading state again.
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        ApiHelper.getInstance().getPurchaseProductDetail("PurchaseProductDetailActivity", mOneBuyId, mGoodsId, PurchaseProductDetailActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.header);
        mPtrLayout.disableWhenHorizontalMove(true);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mTlLoading.show(1);
                // Pull-to-refresh reuses the same request; the header is closed by refreshComplete
                // in whichever callback answers.
                ApiHelper.getInstance().getPurchaseProductDetail("PurchaseProductDetailActivity", mOneBuyId, mGoodsId, PurchaseProductDetailActivity.this);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initData() {
        mTvTitle.setText("商品详情");
        // getStringExtra returns null when an extra is absent, replacing the empty-string
        // defaults; "choose" asks for size selection right after the first load.
        mOneBuyId = getIntent().getStringExtra("id");
        mGoodsId = getIntent().getStringExtra("goodsid");
        mChooseSize = getIntent().getBooleanExtra("choose", false);
        mTlLoading.show(1);
        ApiHelper.getInstance().getPurchaseProductDetail("PurchaseProductDetailActivity", mOneBuyId, mGoodsId, this);
    }

    private void initProduct() {
        // The heading shows the period index and the product name, for example "第3期  " followed by
        // the name for period 3.
        mTvName.setText("第" + mPurchaseProductDetailEnitity.getIndex() + "期  " + mPurchaseProductDetailEnitity.getName());
        int number = 0;
        // An empty mybuynum counts as zero participations; otherwise it is parsed as a decimal
        // integer.
        if (!StringUtil.isEmpty(mPurchaseProductDetailEnitity.getMybuynum()))
            number = Integer.parseInt(mPurchaseProductDetailEnitity.getMybuynum());
        // Login is re-read on each render, so the participation row matches the current session,
        // not the state when the activity opened.
        mIsLogin = LoginUtil.isLoginCurrent(PurchaseProductDetailActivity.this);
        initJoinStatus(mIsLogin, number);
        // State 0 picks the not-started layout; any other state picks the countdown if statetime
        // is still positive, else the drawn layout. For example, state 1 with statetime 120 counts
        // down, while state 1 with statetime 0 shows the winner.
        if (mPurchaseProductDetailEnitity.getState() == 0) {
            initStart();
        } else if (mPurchaseProductDetailEnitity.getStatetime() > 0) {
            initIng();
        } else {
            initEnd();
        }
        testLog();
    }

    /**
     * 测试用log
     */
    private void testLog() {
        if (AppDataCache.getInstance(this).getLoginname().equals("13800000000") && mPurchaseProductDetailEnitity.getState() != 0) {
            LogFile.oneBuyFile("product_detail", "中奖手机号=" + mPurchaseProductDetailEnitity.getUsername() + ";" + "购买额=" + mPurchaseProductDetailEnitity.getAllbuynum());
        }
    }

    /**
     * 初始化参与相关的按钮，布局
     */
    private void initJoinStatus(boolean login, int number) {
        // Three outcomes: logged in with zero joins shows the "not joined" text, logged in with
        // joins shows the count row, and logged out shows the login row.
        if (login) {
            if (number == 0) {
                mTvUnjoin.setVisibility(View.VISIBLE);
                mRlJoin.setVisibility(View.GONE);
                mRlLogin.setVisibility(View.GONE);
            } else {
                mTvUnjoin.setVisibility(View.GONE);
                mRlJoin.setVisibility(View.VISIBLE);
                mRlLogin.setVisibility(View.GONE);
                SpannableString msp = new SpannableString("你本期参与了：" + number + "人次");
                // The red span starts after the 7-character prefix and covers just the digits; for
                // 12 joins it covers characters 7 to 9.
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 7, String.valueOf(number).length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvJoin.setText(msp);
            }
        } else {
            mTvUnjoin.setVisibility(View.GONE);
            mRlJoin.setVisibility(View.GONE);
            mRlLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未开始
     */
    private void initStart() {
        mLlStart.setVisibility(View.VISIBLE);
        mRlIng.setVisibility(View.GONE);
        mLlEnd.setVisibility(View.GONE);
        // Progress is a whole percentage from integer division; 30 bought of 120 gives 3000 / 120
        // = 25.
        mPbProgress.setProgress((mPurchaseProductDetailEnitity.getBuynum() * 100) / mPurchaseProductDetailEnitity.getTotalnum());
        // The displayed value is derived from totalnum, one currency unit per required
        // person-time, formatted by NumberFormatUtil.
        mTvPrice.setText("价值：¥" + NumberFormatUtil.format2(String.valueOf(mPurchaseProductDetailEnitity.getTotalnum())));
        mTvSum.setText("总需人次：" + mPurchaseProductDetailEnitity.getTotalnum());
        // The remaining count is totalnum minus buynum, for example 120 - 30 = 90.
        SpannableString msp = new SpannableString("剩余人次：" + (mPurchaseProductDetailEnitity.getTotalnum() - mPurchaseProductDetailEnitity.getBuynum()));
        // The 5-character label keeps the dark colour and everything after it, the remaining
        // count, is red.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_text_black)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 5, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLeft.setText(msp);
        mIvStatus.setImageResource(R.drawable.ic_purchase_status_start);
        // Hides the next-period notice that initIng and initEnd may have shown during an earlier
        // render of this activity.
        mTvEndTip.setVisibility(View.GONE);
        mBtnEnter.setText("立即参与");
        mBtnEnter.setBackgroundResource(R.drawable.selector_btn_orange);
        mBtnEnter.setEnabled(true);
    }

    /**
     * 进行中
     */
    private void initIng() {
        mLlStart.setVisibility(View.GONE);
        mRlIng.setVisibility(View.VISIBLE);
        mLlEnd.setVisibility(View.GONE);
        // The remaining time is multiplied by 1000 once per render, so the 66 ms ticks subtract
        // from it in the same unit. Each load supplies a fresh entity, so the scaling is not
        // applied twice.
        mPurchaseProductDetailEnitity.setStatetime(mPurchaseProductDetailEnitity.getStatetime() * 1000);
        // Any earlier countdown is cancelled first; otherwise a refresh would leave two timers
        // subtracting from the same value at double speed.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;
        mTimer = new Timer();
        // A delay of 0 makes the first tick arrive at once, so the time text fills in without
        // waiting one interval.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendEmptyUiMessage(MSG_UI_TIME);
            }
        }, 0, INTERVAL_TIME);
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_purchase_clock);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // 30 by 32 dp first.
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(30f), ScreenUtil.dip2px(32f));
        mTvTime.setCompoundDrawables(eshangle, null, null, null);
        mIvStatus.setImageResource(R.drawable.ic_purchase_status_ing);
        // A next-period id of 0 disables the enter button with a greyed-out background; otherwise
        // the next-period notice is shown instead.
        if (mPurchaseProductDetailEnitity.getNext_onebuylist_id() == 0) {
            mBtnEnter.setText("本商品已下架");
            mBtnEnter.setBackgroundResource(R.drawable.btn_gray_normal);
            mBtnEnter.setEnabled(false);
        } else {
            mTvEndTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 已开奖
     */
    private void initEnd() {
        mLlStart.setVisibility(View.GONE);
        mRlIng.setVisibility(View.GONE);
        mLlEnd.setVisibility(View.VISIBLE);

        // initEnd is also reached from handleUiMessage when the countdown expires, and then
        // renders from the already loaded entity without a new request.
        mTvWinTime.setText("揭晓时间：" + mPurchaseProductDetailEnitity.getOpentime());
        SpannableString msp = new SpannableString("本期参与" + mPurchaseProductDetailEnitity.getAllbuynum() + "人次");
        // The orange span covers only the digits after the 4-character prefix; for 250
        // person-times it spans characters 4 to 7.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 4, String.valueOf(mPurchaseProductDetailEnitity.getAllbuynum()).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvJoinNumber.setText(msp);
        String phone = mPurchaseProductDetailEnitity.getUsername();
        // Only 11-character names are masked, keeping the first three and last four characters:
        // "12345678901" becomes "123****8901". Other values are shown as they are.
        if (!StringUtil.isEmpty(phone) && phone.length() == 11) {
            mTvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        } else {
            mTvPhone.setText(phone);
        }
        mTvNumber.setText(mPurchaseProductDetailEnitity.getAwardcode());
        Drawable join = getResources().getDrawable(R.drawable.ic_arrow_blue);
        join.setBounds(0, 0, ScreenUtil.dip2px(6f), ScreenUtil.dip2px(10f));
        mTvHaveJoinDetail.setCompoundDrawables(null, null, join, null);
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_arrow_blue);
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(6f), ScreenUtil.dip2px(10f));
        mTvJoinDetail.setCompoundDrawables(null, null, eshangle, null);

        // These two listeners are attached only once the drawn layout has been rendered.
        mTvJoinDetail.setOnClickListener(this);
        mTvCompute.setOnClickListener(this);

        ImageLoader.getInstance().displayImage(mPurchaseProductDetailEnitity.getUser_thumurl(), mIvWinner, DisplayImageOptionsFactory.build(R.drawable.ic_default_round_head));

        mIvStatus.setImageResource(R.drawable.ic_purchase_status_end);
        if (mPurchaseProductDetailEnitity.getNext_onebuylist_id() == 0) {
            mBtnEnter.setText("本商品已下架");
            mBtnEnter.setBackgroundResource(R.drawable.btn_gray_normal);
            mBtnEnter.setEnabled(false);
        } else {
            mTvEndTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化轮播图
     */
    private void initViewFlow(final ArrayList<String> imageList, int productStatus) {
        // Each successful load rebuilds the carousel, so the previous auto-scroll timer is stopped
        // before the view is bound again.
        if (mViewFlow != null) {
            mViewFlow.stopAutoFlowTimer();
            mViewFlow = null;
        }
        mViewFlow = (MyViewFlow) findViewById(R.id.bv_adlist);
        mViewFlow.setParentScrollView(mSvContainer);
        ViewGroup.LayoutParams lp = mViewFlow.getLayoutParams();
        // The height is set to the screen width, which makes the carousel square and full width.
        lp.height = ScreenUtil.getScreenWidth();
        mViewFlow.setLayoutParams(lp);
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageList, new ImagePagerAdapter.OnClickPageListener() {
            @Override
            public void onClickPage(int position) {
                Intent intent = new Intent(PurchaseProductDetailActivity.this, ProductBigPictureActivity.class);
                // Carousel positions run past the list size, so the modulo maps them back to an
                // index: with 4 images, position 4005 opens image 1.
                intent.putExtra("position", position % imageList.size());
                intent.putStringArrayListExtra("imageList", imageList);
                PurchaseProductDetailActivity.this.startActivity(intent);
                PurchaseProductDetailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, productStatus);
        mViewFlow.setAdapter(adapter);
        CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(indicator);
        adapter.setInfiniteLoop(true);
        // The starting selection is 1000 times the image count, a multiple of the count, so it
        // maps to image 0 by the same modulo. Slides advance every 5000 ms.
        mViewFlow.setmSideBuffer(imageList.size());
        mViewFlow.setTimeSpan(5000);
        mViewFlow.setSelection(imageList.size() * 1000);
        mViewFlow.startAutoFlowTimer();
        indicator.requestLayout();
    }

    /**
     * Copies the fields the size chooser needs into a list-style entity; the product id goes into
     * onebuylist_mproid.
     */
    private void gotoSizeChoose() {
        PurchaseProductEnitity enitity = new PurchaseProductEnitity();
        enitity.setBuynum(mPurchaseProductDetailEnitity.getBuynum());
        enitity.setIndex(mPurchaseProductDetailEnitity.getIndex());
        enitity.setOnebuylist_mproid(mPurchaseProductDetailEnitity.getMproid());
        enitity.setName(mPurchaseProductDetailEnitity.getName());
        enitity.setOnebuylist_id(mPurchaseProductDetailEnitity.getOnebuylist_id());
        enitity.setPic(mPurchaseProductDetailEnitity.getPic());
        enitity.setState(mPurchaseProductDetailEnitity.getState());
        enitity.setTotalnum(mPurchaseProductDetailEnitity.getTotalnum());
        Intent it = new Intent(PurchaseProductDetailActivity.this, PurchaseSizeChooseActivity.class);
        // Passing the entity as an extra requires PurchaseProductEnitity to be Serializable or
        // Parcelable.
        it.putExtra("product", enitity);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // The button does nothing until a detail has loaded.
                if (mPurchaseProductDetailEnitity == null)
                    return;
                // In state 0 the button goes straight to size selection. In any other state it
                // loads the next period and sets mChooseSize, so onSuccess opens the chooser once
                // that period has arrived.
                if (mPurchaseProductDetailEnitity.getState() == 0) {
                    gotoSizeChoose();
                } else {
                    mOneBuyId = String.valueOf(mPurchaseProductDetailEnitity.getNext_onebuylist_id());
                    mChooseSize = true;
                    mTlLoading.show(1);
                    ApiHelper.getInstance().getPurchaseProductDetail("PurchaseProductDetailActivity", mOneBuyId, mGoodsId, this);
                }
                break;
            case R.id.tv_compute:
                Intent it = new Intent(PurchaseProductDetailActivity.this, PurchaseComputeDetailActivity.class);
                // Both the calculation screen and the records screens receive the period id, not
                // the product id.
                it.putExtra("id", mPurchaseProductDetailEnitity.getOnebuylist_id());
                startActivity(it);
                break;
            case R.id.iv_winner:
                Intent it1 = new Intent(PurchaseProductDetailActivity.this, PurchaseUserActivity.class);
                it1.putExtra("userName", mPurchaseProductDetailEnitity.getUsername());
                it1.putExtra("userPic", mPurchaseProductDetailEnitity.getUser_thumurl());
                it1.putExtra("userId", mPurchaseProductDetailEnitity.getAwardauthorid());
                startActivity(it1);
                break;
            case R.id.tv_join_detail:
                Intent it0 = new Intent(PurchaseProductDetailActivity.this, PurchaseProductJoinRecordDetailActivity.class);
                it0.putExtra("productId", mPurchaseProductDetailEnitity.getOnebuylist_id());
                it0.putExtra("userId", mPurchaseProductDetailEnitity.getAwardauthorid());
                it0.putExtra("phone", mPurchaseProductDetailEnitity.getUsername());
                it0.putExtra("number", mPurchaseProductDetailEnitity.getAllbuynum());
                startActivity(it0);
                break;
            case R.id.tv_login:
                Intent itl = new Intent(this, UserLoginActivity.class);
                startActivity(itl);
                break;
            case R.id.tv_have_join_detail:
                Intent it2 = new Intent(PurchaseProductDetailActivity.this, PurchaseProductJoinRecordDetailActivity.class);
                it2.putExtra("productId", mPurchaseProductDetailEnitity.getOnebuylist_id());
                // The user's own record view passes the cached account's id and login name; the
                // winner's view under tv_join_detail passes the winner's instead.
                it2.putExtra("userId", AppDataCache.getInstance(PurchaseProductDetailActivity.this).getAuthorid());
                it2.putExtra("phone", AppDataCache.getInstance(PurchaseProductDetailActivity.this).getLoginname());
                it2.putExtra("number", mPurchaseProductDetailEnitity.getAllbuynum());
                startActivity(it2);
                break;
            case R.id.rl_detail: // 图文详情
                Intent intent1 = new Intent(this, MainTfbWebViewActivity.class);
                intent1.putExtra("title", "图文详情");
                intent1.putExtra("url", mPurchaseProductDetailEnitity.getGoodsdesc_url());
                startActivity(intent1);
                break;
            case R.id.rl_last: // 上期中奖名单
                Intent it3 = new Intent(this, PurchaseProductLastWinnerActivity.class);
                it3.putExtra("id", mPurchaseProductDetailEnitity.getMproid());
                startActivity(it3);
                break;
            case R.id.rl_record: // 参与记录
                Intent it4 = new Intent(this, PurchaseProductJoinRecordActivity.class);
                it4.putExtra("id", mPurchaseProductDetailEnitity.getOnebuylist_id());
                startActivity(it4);
                break;
            case R.id.rl_sai:
                Intent intent2 = new Intent(this, MainTfbWebViewActivity.class);
                intent2.putExtra("title", "晒单圈");
                // The showcase page URL is built from the product id with an empty first argument
                // and false.
                intent2.putExtra("url", WebsiteHelper.getInstance().getShaiDanQuanUrl(this, "", mPurchaseProductDetailEnitity.getMproid(),false));
                startActivity(intent2);
                break;
            case R.id.rl_buy_product:
                Log.e("cjlcjl", mPurchaseProductDetailEnitity.getMproid());
                Intent intent3 = new Intent(this, ProductActivity.class);
                intent3.putExtra("data", mPurchaseProductDetailEnitity.getMproid());
                startActivity(intent3);
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            case R.id.iv_menu:
                // Sharing needs the loaded share fields, so the menu opens only after a detail has
                // arrived.
                if (mPurchaseProductDetailEnitity != null) {
                    List<String> items = new ArrayList<String>();
                    items.add("微信好友");
                    items.add("微信朋友圈");
                    items.add("QQ");
                    PromptHelper.showSelectItemDialog(PurchaseProductDetailActivity.this, "分享到", items, true,
                            new ISelectItemListener() {
                                @Override
                                public void onSelectItem(int position) {
                                    // Position 0 shares to WeChat friends, 1 to WeChat Moments,
                                    // and any other position to QQ.
                                    if (position == 0) {
                                        shareToWeChat(true);
                                    } else if (position == 1) {
                                        shareToWeChat(false);
                                    } else {
                                        shareToQQ();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        QQHelper.getInstance(PurchaseProductDetailActivity.this).share(
                mPurchaseProductDetailEnitity.getShare_url(),
                mPurchaseProductDetailEnitity.getShare_title(),
                mPurchaseProductDetailEnitity.getShare_pic(),
                mPurchaseProductDetailEnitity.getShare_desc(), null);
    }

    /**
     * 分享到微信
     *
     * @param isToWechat 是否分享到微信好友：true-微信好友；false-微信朋友圈
     */
    private void shareToWeChat(final boolean isToWechat) {
        if (WechatHelper.get(PurchaseProductDetailActivity.this).checkWXAppISInstalled()) {
            // The WeChat send runs on a new background thread, reading share fields from the
            // entity that is current at that moment.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WechatHelper.get(PurchaseProductDetailActivity.this).sendwebpage(
                            mPurchaseProductDetailEnitity.getShare_title(),
                            mPurchaseProductDetailEnitity.getShare_desc(),
                            mPurchaseProductDetailEnitity.getShare_url(),
                            mPurchaseProductDetailEnitity.getShare_pic(),
                            isToWechat);
                }
            }).start();
        } else {
            List<String> items = new ArrayList<>();
            items.add("立即前往下载");
            // Without WeChat installed, a one-option dialog opens the app-market listing for
            // WeChat through an ACTION_VIEW intent.
            PromptHelper.showSelectItemDialog(PurchaseProductDetailActivity.this,
                    getString(R.string.common_text_not_install),
                    items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(int position) {
                            // 前往应用市场下载微信
                            Uri uri = Uri
                                    .parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_TIME:
                // Each tick subtracts 66 ms. With 1000 ms left, after 15 ticks 10 ms remain and
                // the 16th tick reaches -56, which ends the countdown.
                mPurchaseProductDetailEnitity.setStatetime(mPurchaseProductDetailEnitity.getStatetime() - INTERVAL_TIME);
                int time = mPurchaseProductDetailEnitity.getStatetime();
                if (time <= 0) {
                    // The timer is cancelled before initEnd so that no further ticks arrive after
                    // the layout switches to drawn.
                    mTimer.cancel();
                    initEnd();
                } else {
                    mTvTime.setText(DateTimeUtil.getCountDownMillTime(time));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String response) {
        // Closes the pull-to-refresh header if this load came from a pull; other loads leave it
        // untouched.
        if (mPtrLayout.isRefreshing())
            mPtrLayout.refreshComplete();
        // The parsed entity replaces the previous one, so the countdown and all click handlers
        // work on the new data from here on.
        mPurchaseProductDetailEnitity = HttpResultParserHelper.getInstance().parserResponse(response, PurchaseProductDetailEnitity.class);
        mTlLoading.hide();
        // Views are rendered before the carousel is rebuilt; initProduct may start a new countdown
        // on the fresh entity.
        initProduct();
        ArrayList<String> imageList = new ArrayList<>();
        // Collects each picture's mpropicurl in order; an empty list leaves the carousel with no
        // pages.
        for (int i = 0; i < mPurchaseProductDetailEnitity.getMsgpropiclist().size(); i++) {
            imageList.add(mPurchaseProductDetailEnitity.getMsgpropiclist().get(i).mpropicurl);
        }
        initViewFlow(imageList, 1);
        // The size chooser opens only after the next period has rendered, and the flag is cleared
        // so later refreshes don't reopen it.
        if (mChooseSize) {
            gotoSizeChoose();
            mChooseSize = false;
        }
    }

    @Override
    public void onFail(String message) {
        // Shows the failure state whose retry tap reissues the request; onError below does the
        // same for request errors.
        mTlLoading.show(2);
        if (mPtrLayout.isRefreshing())
            mPtrLayout.refreshComplete();
    }

    @Override
    public void onError() {
        mTlLoading.show(2);
        if (mPtrLayout.isRefreshing())
            mPtrLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        // Both timers are stopped and the receiver is unregistered before super.onDestroy, so no
        // tick or broadcast touches the views afterwards.
        if (mViewFlow != null) {
            mViewFlow.stopAutoFlowTimer();
        }
        if (mPayReceiver != null)
            unregisterReceiver(mPayReceiver);
        if (mTimer != null)
            mTimer.cancel();
        mViewFlow = null;
        mTimer = null;
        super.onDestroy();
    }

    /**
     * Inner receiver with access to the activity's fields; it is registered in registerBroadcast
     * and removed in onDestroy.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a successful payment the current period is reloaded, which refreshes the
            // counts and the user's participation.
            if (intent.getAction().equals("purchase.wxpay.pay.success")) {
                mTlLoading.show(1);
                ApiHelper.getInstance().getPurchaseProductDetail("PurchaseProductDetailActivity", mOneBuyId, mGoodsId, PurchaseProductDetailActivity.this);
            } else if (intent.getAction().equals("login.success.action")) {
                // Only the first login broadcast changes the row. Without a loaded entity nothing
                // happens here, and the next load reads the login state anyway.
                if (!mIsLogin) {
                    mIsLogin = true;
                    if (mPurchaseProductDetailEnitity != null) {
                        int i = StringUtil.isEmpty(mPurchaseProductDetailEnitity.getMybuynum()) ? 0 : Integer.parseInt(mPurchaseProductDetailEnitity.getMybuynum());
                        initJoinStatus(mIsLogin, i);
                    }
                }
            }
        }
    }
}
