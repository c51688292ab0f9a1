/*
 * Shows the delivery status of a won item and lets the winner act on it. onCreate binds the views,
 * then requests the status for the id passed in the intent. The ResponseListener callbacks switch
 * the loading layout and, on success, parse the award into the entity field that initProduct and
 * the click handlers all read. initProduct picks one of five layout routines from the sale status
 * and award state, and each routine sets the visibility, colours and texts of a vertical timeline.
 * Address, confirmation, receipt, sharing and resale go through dialogs, other activities or
 * ApiHelper calls whose success handlers update the entity in place and redraw; leaving the screen
 * returns the receive and sai flags as a result.
 */
package cn.torvozo.msshop.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.PurchaseAccountProductStatusEnitity;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.DateTimeUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.dialog.TipDialog;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一元购中奖商品状态
 */
public class PurchaseAccountProductStatusActivity extends BaseWorkerActivity implements OnClickListener, ResponseListener, ImageLoadingListener {

    /**
     * Passed as the request code when opening AddressActivity, but onActivityResult matches it
     * against the result code, not the request code, so the address is applied only when the
     * returned result code equals this value.
     */
    private static final int SELECT_ADDRESS = 101; // 选择收货地址
    /**
     * Request code for PurchaseShareActivity; a RESULT_OK reply sets ispost to 1 on the entity and
     * hides the tv_sai link.
     */
    private static final int ADD_SAI = 102;
    /**
     * Request code for the resale screen; a RESULT_OK reply closes this screen as well.
     */
    private static final int SWITCH_PRODUCT = 103;
    private ImageView mIvBack;
    private ImageView mIvMenu;
    private TextView mTvTitle;
    private LinearLayout mLlBottom;
    private Button mBtnEnter;
    private ImageView mIvWin;
    private TextView mTvWinTime;
    private ImageView mIvProduct;
    private TextView mTvName;
    private TextView mTvStatus;
    private TipsLayout mTlLoading;                   // 加载布局
    private TextView mTvNotice;
    private TextView mTvSetAddress;
    private TextView mTvSetAddressTip;
    private TextView mTvSure;
    private TextView mTvSwitch;

    private TextView mTvReceiveMan;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveAddress;
    private TextView mTvSendTime;
    private TextView mTvExper;
    private TextView mTvExperCheck;

    private TextView mTvWaitText;
    private TextView mTvSendText;
    private LinearLayout mLlSend;
    private LinearLayout mLlWait;
    private LinearLayout mLlWaitReceive;

    /**
     * Id read from the onebuylist_id extra; both the first status request and every retry from the
     * loading layout send it.
     */
    private String mOnebuyLisId;

    /**
     * Parsed award record, null until the first successful response. The layout routines and most
     * click branches read it, and the API success handlers change its fields in place before
     * redrawing.
     */
    private PurchaseAccountProductStatusEnitity mPurchaseAccountProductStatusEnitity;
    /**
     * Last address picked in AddressActivity, sent back to it as the select extra on the next
     * pick; null until the first pick.
     */
    private AddressData mSelectAddressData;
    private TextView mTvReceive;

    private TextView mTvFinishTime;
    private ImageView mIvSend;
    private ImageView mIvFinish;
    private View mViewSend;

    private RelativeLayout mRlReceive;
    private View mViewWait;
    private TextView mTvShare;
    /**
     * Local JPEG path of the share image; it stays empty until onLoadingComplete saves the bitmap,
     * and the share dialog refuses to share while it is empty.
     */
    private String mImageFilePath = "";

    private TextView mTvSai;

    // 是否有收货
    private boolean mIsReceiveProduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_account_product_status);
        setStatusBarTint(this);
        // initView must run first, because initData writes to the title view and the loading
        // layout that initView looks up.
        initView();
        initData();
    }

    /**
     * Function : 控件初始化
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);

        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        // The top-right menu icon becomes a chat entry; its clicks go to the iv_menu branch of
        // onClick.
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(this);
        mIvMenu.setImageResource(R.drawable.ic_menu_chat);

        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mBtnEnter = (Button) findViewById(R.id.btn_buy);
        mBtnEnter.setOnClickListener(this);

        mIvWin = (ImageView) findViewById(R.id.iv_win);
        mTvWinTime = (TextView) findViewById(R.id.tv_win_time);

        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvStatus = (TextView) findViewById(R.id.tv_status);

        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvSai = (TextView) findViewById(R.id.tv_sai);
        mTvSai.setOnClickListener(this);

        mTvShare.setOnClickListener(this);
        // Sharing and the winner view start disabled and are enabled only in initProduct, once a
        // parsed record exists for their click branches to read.
        mTvShare.setEnabled(false);

        mIvWin.setOnClickListener(this);
        mIvWin.setEnabled(false);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);

        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mTvNotice.setOnClickListener(this);
        //下划线
        mTvNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        mTvNotice.getPaint().setAntiAlias(true);

        mLlWait = (LinearLayout) findViewById(R.id.ll_wait);
        mLlWaitReceive = (LinearLayout) findViewById(R.id.ll_wait_receive);
        mViewWait = findViewById(R.id.view_wait);

        mTvReceiveMan = (TextView) findViewById(R.id.tv_receive_man);
        mTvReceivePhone = (TextView) findViewById(R.id.tv_receive_phone);
        mTvReceiveAddress = (TextView) findViewById(R.id.tv_receive_address);
        mTvSetAddressTip = (TextView) findViewById(R.id.tv_set_address_tip);
        mTvSetAddress = (TextView) findViewById(R.id.tv_set_address);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mTvSetAddress.setOnClickListener(this);
        mTvSure.setOnClickListener(this);

        mTvSwitch = (TextView) findViewById(R.id.tv_switch);
        mTvSwitch.setOnClickListener(this);

        mTvWaitText = (TextView) findViewById(R.id.tv_wait_text);
        mTvSendText = (TextView) findViewById(R.id.tv_send_text);

        mTvReceive = (TextView) findViewById(R.id.tv_receive);
        mViewSend = findViewById(R.id.view_send);
        mTvSendTime = (TextView) findViewById(R.id.tv_send_time);
        mTvExper = (TextView) findViewById(R.id.tv_exper);
        mTvExperCheck = (TextView) findViewById(R.id.tv_exper_check);
        mLlSend = (LinearLayout) findViewById(R.id.ll_send);
        mRlReceive = (RelativeLayout) findViewById(R.id.rl_receive);

        mIvSend = (ImageView) findViewById(R.id.iv_send);
        mTvReceive.setOnClickListener(this);

        mIvFinish = (ImageView) findViewById(R.id.iv_finish);
        mTvFinishTime = (TextView) findViewById(R.id.tv_finish_time);

        // Retry hook: a click on the load-failure view repeats the same status request with this
        // activity as listener, so the reply again goes through onSuccess, onFail or onError.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // 加载失败，重新加载
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        // 获取商品状态
                        ApiHelper.getInstance().getPurchaseProductStatus("PurchaseAccountProductStatusActivity",
                                mOnebuyLisId, PurchaseAccountProductStatusActivity.this);
                        break;
                }

            }
        });
    }

    /**
     * Function : 初始化一些基本数据
     */
    private void initData() {
        mTvTitle.setText("商品状态");
        // A missing extra leaves the id null, and the request is still sent with it.
        mOnebuyLisId = getIntent().getStringExtra("onebuylist_id");

        mTlLoading.show(1);
        ApiHelper.getInstance().getPurchaseProductStatus("PurchaseAccountProductStatusActivity", mOnebuyLisId, this);

    }

    /**
     * Renders the screen from the parsed record and does nothing if parsing gave null. With sale
     * status 2 (resale), award state 2 or 3 picks initSwitchFinish and any other state picks
     * initSwitchIng. Otherwise state 0 picks initWait, 1 picks initSend, and any other value picks
     * initFinish.
     */
    private void initProduct() {
        if (null != mPurchaseAccountProductStatusEnitity) {
            // Example: index 12 and name Phone give the text 第12期   Phone, with three spaces
            // between the issue and the name.
            mTvName.setText("第" + mPurchaseAccountProductStatusEnitity.getFd_onebuylist_index() + "期   "
                    + mPurchaseAccountProductStatusEnitity.getFd_onebuylist_name());
            mTvWinTime.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuylist_opentime());
            ImageLoader.getInstance().displayImage(mPurchaseAccountProductStatusEnitity.getMpropic(), mIvProduct,
                    DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

            // Loads the share image without a target view; the bitmap arrives in
            // onLoadingComplete, which saves it and fills mImageFilePath.
            ImageLoader.getInstance().loadImage(mPurchaseAccountProductStatusEnitity.getShareImg(), this);

            mTvShare.setEnabled(true);
            mIvWin.setEnabled(true);

            // ispost equal to 1 hides the tv_sai link and any other value shows it; the same flag
            // decides whether leaving the screen reports sai as true.
            if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_ispost() == 1) {
                mTvSai.setVisibility(View.GONE);
            } else {
                mTvSai.setVisibility(View.VISIBLE);
            }

            // An empty or "0" next-issue id hides the bottom buy bar. This code only ever hides
            // the bar and never shows it again.
            if (StringUtil.isEmpty(mPurchaseAccountProductStatusEnitity.getNext_onebuylist_id())
                    || mPurchaseAccountProductStatusEnitity.getNext_onebuylist_id().equals("0")) {
                mLlBottom.setVisibility(View.GONE);
            }

            // 转卖
            if (mPurchaseAccountProductStatusEnitity.getFd_sale_status() == 2) {

                if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 2 || mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 3) {
                    initSwitchFinish();
                } else {
                    initSwitchIng();
                }

                // These notice and label settings run after the chosen routine, so they override
                // whatever that routine set on the same views.
                mTvNotice.setVisibility(View.VISIBLE);
                mTvWaitText.setText("转卖中");
            } else {
                // 待发货
                if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 0) {
                    initWait();
                }
                // 已发货
                else if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 1) {
                    initSend();
                }
                // 已收货
                else {
                    initFinish();
                }
                // Non-resale states hide the resale-rules link and label the first timeline step
                // 待发货, overriding any earlier text.
                mTvNotice.setVisibility(View.GONE);
                mTvWaitText.setText("待发货");
            }
        }
    }

    /**
     * Draws the waiting-for-shipment state. With no address it shows the set-address tip. With an
     * address it shows the recipient lines, and it shows the confirm button only while
     * addressconfirm is 0. updateAddress reruns this routine after saving, which moves the screen
     * from the first branch to the second.
     */
    private void initWait() {
        mLlSend.setVisibility(View.VISIBLE);
        mTvStatus.setText("待发货");
        mViewWait.setBackgroundColor(getResources().getColor(R.color.light_text_black));

        // 没有填写地址
        if (StringUtil.isEmpty(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_address())) {
            mTvReceiveAddress.setVisibility(View.GONE);
            mTvReceiveMan.setVisibility(View.GONE);
            mTvReceivePhone.setVisibility(View.GONE);
            mTvSetAddressTip.setVisibility(View.VISIBLE);
            mTvSure.setVisibility(View.GONE);


            // Resale is offered only when DateTimeUtil.isTimeDistance returns true for the open
            // time and 72; the same check repeats in the unconfirmed-address branch below.
            if (DateTimeUtil.isTimeDistance(mPurchaseAccountProductStatusEnitity.getOpentime(), 72)) {
                mTvSwitch.setVisibility(View.VISIBLE);
            } else {
                mTvSwitch.setVisibility(View.GONE);
            }
        }
        // 填写了地址
        else {
            mTvReceiveAddress.setVisibility(View.VISIBLE);
            mTvReceiveMan.setVisibility(View.VISIBLE);
            mTvReceivePhone.setVisibility(View.VISIBLE);
            mTvSetAddressTip.setVisibility(View.GONE);

            // While addressconfirm is 0, confirm and possibly resale stay available. Any other
            // value hides the whole pending-actions block along with the set-address, confirm and
            // resale buttons.
            if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_addressconfirm() == 0) {
                mTvSure.setVisibility(View.VISIBLE);
                if (DateTimeUtil.isTimeDistance(mPurchaseAccountProductStatusEnitity.getOpentime(), 72)) {
                    mTvSwitch.setVisibility(View.VISIBLE);
                } else {
                    mTvSwitch.setVisibility(View.GONE);
                }
            } else {
                mLlWaitReceive.setVisibility(View.GONE);

                mTvSetAddress.setVisibility(View.GONE);
                mTvSure.setVisibility(View.GONE);
                mTvSwitch.setVisibility(View.GONE);
            }
            // Each label is prefixed to the raw value with no check for empty values; for example,
            // a linkman value X gives 收货人：X.
            mTvReceiveAddress.setText("收货地址："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_address());
            mTvReceiveMan.setText("收货人："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkman());
            mTvReceivePhone.setText("手机号："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkphone());
        }

        // The shipment and completion steps are drawn with the plain dot icon and the
        // light_text_black connector, marking them as not yet reached.
        mLlSend.setVisibility(View.GONE);
        mIvSend.setImageResource(R.drawable.ic_purchase_dot);
        mViewSend.setBackgroundColor(getResources().getColor(R.color.light_text_black));

        mIvFinish.setImageResource(R.drawable.ic_purchase_dot);
    }

    /**
     * Draws the shipped state: the recipient lines, the send time, and the courier company and
     * tracking number joined by two spaces. The first connector turns common_blue while the second
     * stays light_text_black.
     */
    private void initSend() {
        mLlWaitReceive.setVisibility(View.GONE);

        mTvStatus.setText("已发货");
        mViewWait.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mTvReceiveAddress.setVisibility(View.VISIBLE);
        mTvReceiveMan.setVisibility(View.VISIBLE);
        mTvReceivePhone.setVisibility(View.VISIBLE);

        mTvSetAddressTip.setVisibility(View.GONE);
        mTvSure.setVisibility(View.GONE);
        mTvSwitch.setVisibility(View.GONE);

        mTvReceiveAddress.setText("收货地址："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_address());
        mTvReceiveMan.setText("收货人："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkman());
        mTvReceivePhone.setText("手机号："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkphone());

        mTvSendTime.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_sendtime());
        mTvExper.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdcompany() + "  "
                + mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdno());

        // The tracking-check link gets its listener only here and in initFinish, so it responds
        // only in the shipped and finished states.
        mTvExperCheck.setOnClickListener(this);

        mViewSend.setBackgroundColor(getResources().getColor(R.color.light_text_black));

        mIvFinish.setImageResource(R.drawable.ic_purchase_dot);
    }

    /**
     * Draws the completed state and is also the redraw target of receiveProduct after a confirmed
     * receipt. It hides the receive row, colours both connectors common_blue, gives the shipment
     * connector a fixed height and shows the timeline icon with the finish time.
     */
    private void initFinish() {
        mRlReceive.setVisibility(View.GONE);
        mLlWaitReceive.setVisibility(View.GONE);

        mTvStatus.setText("已完成");
        mViewWait.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mTvReceiveAddress.setVisibility(View.VISIBLE);
        mTvReceiveMan.setVisibility(View.VISIBLE);
        mTvReceivePhone.setVisibility(View.VISIBLE);

        mTvSetAddressTip.setVisibility(View.GONE);
        mTvSure.setVisibility(View.GONE);
        mTvSwitch.setVisibility(View.GONE);

        mTvReceiveAddress.setText("收货地址："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_address());
        mTvReceiveMan.setText("收货人："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkman());
        mTvReceivePhone.setText("手机号："+mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_linkphone());

        mTvSendTime.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_sendtime());
        mTvExper.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdcompany() + "  "
                + mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdno());

        mTvExperCheck.setOnClickListener(this);

        // The layout params are changed in place and then set back, which makes the view lay
        // itself out again with the new height. dip2px turns 60dp into pixels for the current
        // screen.
        ViewGroup.LayoutParams lp = mViewSend.getLayoutParams();
        lp.height = ScreenUtil.dip2px(60);
        mViewSend.setLayoutParams(lp);

        mViewSend.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mIvFinish.setImageResource(R.drawable.ic_purchase_timeline);
        mTvFinishTime.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_finishtime());
    }

    /**
     * 转卖中
     */
    private void initSwitchIng() {
        // Resale in progress. The wait row is made INVISIBLE rather than GONE, so it still takes
        // space, and its height is fixed to a quarter of the screen height, for example 480px on a
        // 1920px-tall screen.
        mTvWaitText.setText("转卖中");
        mTvSendText.setVisibility(View.GONE);

        mLlWait.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams waitLp = mLlWait.getLayoutParams();
        waitLp.height = ScreenUtil.getScreenHeight() / 4;
        mLlWait.setLayoutParams(waitLp);

        mViewWait.setBackgroundColor(getResources().getColor(R.color.light_text_black));

        // The shipment dot, connector, send block and receive rows are all hidden, which collapses
        // the timeline to the resale step.
        mLlSend.setVisibility(View.GONE);
        mIvSend.setVisibility(View.GONE);
        mViewSend.setVisibility(View.GONE);
        mRlReceive.setVisibility(View.GONE);
        mLlWaitReceive.setVisibility(View.GONE);

        // The status text still follows the award state: 0 gives 待发货, 1 gives 已发货, and any other
        // value gives 已收货.
        if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 0) {
            mTvStatus.setText("待发货");
        } else if (mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_state() == 1) {
            mTvStatus.setText("已发货");
        } else {
            mTvStatus.setText("已收货");
        }

        mTvReceiveAddress.setVisibility(View.VISIBLE);
        mTvReceiveMan.setVisibility(View.VISIBLE);
        mTvReceivePhone.setVisibility(View.VISIBLE);

        mTvSetAddressTip.setVisibility(View.GONE);
        mTvSure.setVisibility(View.GONE);
        mTvSwitch.setVisibility(View.GONE);

        mTvReceiveAddress.setVisibility(View.GONE);
        mTvReceiveMan.setVisibility(View.GONE);
        mTvReceivePhone.setVisibility(View.GONE);

        // During resale no send time or courier line is shown.
        mTvSendTime.setVisibility(View.GONE);
        mTvExper.setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = mViewSend.getLayoutParams();
        lp.height = ScreenUtil.dip2px(60);
        mViewSend.setLayoutParams(lp);

        mViewSend.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mIvFinish.setImageResource(R.drawable.ic_purchase_dot);
    }

    /**
     * 转卖完成
     */
    private void initSwitchFinish() {
        // Resale finished: the same collapsed layout as initSwitchIng, except the status reads
        // 已完成, the first connector is common_blue, and the last step shows the timeline icon with
        // the finish time.
        mTvWaitText.setText("转卖中");
        mTvSendText.setVisibility(View.GONE);

        mLlWait.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams waitLp = mLlWait.getLayoutParams();
        waitLp.height = ScreenUtil.getScreenHeight() / 4;
        mLlWait.setLayoutParams(waitLp);

        mLlSend.setVisibility(View.GONE);
        mIvSend.setVisibility(View.GONE);
        mViewSend.setVisibility(View.GONE);
        mRlReceive.setVisibility(View.GONE);
        mLlWaitReceive.setVisibility(View.GONE);

        mTvStatus.setText("已完成");
        mViewWait.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mTvReceiveAddress.setVisibility(View.VISIBLE);
        mTvReceiveMan.setVisibility(View.VISIBLE);
        mTvReceivePhone.setVisibility(View.VISIBLE);

        mTvSetAddressTip.setVisibility(View.GONE);
        mTvSure.setVisibility(View.GONE);
        mTvSwitch.setVisibility(View.GONE);

        mTvReceiveAddress.setVisibility(View.GONE);
        mTvReceiveMan.setVisibility(View.GONE);
        mTvReceivePhone.setVisibility(View.GONE);

        mTvSendTime.setVisibility(View.GONE);
        mTvExper.setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = mViewSend.getLayoutParams();
        lp.height = ScreenUtil.dip2px(60);
        mViewSend.setLayoutParams(lp);

        mViewSend.setBackgroundColor(getResources().getColor(R.color.common_blue));

        mIvFinish.setImageResource(R.drawable.ic_purchase_timeline);
        mTvFinishTime.setText(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_finishtime());
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.btn_buy:
                // Opens the next issue's detail page with choose set to true, then finishes this
                // screen, so going back from there does not return here.
                it = new Intent(PurchaseAccountProductStatusActivity.this, PurchaseProductDetailActivity.class);
                it.putExtra("id", mPurchaseAccountProductStatusEnitity.getNext_onebuylist_id());
                it.putExtra("choose", true);
                startActivity(it);
                finish();
                break;
            case R.id.iv_win:
                // Copies the fields the winner screen needs into a new PurchaseWinEnitity; the int
                // index becomes a string, for example 12 becomes "12".
                PurchaseWinEnitity enitity = new PurchaseWinEnitity();
                enitity.setFd_onebuylist_awardauthorid(mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_authorid());
                enitity.setFd_onebuylist_index(mPurchaseAccountProductStatusEnitity.getFd_onebuylist_index() + "");
                enitity.setFd_onebuylist_name(mPurchaseAccountProductStatusEnitity.getFd_onebuylist_name());
                enitity.setShareImg(mPurchaseAccountProductStatusEnitity.getShareImg());
                it = new Intent(PurchaseAccountProductStatusActivity.this, PurchaseWinActivity.class);
                it.putExtra("win", enitity);
                startActivity(it);
                break;
            case R.id.tv_share:
                // Dialog positions map to targets: 0 is WeChat friends, 1 is WeChat moments and 2
                // is QQ. shareToWeChat gets true for 0 and false for 1.
                final List<String> items1 = new ArrayList<String>();
                items1.add("微信好友");
                items1.add("微信朋友圈");
                items1.add("QQ");
                PromptHelper.showSelectItemDialog(PurchaseAccountProductStatusActivity.this, "分享到", items1, true,
                        new ISelectItemListener() {
                            @Override
                            public void onSelectItem(int position) {
                                // The share image is saved only after its asynchronous load
                                // finishes, so a tap before that, or after a failed load or save,
                                // shows 分享失败 instead of sharing.
                                if (StringUtil.isEmpty(mImageFilePath)) {
                                    showToast("分享失败");
                                    return;

                                }
                                if (position == 0) {
                                    shareToWeChat(true);
                                } else if (position == 1) {
                                    shareToWeChat(false);
                                } else {
                                    shareToQQ();
                                }
                            }
                        });
                break;
            case R.id.tv_sai:
                it = new Intent(PurchaseAccountProductStatusActivity.this, PurchaseShareActivity.class);
                it.putExtra("id", mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_id());
                // The reply comes back through onActivityResult under ADD_SAI.
                startActivityForResult(it, ADD_SAI);
                break;
            case R.id.tv_notice:
                // 转卖规则
                it = new Intent(PurchaseAccountProductStatusActivity.this, PurchaseAccountProductSwitchTipActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                break;
            case R.id.tv_switch:
                // 转卖
                it = new Intent(PurchaseAccountProductStatusActivity.this, PurchaseAccountProductSwitchActivity.class);
                // The whole entity travels as an intent extra, so it must be Serializable or
                // Parcelable.
                it.putExtra("purchase", mPurchaseAccountProductStatusEnitity);
                startActivityForResult(it, SWITCH_PRODUCT);
                break;
            case R.id.tv_sure:
                // 确认地址
                TipDialog tip = new TipDialog(PurchaseAccountProductStatusActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_sure:
                                sureAddress();
                                break;
                        }
                    }
                });
                tip.setTitle("温馨提示");
                tip.setMessage("点击确认后地址不能修改;所获得的商品将于您确认地址后的7天内发出，请留意查收！");
                tip.setBtnCancel("再检查一下");
                tip.show();
                break;
            case R.id.tv_set_address:

                it = new Intent(PurchaseAccountProductStatusActivity.this, AddressActivity.class);
                // The previous pick is passed along, null on the first visit, and the reply is
                // handled by the SELECT_ADDRESS branch of onActivityResult.
                it.putExtra("select", mSelectAddressData);
                it.putExtra("type", "select");
                startActivityForResult(it, SELECT_ADDRESS);


                break;
            case R.id.tv_exper_check:
                // Passes the courier company and tracking number to OrderListHelper; the link gets
                // a listener only in the shipped and finished states.
                OrderListHelper.readExpressInfo(PurchaseAccountProductStatusActivity.this, mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdcompany(),
                        mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_kdno());
                break;
            case R.id.tv_receive:
                // Receipt is confirmed through a dialog, and only its sure button calls
                // receiveProduct.
                TipDialog tipReceive = new TipDialog(PurchaseAccountProductStatusActivity.this, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_sure:
                                receiveProduct();
                                break;
                        }
                    }
                });
                tipReceive.setTitle("温馨提示");
                tipReceive.setMessage("请确定您已经收到该商品");
                tipReceive.show();
                break;
            case R.id.iv_back:
                // The result always carries receive as mIsReceiveProduct, and adds sai as true
                // when the record is loaded and ispost is 1. onKeyDown repeats the same logic for
                // the hardware back key.
                if (null != mPurchaseAccountProductStatusEnitity && mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_ispost() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("sai", true);
                    intent.putExtra("receive", mIsReceiveProduct);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("receive",mIsReceiveProduct);
                    setResult(Activity.RESULT_OK,intent);
                }
                finishAnimationActivity();
                break;
            case R.id.iv_menu:
                // A logged-in user opens chat with a fixed service user id; otherwise the login
                // screen starts with SINGLE_TOP so that an instance already on top is reused. Any
                // exception from the check or the launch is caught, and a login.success.action
                // broadcast is sent instead.
                try {
                    if (LoginUtil.isLoginCurrent(PurchaseAccountProductStatusActivity.this)) {
                        Intent intent = new Intent(PurchaseAccountProductStatusActivity.this, ChatActivity.class);
                        intent.putExtra("userId", "msshop_hxyh_10000");
                        startActivity(intent);
                    } else {
                        it = new Intent(PurchaseAccountProductStatusActivity.this, UserLoginActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    }
                } catch (Exception e) {
                    sendBroadcast(new Intent("login.success.action"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true after setting the same result as the iv_back
        // button; every other key goes to the default handling.
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (null != mPurchaseAccountProductStatusEnitity && mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_ispost() == 1) {
                Intent intent = new Intent();
                intent.putExtra("sai", true);
                intent.putExtra("receive", mIsReceiveProduct);
                setResult(Activity.RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("receive",mIsReceiveProduct);
                setResult(Activity.RESULT_OK,intent);
            }

            finishAnimationActivity();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * 确认收货地址
     */
    private void sureAddress() {
        // Confirms the address on the server using the entity's onebuylist id. On success only
        // local state changes: addressconfirm becomes 1 and the confirm, set-address and
        // pending-actions views are hidden, without reloading the record.
        ApiHelper.getInstance().getSurePurchaseAddress("PurchaseAccountProductStatusActivity",
                mPurchaseAccountProductStatusEnitity.getFd_onebuylist_id(), new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_addressconfirm(1);

                        mTvSure.setVisibility(View.GONE);
                        mTvSetAddress.setVisibility(View.GONE);
                        mLlWaitReceive.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onError() {
                        showToast("确认地址出错，请重试");
                    }
                });
    }

    /**
     * Saves the chosen address against the award order id. On success the entity's address becomes
     * province, city, county and street joined with no separator (parts A, B, C and D give ABCD),
     * the recipient and phone are copied, and initWait redraws. Failures only show a toast.
     */
    private void updateAddress(final AddressData address) {
        ApiHelper.getInstance().getUpdatePurchaseProductStatus("PurchaseAccountProductStatusActivity",
                mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_orderid(), address, new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_address(address.shprovince + address.shcity + address.shcounty + address.shaddress);
                        mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_linkman(address.shman);
                        mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_linkphone(address.shphone);

                        initWait();
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onError() {
                        showToast("设置地址出错，请重试");
                    }
                });
    }

    /**
     * Confirms receipt on the server. On success the award state becomes 2, which initProduct also
     * treats as finished; the receive flag returned on exit becomes true, and initFinish redraws
     * without a reload.
     */
    private void receiveProduct() {
        ApiHelper.getInstance().getPurchaseReceiveProduct("PurchaseAccountProductStatusActivity",
                mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_orderid(), new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_state(2);
                        mIsReceiveProduct = true;

                        initFinish();
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onError() {
                        showToast("设置地址出错，请重试");
                    }
                });
    }

    /**
     * Shares the saved image file through QQHelper when QQ is installed. Otherwise a one-item
     * dialog offers the market page of the QQ package, and selecting the item opens it.
     */
    private void shareToQQ() {
        // 判断qq是否安装
        if (QQHelper.getInstance(PurchaseAccountProductStatusActivity.this).isQQClientAvailable(this)) {
            QQHelper.getInstance(PurchaseAccountProductStatusActivity.this).shareImg(mImageFilePath, null);
        } else {
            final List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(PurchaseAccountProductStatusActivity.this, getString(R.string.common_text_qq_not_install), items, true,
                    new ISelectItemListener() {
                        @Override
                        public void onSelectItem(int position) {
                            Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    /**
     * With WeChat installed, the image is sent from a new thread so the send does not block the UI
     * thread, and the boolean goes straight to sendCustomImageReq. Without WeChat a one-item
     * dialog offers the market page instead.
     */
    private void shareToWeChat(final boolean isToWechat) {
        if (WechatHelper.get(PurchaseAccountProductStatusActivity.this).checkWXAppISInstalled()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("cjlcjl",mImageFilePath);
                    // The file is built from mImageFilePath at run time on this thread, so it uses
                    // whatever path was stored when the thread starts.
                    File imgFile = new File(mImageFilePath);// 要分享的图片
                    WechatHelper.get(PurchaseAccountProductStatusActivity.this).sendCustomImageReq("", imgFile, isToWechat);
                }
            }).start();

        } else {
            final List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(PurchaseAccountProductStatusActivity.this, getString(R.string.common_text_not_install), items, true,
                    new ISelectItemListener() {
                        @Override
                        public void onSelectItem(int position) {
                            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    @Override
    public void onSuccess(String response) {
        mTlLoading.hide();
        mPurchaseAccountProductStatusEnitity = HttpResultParserHelper.getInstance().parserResponse(
                response, "awardInfo",
                PurchaseAccountProductStatusEnitity.class);
        initProduct();
    }

    @Override
    public void onFail(String message) {
        // Both failure kinds switch the loading layout to state 2, and retrying then goes through
        // the listener set in initView.
        mTlLoading.show(2);
    }

    @Override
    public void onError() {
        mTlLoading.show(2);
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    /**
     * A failed share-image load leaves mImageFilePath empty, so a later share attempt reports
     * failure.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        if (!StringUtil.isEmpty(mPurchaseAccountProductStatusEnitity.getShareImg()) && bitmap != null) {
            String temp[] = mPurchaseAccountProductStatusEnitity.getShareImg().split("\\/");
            mImageFilePath = SdcardConfig.PHOTO_FOLDER + temp[temp.length - 1];
            saveBitmap(bitmap, mImageFilePath);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    /**
     * The bitmap is written as JPEG at quality 100, replacing any file at that path. A null bitmap
     * writes nothing. A missing folder or write error is printed and the share path is cleared.
     */
    public void saveBitmap(Bitmap mBitmap, String fileName) {
        if (mBitmap != null) {
            File f = new File(fileName);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mImageFilePath = "";
            } catch (IOException e) {
                e.printStackTrace();
                mImageFilePath = "";
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SELECT_ADDRESS == resultCode) {
            // The picked address comes back as a Serializable under the data key.
            AddressData mAddress = (AddressData) data.getSerializableExtra("data");
            mSelectAddressData = mAddress;
            updateAddress(mAddress);
        } else if (ADD_SAI == requestCode && resultCode == Activity.RESULT_OK) {
            mPurchaseAccountProductStatusEnitity.setFd_onebuyaward_ispost(1);
            mTvSai.setVisibility(View.GONE);
        } else if (SWITCH_PRODUCT == requestCode && resultCode == Activity.RESULT_OK) {
            finishAnimationActivity();
        }
    }

}
