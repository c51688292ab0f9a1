/*
 * Shows one order's details and runs the actions its current state allows. initData reads the
 * order id from the launching intent and requests the order; onSuccess parses it, fills the fields
 * from the first shop entry, sets mStatus and the button labels, then builds product rows. onClick
 * picks an action for each button from mStatus. A finished action either broadcasts local
 * list-refresh actions and closes the screen, or calls success(), which reloads the order. All
 * requests use the tag "MineOrderDetailActivity", so onDestroy can cancel them together.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.OrderDetailAddressData;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.data.bean.OrderDetailShopData;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The activity is its own click handler, its own response listener for order requests, and the
 * OnOperationListener handed to single-product returns, so it can reload afterwards.
 */
public class MineOrderDetailActivity extends BaseWorkerActivity implements View.OnClickListener, ResponseListener, OnOperationListener {

    private TextView mTvTitle;
    private ImageView mIvBack;

    private TextView mTvReceiveMan;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveAddress;
    private TextView mTvLogisticsService;
    private TextView mTvLogisticsNumber;

    private LinearLayout mLlProductList;

    private TextView mTvOrderMoney;
    private TextView mTvOrderNo;
    private TextView mTvOrderStatus;
    private TextView mTvOrderPayService;
    private TextView mTvOrderCompany;
    private TextView mTvOrderTime;
    private TextView mtvRealPay;

    /**
     * The three buttons have fixed ids but no fixed meaning. initStatus relabels them for each
     * order state, and onClick looks at mStatus to decide what a press does.
     */
    private Button mBtnOne;
    private Button mBtnTwo;
    private Button mBtnThree;

    //tips
    private TipsLayout mTipsLayout;
    private ScrollView mSvContent;
    /**
     * Order id taken from the "data" intent extra. It is sent with each detail request and with
     * the remind, return and confirm calls.
     */
    private String mOrderid;

    /**
     * First entry of the response's msgordlist. Only that one shop's data is shown and used for
     * logistics and buy-again.
     */
    private OrderDetailShopData mShopData;
    /**
     * Stays null until a response with a non-empty shop list has been handled. onClick ignores
     * every button except back while it is null.
     */
    private Integer mStatus;

    /**
     * Last parsed response. Its payorderid is used for deleting and paying, rather than mOrderid.
     */
    private OrderDetailData mDetailData;

    /**
     * Binds the views before initData, because initData immediately shows the tips layout and
     * hides the scroll view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order_detail);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * Looks up every view once and registers this activity as click listener for back and the
     * three action buttons.
     */
    private void initView() {

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.title_name);

        mBtnOne = (Button) findViewById(R.id.btn_return_money);
        mBtnTwo = (Button) findViewById(R.id.btn_check_logistics);
        mBtnThree = (Button) findViewById(R.id.btn_take_delivery);

        mTvReceiveMan = (TextView) findViewById(R.id.tv_receive_man);
        mTvReceivePhone = (TextView) findViewById(R.id.tv_receive_phone);
        mTvReceiveAddress = (TextView) findViewById(R.id.tv_receive_address);
        mTvLogisticsService = (TextView) findViewById(R.id.tv_logistics_service);
        mTvLogisticsNumber = (TextView) findViewById(R.id.tv_logistics_number);

        mLlProductList = (LinearLayout) findViewById(R.id.ll_product);

        mTvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mTvOrderPayService = (TextView) findViewById(R.id.tv_order_pay_service);
        mTvOrderCompany = (TextView) findViewById(R.id.tv_order_company);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvRealPay = (TextView) findViewById(R.id.tv_real_pay);

        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mBtnThree.setOnClickListener(this);

        mTipsLayout = (TipsLayout) findViewById(R.id.tipslayout);
        // Tapping the tips layout runs success(). That reloads the order and also sends the finish
        // and pay list-refresh broadcasts.
        mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                success();
            }
        });

        mSvContent = (ScrollView) findViewById(R.id.sv_content);

        //设置标题
        mTvTitle.setText(getString(R.string.order_detail_title));

    }

    /**
     * Shows tips state 1 and hides the content, then sends the detail request. The response later
     * arrives in onSuccess, onFail or onError.
     */
    private void initData() {

        mTipsLayout.show(1);
        mSvContent.setVisibility(View.INVISIBLE);
        mOrderid = getIntent().getStringExtra("data");
        // The empty third argument is passed as is, and this activity receives the result.
        ApiHelper.getInstance().readOrderInfo("MineOrderDetailActivity", mOrderid, "", this);
    }

    @Override
    public void onClick(View v) {

        // Until a status is known, the buttons cannot be acted on. Back must still work, so it is
        // exempted here.
        if (mStatus == null && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_return_money://提醒发货 | 查看物流

                // State 2 reminds the seller to ship and state 3 opens express tracking. In any
                // other state this button does nothing.
                switch (mStatus) {
                    case 2://待发货-提醒发货
                        OrderListHelper.waring("MineOrderDetailActivity", this, mOrderid);
                        break;

                    case 3://待收货-查看物流
                        // Carrier and tracking number come from the first shop entry stored in
                        // onSuccess.
                        OrderListHelper.readExpressInfo(this, mShopData.mordkdcompany, mShopData.mordkdno);
                        break;

                    default:
                        break;
                }

                break;

            case R.id.btn_check_logistics://删除订单|申请退货|查看物流|再次购买
                // For this button, state 1 deletes the order, 2 returns it, 3 opens tracking and 9
                // buys again. Other states have no action.
                switch (mStatus) {
                    case 1://待付款-删除订单
                        // Deletion is keyed by the pay order id, not mOrderid. On success the
                        // unpaid list is told to refresh and this screen closes, since the order
                        // no longer exists.
                        OrderListHelper.delOrder("MineOrderDetailActivity", this, mDetailData.payorderid, new OnOperationListener() {
                            @Override
                            public void success() {
                                //通知待付款订单列表刷新
                                Intent intent = new Intent("update.orderlist.pay.action");
                                LocalBroadcastManager.getInstance(MineOrderDetailActivity.this).sendBroadcast(intent);
                                MineOrderDetailActivity.this.finishAnimationActivity();
                            }
                        });
                        break;
                    case 2://待发货-申请退货
                        // A null item list is passed here, unlike the per-product return built in
                        // initProductList, which passes one item.
                        OrderListHelper.orderback("MineOrderDetailActivity", this, null, mOrderid, new OnOperationListener() {
                            @Override
                            public void success() {
                                //通知待收货订单列表刷新
                                Intent it = new Intent("update.orderlist.receive.action");
                                LocalBroadcastManager.getInstance(MineOrderDetailActivity.this).sendBroadcast(it);
                                MineOrderDetailActivity.this.finishAnimationActivity();
                            }
                        });
                        break;

                    case 3://待收货-查看物流
                        OrderListHelper.readExpressInfo(this, mShopData.mordkdcompany, mShopData.mordkdno);
                        break;

                    case 9://交易成功-再次购买
                        buyAgain();
                        break;

                    default:
                        break;
                }

                break;
            case R.id.btn_take_delivery://再次购买|去支付|联系客服|确认收货|查看物流
                // For this button, -1 and 11 buy again, 1 pays, 3 confirms receipt, 9 opens
                // tracking, and 2, 4 and 10 open customer chat.
                switch (mStatus) {
                    case -1://订单过期-再次购买
                        buyAgain();
                        break;
                    case 1://待付款-去支付
                        // Payment uses the pay order id from the parsed detail, so mDetailData
                        // must be non-null. That holds whenever mStatus is set.
                        OrderListHelper.goToPay(this, mDetailData.payorderid);
                        break;
                    case 2://待发货-联系客服
                        // A logged-in user opens chat with a fixed user id. Otherwise the login
                        // screen is started with SINGLE_TOP so an existing top instance is reused.
                        try {
                            if (LoginUtil.isLoginCurrent(this)) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("userId", "msshop_hxyh_10000");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, UserLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // If starting either screen throws, a system-wide broadcast with the
                            // login-success action is sent instead, not a local one.
                            sendBroadcast(new Intent("login.success.action"));
                        }
                        break;

                    case 3://待收货-确认收货
                        // After confirming receipt, three local broadcasts refresh the finished
                        // list, the awaiting-receipt list and the personal page, and then the
                        // screen closes.
                        OrderListHelper.finishOrder("MineOrderDetailActivity", this, mOrderid, new OnOperationListener() {
                            @Override
                            public void success() {
                                Intent intent = new Intent();
                                //发送订单完成消息
                                intent.setAction("update.orderlist.finish.action");
                                LocalBroadcastManager.getInstance(MineOrderDetailActivity.this).sendBroadcast(intent);
                                Intent it = new Intent();
                                //发送本订单列表 -> 待收货完成消息
                                it.setAction("update.orderlist.receive.action");
                                LocalBroadcastManager.getInstance(MineOrderDetailActivity.this).sendBroadcast(it);
                                //发送到个人页面
                                Intent itTwo = new Intent("update.order.page.action");
                                LocalBroadcastManager.getInstance(MineOrderDetailActivity.this).sendBroadcast(itTwo);
                                MineOrderDetailActivity.this.finishAnimationActivity();
                            }
                        });
                        break;

                    case 4://商家处理中-联系客服
                        try {
                            if (LoginUtil.isLoginCurrent(this)) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("userId", "msshop_hxyh_10000");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, UserLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            sendBroadcast(new Intent("login.success.action"));
                        }
                        break;
                    case 9://交易成功-查看物流
                        OrderListHelper.readExpressInfo(this, mShopData.mordkdcompany, mShopData.mordkdno);
                        break;
                    case 10://同意退货-联系客服
                        try {
                            if (LoginUtil.isLoginCurrent(this)) {
                                Intent intent = new Intent(this, ChatActivity.class);
                                intent.putExtra("userId", "msshop_hxyh_10000");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, UserLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            sendBroadcast(new Intent("login.success.action"));
                        }
                        break;
                    case 11://已退款-再次购买
                        buyAgain();
                        break;
                    default:
                        break;
                }
                break;

            case R.id.iv_back:
                //注销界面
                finishAnimationActivity();
                // Back is the only button that works while mStatus is null.
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds a purchase from the shown shop's products. Each product's cart number becomes the
     * buy quantity; for two products with cartnum 1 and 3, two BuyCartItems with buynum 1 and 3
     * are sent.
     */
    private void buyAgain() {
        ArrayList<BuyCartItem> items = new ArrayList<>();
        // mShopData is non-null here, because mStatus, which onClick checks first, is only set
        // after mShopData is assigned.
        for (AddOrderProductData data : mShopData.mprolist) {
            BuyCartItem item = new BuyCartItem();
            item.setMproid(data.getMproid());
            item.setMskuid(data.getMskuid());
            item.setBuynum(data.getCartnum());

            items.add(item);
        }
        OrderListHelper.buyAgain(this, items);
    }

    /**
     * Hides the tips and shows the content before parsing. When the parse returns null, the
     * content stays visible with only the layout's own defaults.
     */
    @Override
    public void onSuccess(String response) {
        mTipsLayout.hide();
        mSvContent.setVisibility(View.VISIBLE);
        mDetailData = HttpResultParserHelper.getInstance().parserResponse(response, OrderDetailData.class);
        // The address and shop blocks are each skipped when missing. The paid amount and order
        // time are still written once the detail itself parsed.
        if (null != mDetailData) {
            OrderDetailAddressData address = mDetailData.shinfo;
            if (address != null) {
                mTvReceiveMan.setText(address.shman);
                mTvReceivePhone.setText(address.shphone);
                mTvReceiveAddress.setText(address.shaddress);
            }
            if (!ListUtils.isEmpty(mDetailData.msgordlist)) {
                // initStatus must run before initProductList, because the product rows read
                // mStatus to decide whether to show return controls.
                mShopData = mDetailData.msgordlist.get(0);
                //物流服务商
                mTvLogisticsService.setText("物流服务商 " + mShopData.mordkdcompany);
                //订单金额
                mTvOrderMoney.setText("￥" + mShopData.mshopcollectmoney);
                //发票抬头
                mTvOrderCompany.setText("发票抬头：" + (TextUtils.isEmpty(mShopData.mshopivctitle) ? "" : mShopData.mshopivctitle));
                //订单编号
                mTvOrderNo.setText("订单编号：" + mShopData.mordno);
                //判断状态
                initStatus(mShopData, mDetailData);
                //显示产品
                initProductList(mShopData);
            }
            // Plain string concatenation, so a null amount or time shows as the text "null".
            mtvRealPay.setText("实付金额：" + mDetailData.orderallmoney + "元");
            mTvOrderTime.setText("下单时间：" + mDetailData.orderdatetime);


        }
    }

    /**
     * Turns the shop's state string into mStatus, then sets the status text, the three buttons'
     * labels and visibility, and whether the tracking number and pay provider are shown.
     */
    private void initStatus(OrderDetailShopData orderDetailShopData, OrderDetailData detail) {
        // parseInt throws NumberFormatException for a null or non-numeric state. For "9" it yields
        // 9, which selects the completed-trade branch below and in initProductList.
        mStatus = Integer.parseInt(orderDetailShopData.mshopordstate);
        if (mStatus != null) {
            switch (mStatus) {
                case -1://订单过期-再次购买
                    //设置文字
                    mTvOrderStatus.setText("订单状态：订单过期");
                    //设置按钮
                    mBtnOne.setVisibility(View.INVISIBLE);
                    mBtnTwo.setVisibility(View.VISIBLE);
                    mBtnTwo.setVisibility(View.INVISIBLE);
                    mBtnThree.setVisibility(View.VISIBLE);
                    mBtnThree.setText("再次购买");
                    mTvLogisticsNumber.setVisibility(View.INVISIBLE);
                    // The pay provider line is hidden with GONE only in the unpaid state. Every
                    // other handled state fills it from the order detail.
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 1://待付款-去支付
                    //设置文字
                    mTvOrderStatus.setText("订单状态：待付款");
                    //设置按钮
                    mBtnOne.setVisibility(View.INVISIBLE);
                    mBtnTwo.setText("删除订单");
                    mBtnTwo.setVisibility(View.VISIBLE);
                    mBtnThree.setText("去支付");
                    mBtnThree.setVisibility(View.VISIBLE);
                    mTvLogisticsNumber.setVisibility(View.INVISIBLE);
                    mTvOrderPayService.setVisibility(View.GONE);
                    break;

                case 2://待发货-提醒发货
                    //设置文字
                    mTvOrderStatus.setText("订单状态：待发货");
                    //设置按钮
                    mBtnOne.setVisibility(View.VISIBLE);
                    mBtnOne.setText("提醒发货");
                    mBtnTwo.setText("申请退货");
                    mBtnTwo.setVisibility(View.VISIBLE);
                    mBtnThree.setText("联系客服");
                    mBtnThree.setVisibility(View.VISIBLE);
                    mTvLogisticsNumber.setVisibility(View.INVISIBLE);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 3://待收货-确认收货
                    //设置文字
                    mTvOrderStatus.setText("订单状态：待签收");
                    //设置按钮
                    mBtnOne.setVisibility(View.GONE);
                    mBtnTwo.setText("查看物流");
                    mBtnTwo.setVisibility(View.VISIBLE);
                    mBtnThree.setText("确认收货");
                    mBtnThree.setVisibility(View.VISIBLE);
                    // The tracking number is only written for states 3, 4 and 9. The other states
                    // hide the view with INVISIBLE, so it still takes space.
                    mTvLogisticsNumber.setText("单号" + orderDetailShopData.mordkdno);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 4://商家处理中-联系客服
                    //设置文字
                    mTvOrderStatus.setText("订单状态：商家处理中");
                    //设置按钮
                    mBtnOne.setVisibility(View.INVISIBLE);
                    mBtnTwo.setVisibility(View.INVISIBLE);
                    mBtnThree.setText("联系客服");
                    mBtnThree.setVisibility(View.VISIBLE);
                    mTvLogisticsNumber.setText("单号" + orderDetailShopData.mordkdno);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 9://交易成功-再次购买
                    //设置文字
                    mTvOrderStatus.setText("订单状态：交易成功");
                    //设置按钮
                    mBtnOne.setVisibility(View.INVISIBLE);
                    mBtnTwo.setText("再次购买");
                    mBtnTwo.setVisibility(View.VISIBLE);
                    mBtnThree.setText("查看物流");
                    mBtnThree.setVisibility(View.VISIBLE);
                    mTvLogisticsNumber.setText("单号" + orderDetailShopData.mordkdno);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 10://同意退货
                    //设置文字
                    mTvOrderStatus.setText("订单状态：同意退货");
                    //设置按钮
                    mBtnOne.setVisibility(View.GONE);
                    mBtnTwo.setVisibility(View.GONE);
                    mBtnThree.setText("联系客服");
                    // In state 10 all three buttons end up GONE. The label set just before has no
                    // visible effect.
                    mBtnThree.setVisibility(View.GONE);
                    mTvLogisticsNumber.setVisibility(View.INVISIBLE);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                case 11://已退款-再次购买
                    //设置文字
                    mTvOrderStatus.setText("订单状态：已退款");
                    //设置按钮
                    mBtnOne.setVisibility(View.GONE);
                    mBtnTwo.setVisibility(View.GONE);
                    mBtnThree.setText("再次购买");
                    mBtnThree.setVisibility(View.VISIBLE);
                    mTvLogisticsNumber.setVisibility(View.INVISIBLE);
                    mTvOrderPayService.setText("支付服务商：" + detail.orderpaytype);
                    break;

                // An unknown state changes no views. mStatus still holds the number, so onClick
                // falls through every inner switch to its default and does nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Inflates a shop header row and then one row per product into mLlProductList. Per-product
     * return status is only shown when the order state is 9.
     */
    private void initProductList(OrderDetailShopData orderDetailShopData) {
        ArrayList<AddOrderProductData> mList = orderDetailShopData.mprolist;
        // When the product list is null or empty, nothing is removed or added, so rows from an
        // earlier load stay in place.
        if (!ListUtils.isEmpty(mList)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Clearing first keeps a reload through success() from stacking a second copy of the
            // rows.
            mLlProductList.removeAllViews();

            //获得商家
            View view = inflater.inflate(R.layout.layout_order_detail_shop, mLlProductList, false);
            TextView tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            tvShopName.setText("厂家：" + orderDetailShopData.mshopname);
            mLlProductList.addView(view);
            //商品列表
            for (final AddOrderProductData product : mList) {
                View prolist = inflater.inflate(R.layout.layout_order_detail_product, mLlProductList, false);

                ImageView ivLogo = (ImageView) prolist.findViewById(R.id.iv_product);
                TextView tv_product_name = (TextView) prolist.findViewById(R.id.tv_product_name);
                TextView tv_product_standard = (TextView) prolist.findViewById(R.id.tv_product_standard);
                TextView tv_price = (TextView) prolist.findViewById(R.id.tv_price);
                TextView tv_num = (TextView) prolist.findViewById(R.id.tv_num);

                final Button btn_back = (Button) prolist.findViewById(R.id.btn_back);
                TextView tv_status = (TextView) prolist.findViewById(R.id.tv_status);

                tv_product_name.setText(product.getMproname());
                tv_product_standard.setText(product.getMskutitle());
                tv_price.setText("￥" + product.getMpromallprice());
                tv_num.setText("x" + product.getMpronum());

                // Unboxes mStatus. initStatus assigns it before this runs, so it is non-null on
                // this path.
                if (mStatus == 9) {//交易成功 处理退货细节

                    // The cancel flag "3" shows refused, "2" shows agreed (or refunded when the
                    // pay flag is also "2"), and "1" shows in progress. Any other value, including
                    // null, offers the return button.
                    if ("3".equals(product.getMproiscancel())) { //3 : 不同意退货
                        tv_status.setText("不同意退货");
                        tv_status.setVisibility(View.VISIBLE);
                        btn_back.setVisibility(View.GONE);
                    } else if ("2".equals(product.getMproiscancel())) { //2 : 同意退货
                        if ("2".equals(product.getMproiscancelpay())) {//2 : 已退款
                            tv_status.setText("已退款");
                            tv_status.setVisibility(View.VISIBLE);
                            btn_back.setVisibility(View.GONE);
                        } else {
                            tv_status.setText("同意退货");
                            tv_status.setVisibility(View.VISIBLE);
                            btn_back.setVisibility(View.GONE);
                        }
                    } else if ("1".equals(product.getMproiscancel())) { //1 : 商家处理中
                        tv_status.setText("商家处理中");
                        tv_status.setVisibility(View.VISIBLE);
                        btn_back.setVisibility(View.GONE);
                    } else {
                        //其他 : 可申请退货
                        tv_status.setVisibility(View.GONE);
                        // Only products with no return in progress get a visible return button.
                        btn_back.setVisibility(View.VISIBLE);

                        //退货退款
                        btn_back.setOnClickListener(new View.OnClickListener() {
                            // The click returns just this one product. It builds a single
                            // DelBuyCartItem from the captured product's ids and passes this
                            // activity as listener, so success() reloads the order when the return
                            // is accepted.
                            @Override
                            public void onClick(View v) {
                                ArrayList<DelBuyCartItem> items = new ArrayList<DelBuyCartItem>();
                                DelBuyCartItem item = new DelBuyCartItem();
                                item.setMproid(product.getMproid());
                                item.setMskuid(product.getMskuid());
                                items.add(item);
                                OrderListHelper.orderback("MineOrderDetailActivity", MineOrderDetailActivity.this, items, mOrderid, MineOrderDetailActivity.this);
                            }
                        });
                    }

                } else {
                    btn_back.setVisibility(View.GONE);
                    tv_status.setVisibility(View.GONE);
                }

                //加载图片
                ImageLoader.getInstance().displayImage(product.getMskupic(), ivLogo, DisplayImageOptionsFactory.build());

                // Each product row is appended after the shop header, in list order.
                mLlProductList.addView(prolist);
            }
        }
    }

    /**
     * Shows tips state 2 and hides the content. Tapping the tips layout then retries through
     * success().
     */
    @Override
    public void onFail(String message) {
        mTipsLayout.show(2);
        mSvContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as onFail, but shows tips state 4.
     */
    @Override
    public void onError() {
        mTipsLayout.show(4);
        mSvContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels every pending request tagged with this screen's name before the activity is
     * destroyed, so no callback reaches the torn-down views.
     */
    @Override
    protected void onDestroy() {
        MsShopApplication.cancleRequest("MineOrderDetailActivity");
        super.onDestroy();
    }

    /**
     * Used after a per-product return and from the tips layout. It reloads the detail with the
     * same id and tag, and tells the finished and unpaid order lists to refresh.
     */
    @Override
    public void success() {
        // 重新加载订单详情并通知订单列表刷新
        mTipsLayout.show(1);
        mSvContent.setVisibility(View.INVISIBLE);
        // The response comes back to onSuccess, which clears and rebuilds the product rows and
        // recomputes mStatus.
        ApiHelper.getInstance().readOrderInfo("MineOrderDetailActivity", mOrderid, "", this);

        Intent intent = new Intent("update.orderlist.finish.action");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Intent in = new Intent("update.orderlist.pay.action");
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

}
