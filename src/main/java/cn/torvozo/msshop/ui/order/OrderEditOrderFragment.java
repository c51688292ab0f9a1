/*
 * Shows an order that is ready for payment: it loads the order by the id passed in the arguments,
 * fills in each shop's products and the totals, and lets the user change the shipping address and
 * pick one of three pay methods. The order-detail callbacks (onSuccess, onFail, onError) build the
 * page from mDetailData. Address picks, invoice events and pay-method checks then edit that same
 * object, and gotoPay submits it. When the submit succeeds, pay() hands the returned pay-order id
 * to the chosen payment flow. Network calls carry the tag "OrderAddEditFragment", and onDestroy
 * cancels every request with that tag.
 */
package cn.torvozo.msshop.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddMallOrderResponseBody;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.AfterFillBillEvent;
import cn.torvozo.msshop.data.bean.ExpressData;
import cn.torvozo.msshop.data.bean.OrderDetailAddressData;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.data.bean.OrderDetailShopData;
import cn.torvozo.msshop.data.cache.ActivityDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.OrderPayHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.IPayView;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.pay.PayOrderTFBActivity;
import cn.torvozo.msshop.ui.pay.PayResultActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 
 * 生成订单页
 * 
 */
public class OrderEditOrderFragment extends BaseFragment implements android.view.View.OnClickListener, ResponseListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Used as the request code for AddressActivity, and onActivityResult compares the result code
	 * against it.
	 */
	private static final int SELECT_ADDRESS = 101;
	/**
	 * The three PAYWAY values are what getCurrentPayWay returns; 0 there means no pay method is
	 * checked.
	 */
	public static final int PAYWAY_TFB = 1;
	public static final int PAYWAY_ALI = 2;
	public static final int PAYWAY_WX = 3;

	/**
	 * Read from the "data" argument in onViewCreated and sent to readOrderInfo on the first load
	 * and on each retry.
	 */
	private String mPayOrderid;// 生成的支付订单Id;
	private LinearLayout mLlAddress;
	private LinearLayout mLlProductList;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvAddress;
	private TextView mTvProductdNum;
	private TipsLayout mTipsLayout;
	private ScrollView mSvPage;
	private OrderDetailData mDetailData;
	private TextView mTvProductNumHeji;
	private TextView mTvTotalPriceAll;
	private TFBPayReceiver mReceiver;
	private TextView mTvAddressHint;
	/**
	 * Invoice text views keyed by shop index, so updateBill can find the row that matches an
	 * event's shopindex.
	 */
	private SparseArray<TextView> mBillList;
	/**
	 * Null until an address comes back from AddressActivity; it is passed back to that screen so
	 * it can mark the current choice.
	 */
	private AddressData mSelectAddress;
	private RelativeLayout mRlTfb;
	private RelativeLayout mRlAli;
	private RelativeLayout mRlWx;
	private CheckBox mCbTfb;
	private CheckBox mCbAli;
	private CheckBox mCbWx;
	private TextView mTvPayWay;
	private LinearLayout mLlPayWays;
	private TextView mTvExpressPrice;
	private TextView mTvTotalPrice;
	private IWXAPI mIWXAPI;
	private IPayView mPayView;
	/**
	 * Passed only to the Alipay flow; on success it opens the result page and sends three local
	 * broadcasts so the order screens refresh.
	 */
	private OnOperationListener listener = new OnOperationListener() {

		@Override
		public void success() {
			Intent it1 = new Intent();
			it1.setClass(getActivity(), PayResultActivity.class);
			startActivity(it1);
			// 通知我的页面更新
			Intent intent1 = new Intent();
			intent1.setAction("update.orderlist.receive.action");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);

			// 通知我的页面更新
			Intent in = new Intent();
			in.putExtra("data", 1);
			in.setAction("update.order.page.action");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in);
			Intent in2 = new Intent();
			in2.setAction("update.orderlist.pay.action");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(in2);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat API object is created once per fragment and reused by the WeChat branch of
		// pay().
		mIWXAPI = WXAPIFactory.createWXAPI(getActivity(), null);
		mIWXAPI.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public void onStart() {
		super.onStart();

		// EventBus delivers AfterFillBillEvent and ExpressData to the onEvent methods only between
		// this register and the unregister in onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();

		// Closing the dialog here covers the Alipay and WeChat paths, where pay() leaves the
		// loading dialog open when it starts the external flow.
		PromptHelper.dismissLoadingDialog();
	}

	public static OrderEditOrderFragment getInstance(Bundle bundle) {
		OrderEditOrderFragment f = new OrderEditOrderFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected int getTitle() {
		return R.string.text_title_order_input;
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addorder, container, false);

		// The receiver is registered on the host activity, not through LocalBroadcastManager, and
		// onDestroy unregisters it.
		registerBroadcast();
		return view;
	}

	private void registerBroadcast() {
		mReceiver = new TFBPayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("tfb.pay.fail.action");// 通付宝支付失败
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		// The page stays hidden behind tip state 1 until onSuccess has parsed a non-empty shop
		// list.
		mPayOrderid = getArguments().getString("data");
		mSvPage.setVisibility(View.GONE);
		// 1: 加载中
		mTipsLayout.show(1);
		ApiHelper.getInstance().readOrderInfo("OrderAddEditFragment", "", mPayOrderid, this);
	}

	private void initView(View view) {
		mTvAddressHint = (TextView) view.findViewById(R.id.tv_hint_address);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
		mTvAddress = (TextView) view.findViewById(R.id.tv_address);
		mLlAddress = (LinearLayout) view.findViewById(R.id.ll_address);
		mLlAddress.setOnClickListener(this);
		mTvAddressHint.setOnClickListener(this);
		mLlProductList = (LinearLayout) view.findViewById(R.id.ll_productlist);
		mLlPayWays = (LinearLayout) view.findViewById(R.id.ll_payway);
		mTvExpressPrice = (TextView) view.findViewById(R.id.tv_express_price);
		mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total);
		mTvProductdNum = (TextView) view.findViewById(R.id.tv_product_num_des);
		
		//支付后金额
		
		mTvTotalPriceAll = (TextView) view.findViewById(R.id.tv_total_all);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		mTipsLayout = (TipsLayout) view.findViewById(R.id.tipslayout);
		mSvPage = (ScrollView) view.findViewById(R.id.sv_page);
		mTvProductNumHeji = (TextView) view.findViewById(R.id.tv_product_num_heji);
		mRlTfb = (RelativeLayout) view.findViewById(R.id.rl_one);
		mRlAli = (RelativeLayout) view.findViewById(R.id.rl_two);
		mRlWx = (RelativeLayout) view.findViewById(R.id.rl_three);
		mCbTfb = (CheckBox) view.findViewById(R.id.cb_one);
		mCbAli = (CheckBox) view.findViewById(R.id.cb_two);
		mCbWx = (CheckBox) view.findViewById(R.id.cb_three);
		mTvPayWay = (TextView) view.findViewById(R.id.tv_payway);
		mCbTfb.setOnCheckedChangeListener(this);
		mCbAli.setOnCheckedChangeListener(this);
		mCbWx.setOnCheckedChangeListener(this);
		mRlTfb.setOnClickListener(this);
		mRlAli.setOnClickListener(this);
		mRlWx.setOnClickListener(this);

		// When loading fails, tapping the failure layout shows the loading state again and repeats
		// the same request with this fragment as listener.
		mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int id) {
				switch (id) {
				case R.id.layout_load_faile:
					mTipsLayout.show(1);
					ApiHelper.getInstance().readOrderInfo("OrderAddEditFragment", "", mPayOrderid, OrderEditOrderFragment.this);
					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onAsyncLoadData() {
	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	public void onClick(View view) {
		// One intent is built for every click, but only the address case uses it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_submit:
			gotoPay();
			break;
		case R.id.ll_address:
		case R.id.tv_hint_address:
			intent.setClass(getActivity(), AddressActivity.class);
			intent.putExtra("select", mSelectAddress);// 选中的地址
			intent.putExtra("type", "select");
			// The chosen address comes back in onActivityResult, which takes result code 101 or
			// 102.
			startActivityForResult(intent, SELECT_ADDRESS);
			break;
		case R.id.rl_bill:
			// Passes null arguments, whereas the per-shop invoice rows built in onSuccess pass the
			// shop index and the current title.
			getFragmentManager().beginTransaction().addToBackStack("billadd").add(R.id.func_container, OrderAddBillFragment.getInstance(null))
					.commit();
			break;
		case R.id.rl_one:
			// Toggling the box fires onCheckedChanged, which unchecks the other two methods and
			// updates the pay-method label.
			mCbTfb.setChecked(mCbTfb.isChecked() ? false : true);
			break;
		case R.id.rl_two:
			mCbAli.setChecked(mCbAli.isChecked() ? false : true);

			break;
		case R.id.rl_three:
			mCbWx.setChecked(mCbWx.isChecked() ? false : true);
			break;
		default:
			break;
		}
	}

	/**
	 * Submitting is allowed only once a non-empty shipping address exists and a pay method is
	 * checked. This also covers data that has not loaded yet.
	 */
	private boolean checkInfo() {
		boolean canPay = true;

		// The address is checked before the pay method, so only one toast shows at a time, even
		// when both are missing.
		if (mDetailData == null || mDetailData.shinfo == null || TextUtils.isEmpty(mDetailData.shinfo.shaddress)) {
			PromptHelper.showToast(getActivity(), "请选择收货地址!");
			canPay = false;
		} else if (getCurrentPayWay() == 0) {
			PromptHelper.showToast(getActivity(), "请选择支付方式!");
			canPay = false;
		}

		return canPay;
	}

	/**
	 * 提交订单，如果提交成功，直接进行支付
	 */
	private void gotoPay() {
		// Nothing is sent unless an address and a pay method are present; checkInfo has already
		// shown the toast.
		if (!checkInfo()) {
			return;
		}
		// The dialog is closed on each failure path and in the Tonghuabao branch of pay(); the
		// Alipay and WeChat branches leave it open.
		PromptHelper.showLoadingDialog(getActivity(), "提交中...");
		// OrderPayHelper.transferto turns the edited mDetailData, including any address or invoice
		// changes, into the submit request.
		ApiHelper.getInstance().editOrderInfo("OrderAddEditFragment", OrderPayHelper.transferto(mDetailData), new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				AddMallOrderResponseBody body = HttpResultParserHelper.getInstance().parserResponse(response, AddMallOrderResponseBody.class);
				// A null body means parsing failed, and it is shown with the same message as a
				// network error.
				if (body != null) {
					// The pay-order id from the response, not mPayOrderid, is what the payment
					// flows receive.
					pay(body.getPayorderid());
					// 通知购物车更新
					getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
				} else {
					PromptHelper.dismissLoadingDialog();
					PromptHelper.showToast(getActivity(), "生成订单失败,请重试!");
				}
			}

			@Override
			public void onFail(String message) {
				PromptHelper.dismissLoadingDialog();
				PromptHelper.showToast(getActivity(), message);
			}

			@Override
			public void onError() {
				PromptHelper.dismissLoadingDialog();
				PromptHelper.showToast(getActivity(), "生成订单失败,请重试!");
			}
		});
	}

	/**
	 * 进行支付
	 */
	private void pay(String payorderid) {
		// These three values are written before the switch, so they are cached whichever pay
		// method follows, including none.
		OrderDetailAddressData shop = mDetailData.shinfo;
		ActivityDataCache.getInstance(getActivity()).putString("pay_receiver", shop.shman + " " + shop.shphone);
		ActivityDataCache.getInstance(getActivity()).putString("pay_address", shop.shaddress);
		ActivityDataCache.getInstance(getActivity()).putString("pay_money", NumberFormatUtil.format2(mDetailData.orderallmoney + ""));

		// 1-通付宝，2-支付宝，3-微信
		switch (getCurrentPayWay()) {
		case PAYWAY_TFB:
			// Tonghuabao payment runs in its own activity, so the loading dialog is closed before
			// leaving.
			PromptHelper.dismissLoadingDialog();
			Intent intent = new Intent(getActivity(), PayOrderTFBActivity.class);
			intent.putExtra("payorderid", payorderid);
			// The amount shown there comes from the same formatting of orderallmoney that filled
			// the totals in onSuccess.
			intent.putExtra("money", NumberFormatUtil.format2(mDetailData.orderallmoney + ""));
			startActivity(intent);
			break;
		case PAYWAY_ALI:
			// 支付宝
			OrderPayHelper.alipay("OrderAddEditFragment", getActivity(), payorderid, listener);
			break;
		case PAYWAY_WX:
			// 微信
			OrderPayHelper.gotoWeiXin("OrderAddEditFragment", mIWXAPI, getActivity(), payorderid);
			// 保存页面来源，用于页面跳转
			ActivityDataCache.getInstance(getActivity()).saveAvtivityData(OrderActivity.class, "nopay");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 101 and 102 are handled the same way: the returned address is stored and shown.
		if (SELECT_ADDRESS == resultCode) {
			// The data extra may hold null, and updateAddress then shows the hint again.
			AddressData mAddress = (AddressData) data.getSerializableExtra("data");
			mSelectAddress = mAddress;
			updateAddress(mAddress);
		} else if (102 == resultCode) {
			AddressData mAddress = (AddressData) data.getSerializableExtra("data");
			mSelectAddress = mAddress;
			updateAddress(mAddress);
		}
	}

	private void updateAddress(AddressData mAddress) {
		if (mAddress == null) {
			mTvAddressHint.setVisibility(View.VISIBLE);
			mLlAddress.setVisibility(View.GONE);
		} else {
			// Assumes mDetailData has already been loaded; the address fields are written into it
			// so the next submit uses them.
			OrderDetailAddressData shinfo = mDetailData.shinfo;
			if (shinfo == null) {
				shinfo = new OrderDetailAddressData();
				mDetailData.shinfo = shinfo;
			}

			// The parts are joined with no separator; for example, parts "X", "Y", "Z" and "12 Rd"
			// give "XYZ12 Rd".
			shinfo.shaddress = mAddress.shprovince + mAddress.shcity + mAddress.shcounty + mAddress.shaddress;
			shinfo.shman = mAddress.shman;
			shinfo.shphone = mAddress.shphone;
			shinfo.shaddressid = mAddress.shaddressid;
			mTvAddressHint.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.VISIBLE);

			mTvName.setText("收货人:" + mAddress.shman);
			mTvPhone.setText(mAddress.shphone);
			mTvAddress.setText("收货地址:" + shinfo.shaddress);
		}
	}

	/**
	 * Invoked by EventBus by its method name and parameter type while the fragment is started; it
	 * passes the invoice to updateBill.
	 */
	public void onEvent(AfterFillBillEvent event) {
		updateBill(event);
	}

	public void onEvent(ExpressData event) {
		updateExpress(event);
	}

	private void updateExpress(ExpressData event) {

	}

	private void updateBill(AfterFillBillEvent event) {
		// Event.shopindex must be a valid index in msgordlist and a key already in mBillList, both
		// of which were filled in the same loop in onSuccess.
		OrderDetailShopData addOrderShopData = mDetailData.msgordlist.get(event.shopindex);
		addOrderShopData.mshopivctitle = event.taitou;
		addOrderShopData.mshopivccontent = event.content;
		// The same object is written back, so the change is already in place before set; the list
		// stays the same size.
		mDetailData.msgordlist.set(event.shopindex, addOrderShopData);
		mBillList.get(event.shopindex).setText(event.taitou);
	}

	/**
	 * Opens the invoice page for one shop; the onSuccess rows use an anonymous listener that also
	 * passes the current title.
	 */
	class BillListener implements android.view.View.OnClickListener {

		private int shopindex;

		public BillListener(int shopindex) {
			super();
			this.shopindex = shopindex;
		}

		@Override
		public void onClick(View v) {
			Bundle bun = new Bundle();
			bun.putInt("data", shopindex);
			getFragmentManager().beginTransaction().addToBackStack("billadd").add(R.id.func_container, OrderAddBillFragment.getInstance(bun))
					.commit();
		}

	}

	/**
	 * Opens the courier choice for one shop, passing the shop id as "data" and the index as
	 * "type".
	 */
	class ExpressListener implements android.view.View.OnClickListener {

		private String shopid;
		private int shopindex;

		public ExpressListener(String shopid, int shopindex) {
			super();
			this.shopid = shopid;
			this.shopindex = shopindex;
		}

		@Override
		public void onClick(View v) {
			Bundle bun = new Bundle();
			bun.putString("data", shopid);
			bun.putInt("type", shopindex);
			getFragmentManager().beginTransaction().addToBackStack("express").add(R.id.func_container, OrderSelectExpressFragment.getInstance(bun))
					.commit();
		}
	}

	@Override
	public void onSuccess(String information) {
		// The parsed object replaces any earlier data, and every later edit and the submit work on
		// it.
		mDetailData = HttpResultParserHelper.getInstance().parserResponse(information, OrderDetailData.class);

		// If the result is null or has no shops, the method returns early, so the page stays
		// hidden and the loading tip stays up.
		if (mDetailData == null || ListUtils.isEmpty(mDetailData.msgordlist)) {
			return;
		}
		// 查询的数据进行页面更新
		mSvPage.setVisibility(View.VISIBLE);
		mTipsLayout.hide();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Each shop adds a title row, one row per product, a hidden invoice row and two divider
		// lines, in that order.
		for (int i = 0; i < mDetailData.msgordlist.size(); i++) {
			OrderDetailShopData shop = mDetailData.msgordlist.get(i);

			View view = inflater.inflate(R.layout.layout_shop_title, mLlProductList, false);

			TextView tvShopName = (TextView) view.findViewById(R.id.tv_shopname);

			tvShopName.setText(shop.mshopname);

			mLlProductList.addView(view);

			ArrayList<AddOrderProductData> shopcartlist = shop.mprolist;
			if (!ListUtils.isEmpty(shopcartlist)) {
				for (AddOrderProductData product : shopcartlist) {
					View prolist = inflater.inflate(R.layout.layout_addorder_productlist_one, mLlProductList, false);
					ImageView ivLogo = (ImageView) prolist.findViewById(R.id.iv_product);
					TextView tv_product_name = (TextView) prolist.findViewById(R.id.tv_product_name);
					TextView tv_norms = (TextView) prolist.findViewById(R.id.tv_norms);
					TextView tv_price = (TextView) prolist.findViewById(R.id.tv_price);
					TextView tv_num = (TextView) prolist.findViewById(R.id.tv_num);
					tv_product_name.setText(product.getMproname());
					tv_norms.setText(product.getMskutitle());
					tv_price.setText("￥" + product.getMpromallprice());
					tv_num.setText("x" + product.getMpronum());

					ImageLoader.getInstance().displayImage(product.getMskupic(), ivLogo, DisplayImageOptionsFactory.build());

					mLlProductList.addView(prolist);
				}
			}

			final String mshopid = shop.mshopid;
			View billview = inflater.inflate(R.layout.layout_addorder_bill, mLlProductList, false);
			// A final copy of i lets the click handler find this shop after the loop has moved on.
			final int shopindex = i;
			billview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title is read when the click happens, not captured at build time, so an
					// invoice set later through updateBill is what the editor shows.
					String mshopivctitle = mDetailData.msgordlist.get(shopindex).mshopivctitle;
					Bundle bun = new Bundle();
					bun.putInt("data", shopindex);
					bun.putString("entity", TextUtils.isEmpty(mshopivctitle) ? "" : mshopivctitle);
					getFragmentManager().beginTransaction().addToBackStack("billadd")
							.add(R.id.func_container, OrderAddBillFragment.getInstance(bun)).commit();
				}
			});
			// The invoice row is built and tracked in mBillList but hidden, so its click handler
			// can't be reached from the screen.
			billview.setVisibility(View.GONE);
			TextView tvBill = (TextView) billview.findViewById(R.id.tv_bill);

			if (!TextUtils.isEmpty(shop.mshopivctitle)) {
				tvBill.setText(shop.mshopivctitle);
			}
			if (mBillList == null)
				mBillList = new SparseArray<TextView>();
			// Keys are the loop index, matching the shopindex that invoice events carry.
			mBillList.append(i, tvBill);
			mLlProductList.addView(billview);

			View line_four = inflater.inflate(R.layout.common_layout_line, mLlProductList, false);
			mLlProductList.addView(line_four);
			View line_five = inflater.inflate(R.layout.common_layout_line_height, mLlProductList, false);
			mLlProductList.addView(line_five);
		}
		// The same amount is shown in two places, once near the product list and once beside the
		// submit button.
		mTvTotalPrice.setText("￥" + NumberFormatUtil.format2(mDetailData.orderallmoney + ""));
		mTvTotalPriceAll.setText("￥" + NumberFormatUtil.format2(mDetailData.orderallmoney + ""));
		mTvProductdNum.setText("共" + mDetailData.orderallnum + "件商品");
		mTvProductNumHeji.setText("共" + mDetailData.orderallnum + "件商品");
		OrderDetailAddressData shinfo = mDetailData.shinfo;
		// No shipping info means the clickable hint shows instead of the address block; checkInfo
		// also blocks submit in this case.
		if (shinfo == null) {
			mTvAddressHint.setVisibility(View.VISIBLE);
			mLlAddress.setVisibility(View.GONE);
		} else {
			mTvAddressHint.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.VISIBLE);

			mTvName.setText("收货人:" + shinfo.shman);
			mTvPhone.setText(shinfo.shphone);
			mTvAddress.setText("收货地址:" + shinfo.shaddress);
		}
	}

	@Override
	public void onFail(String message) {
		// Tip state 2 shows the failure layout, and tapping it starts the retry in initView.
		mSvPage.setVisibility(View.GONE);
		// 2: 加载失败
		mTipsLayout.show(2);
	}

	@Override
	public void onError() {
		mSvPage.setVisibility(View.GONE);
		mTipsLayout.show(2);
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag stops any order, submit or payment request still in flight before the
		// fragment goes away.
		MsShopApplication.cancleRequest("OrderAddEditFragment");
		super.onDestroy();
		if (mReceiver != null) {
			// Pairs with registerBroadcast in onInitView; the null check skips this when no view
			// was ever built.
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// Uncheck events return at once, so the setChecked(false) calls below don't start another
		// round of unchecking.
		if (!checked)
			return;
		switch (buttonView.getId()) {
		// Example: with Tonghuabao checked, tapping the Alipay row checks cb_two, this case
		// unchecks cb_one (whose event returns at once), and the label becomes 支付宝; at most one
		// box stays checked.
		case R.id.cb_one:
			mCbAli.setChecked(false);
			mCbWx.setChecked(false);
			mTvPayWay.setText("通付宝");
			break;
		case R.id.cb_two:
			mCbTfb.setChecked(false);
			mCbWx.setChecked(false);
			mTvPayWay.setText("支付宝");
			break;
		case R.id.cb_three:
			mCbTfb.setChecked(false);
			mCbAli.setChecked(false);
			mTvPayWay.setText("微信支付");
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 返回当前选中的支付方式
	 * 
	 */
	public int getCurrentPayWay() {
		// Checked in the order Tonghuabao, Alipay, WeChat; since onCheckedChanged keeps at most
		// one box checked, the order only matters if that rule is bypassed.
		return mCbTfb.isChecked() ? PAYWAY_TFB : (mCbAli.isChecked() ? PAYWAY_ALI : (mCbWx.isChecked() ? PAYWAY_WX : 0));
	}

	private class TFBPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, and the check repeats it before the dialog is
			// shown.
			if (intent.getAction().equals("tfb.pay.fail.action")) {// 通付宝支付失败
				tfbPayResult();
			}
		}
	}

	private void tfbPayResult() {
		PromptHelper.showOnlyBtnTipDialog(getActivity(), "", "支付失败", "我知道了", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The single button opens the user's order list at tab index 0 and closes the
				// activity that holds this page.
				Intent in = new Intent(getActivity(), MineOrderActivity.class);
				in.putExtra("index", 0);
				startActivity(in);
				getActivity().finish();
			}
		});
	}
}
