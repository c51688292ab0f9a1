/*
 * Builds the order confirmation screen: the cart items passed in the arguments go to the server
 * through cartToOrder, and the reply is drawn as per-shop groups of product rows. The user then
 * picks a delivery address, an express and bill per shop, and one of three payment checkboxes. The
 * parsed reply, mData, is the shared state every step writes into: address results, the bill and
 * express events delivered through EventBus, and the quick-order flag. Submitting creates the
 * order once with addMallOrder, reuses it on later submits, and then pay acts on whichever
 * checkbox is checked.
 */
package cn.torvozo.msshop.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddMallOrderResponseBody;
import cn.torvozo.msshop.data.bean.AddOrderAddressData;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.AddOrderShopData;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.AfterFillBillEvent;
import cn.torvozo.msshop.data.bean.CartToOrderResponseBody;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.ExpressData;
import cn.torvozo.msshop.data.cache.ActivityDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.OrderPayHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.FullOperationListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.main.MainActivity;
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
 * Acts as its own click listener, as the ResponseListener for the cartToOrder request, and as the
 * listener for all three payment checkboxes.
 */
public class OrderAddOrderFragment extends BaseFragment implements OnClickListener, ResponseListener, OnCheckedChangeListener{

	/**
	 * Cart items read from the "data" argument in onViewCreated; cartToOrder is sent only when
	 * this list is non-empty.
	 */
	private ArrayList<DelBuyCartItem> items;

	private ScrollView mSvPage;
    private TextView mTvAddressHint;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private LinearLayout mLlAddress;
	private LinearLayout mLlProductList;
	private TextView mTvTotalPrice;
	private TextView mTvProductdNum;
    private TextView mTvTotalPriceAll;
    private TextView mTvProductNumHeji;
    
    private TipsLayout mTipsLayout;
	/**
	 * Null until onSuccess parses a reply; checkInfo refuses payment while it, its shinfo or the
	 * address id is missing.
	 */
	private CartToOrderResponseBody mData;
	/**
	 * Set once addMallOrder succeeds; while non-null, gotoPay pays against its payorderid instead
	 * of creating another order.
	 */
	private AddMallOrderResponseBody mOrderData;
    
    /**
     * Request codes for the address screen; onActivityResult compares them against the resultCode
     * it receives.
     */
    private static final int SELECT_ADDRESS = 101;
    private static final int ADD_ADDRESS = 102;

    private TextView mTvPayWay;
    private RelativeLayout mRlTfb;
    private RelativeLayout mRlAli;
    private RelativeLayout mRlWx;
    private CheckBox mCbTfb;
    private CheckBox mCbAli;
    private CheckBox mCbWx;
    
    /**
     * Values returned by getCurrentPayWay, which returns 0 when no box is checked.
     */
    public static final int PAYWAY_TFB = 1;
    public static final int PAYWAY_ALI = 2;
    public static final int PAYWAY_WX = 3;
    
    private IWXAPI mIWXAPI; 
    /**
     * Last address returned by the address screen, sent back to it as the "select" extra on the
     * next visit.
     */
    private AddressData mSelectAddress;

    //是否为立即购买
    private boolean mIsFastBuy = false;
    /**
     * Registered when the view is inflated and unregistered in onDestroy.
     */
    private TFBPayReceiver mReceiver;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the API object that only the PAYWAY_WX branch of pay uses.
        mIWXAPI = WXAPIFactory.createWXAPI(this.getActivity(), null);  
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration lets the two onEvent methods receive bill and express events while the
        // fragment is started; onStop unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    
	/**
	 * The bundle must hold an ArrayList of DelBuyCartItem under "data" and may hold "entity",
	 * which is read in initData.
	 */
	public static OrderAddOrderFragment getInstance(Bundle bundle) {
        OrderAddOrderFragment f = new OrderAddOrderFragment();
        f.setArguments(bundle);
        return f;
    }

	@Override
	protected int getTitle() {
		return R.string.text_title_order_input;
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addorder, container, false);
		// The receiver stays registered until onDestroy, which unregisters the instance held in
		// mReceiver.
		registerBroadcast();
		return view;
	}
	
	private void registerBroadcast() {
        mReceiver = new TFBPayReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action reaches TFBPayReceiver, which then shows the payment failure dialog.
        filter.addAction("tfb.pay.fail.action");
        getActivity().registerReceiver(mReceiver, filter);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initData so that the tips layout and the list views exist when
		// the request starts and when its result arrives.
		initView(view);
		items = (ArrayList<DelBuyCartItem>) getArguments().get("data");
		initData();
	}
	
	private void initData() {
	    // Each call reads the arguments again, including retries from the tips layout, so the flag
	    // only ever turns on here.
	    if("quickbuy".equals(getArguments().getString("entity"))){
	        mIsFastBuy = true;
	    }
		// With a null or empty list no request is sent and the page stays as inflated.
		if(!ListUtils.isEmpty(items)){
			mTipsLayout.show(1);
    		// The tag lets onDestroy cancel this request; the reply comes back to this fragment's
    		// onSuccess, onFail or onError.
    		ApiHelper.getInstance().cartToOrder("OrderAddOrderFragment", items, mIsFastBuy, this);
		}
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
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total);
        mTvProductdNum = (TextView) view.findViewById(R.id.tv_product_num_des);
        mTvTotalPriceAll = (TextView) view.findViewById(R.id.tv_total_all);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        
        mTipsLayout = (TipsLayout) view.findViewById(R.id.tipslayout);
        mSvPage = (ScrollView) view.findViewById(R.id.sv_page);
        mTvProductNumHeji = (TextView) view.findViewById(R.id.tv_product_num_heji);
        
        // Tapping a row toggles its checkbox, and onCheckedChanged then unchecks the other two
        // boxes.
        mRlTfb = (RelativeLayout) view.findViewById(R.id.rl_one);
        mRlAli = (RelativeLayout) view.findViewById(R.id.rl_two);
        mRlWx = (RelativeLayout) view.findViewById(R.id.rl_three);
        mCbTfb = (CheckBox) view.findViewById(R.id.cb_one);
        mCbAli = (CheckBox) view.findViewById(R.id.cb_two);
        mCbWx = (CheckBox) view.findViewById(R.id.cb_three);
        mRlTfb.setOnClickListener(this);
        mRlAli.setOnClickListener(this);
        mRlWx.setOnClickListener(this);
        
        mTvPayWay = (TextView) view.findViewById(R.id.tv_payway);
        
        mCbTfb.setOnCheckedChangeListener(this);
        mCbAli.setOnCheckedChangeListener(this);
        mCbWx.setOnCheckedChangeListener(this);

		// On the load-failure button the loading state is shown again and cartToOrder is sent
		// again through initData.
		mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {
			
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
                case R.id.layout_load_faile:
                    mTipsLayout.show(1);
                    initData();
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
	public void onClick(View v) {
		// Only the address branch uses this Intent.
		Intent intent = new Intent();
		switch (v.getId()) {
            case R.id.btn_submit:
                gotoPay();
                break;
            case R.id.ll_address:
            case R.id.tv_hint_address:
                intent.setClass(getActivity(), AddressActivity.class);
                intent.putExtra("select", mSelectAddress);
                intent.putExtra("type", "select");
                // The chosen address comes back through onActivityResult.
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.rl_bill:
            	getFragmentManager().beginTransaction().addToBackStack("billadd").add(R.id.func_container, OrderAddBillFragment.getInstance(null)).commit();
            	break;
            case R.id.rl_one:
                // Toggling here fires onCheckedChanged, which handles the exclusive selection.
                mCbTfb.setChecked(!mCbTfb.isChecked());
                break;
            case R.id.rl_two:
                mCbAli.setChecked(!mCbAli.isChecked());
                break;
            case R.id.rl_three:
                mCbWx.setChecked(!mCbWx.isChecked());
                break;
            default:
                break;
        }
	}
	
	/**
	 * Passes only once a reply is loaded and its shipping info carries a non-empty address id, set
	 * either by the server or by updateAddress.
	 */
	private boolean checkInfo() {
	    if(mData == null || mData.getShinfo() == null || TextUtils.isEmpty(mData.getShinfo().getShaddressid())){
	        PromptHelper.showToast(getActivity(), "请选择收货地址!");
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * 跳转到支付页面
	 */
	private void gotoPay(){
	    if(checkInfo()){	    	
	    	//订单已经生成了,直接进行支付
	    	if(mOrderData != null){		
	    		// Reuses the order created by an earlier submit, e.g. after pay reached its
	    		// no-method branch and the user then checked a box.
	    		pay(mOrderData.getPayorderid());
	    		getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
	    	}else{
	    		
		        // pay dismisses this dialog only in its TFB and no-method branches; the failure
		        // callbacks below dismiss it themselves.
		        PromptHelper.showLoadingDialog(getActivity(), "提交中...");
	    		ApiHelper.getInstance().addMallOrder("OrderAddOrderFragment", mData, new ResponseListener() {
					
					@Override
					public void onSuccess(String response) {

	                    // A null parse result is treated as failure to create the order.
	                    mOrderData = HttpResultParserHelper.getInstance().parserResponse(response, AddMallOrderResponseBody.class);
	                    if(mOrderData != null){
	                    	pay(mOrderData.getPayorderid());
	                    	getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
	                    }else{
	                    	PromptHelper.dismissLoadingDialog();
	                    	PromptHelper.showToast(getActivity(), "生成订单失败,请重试!");
	                    }
					}
					
					@Override
					public void onFail(String message) {
						PromptHelper.dismissLoadingDialog();
						// Shows the server message; its button sends the cart update broadcast and
						// closes the activity so the user goes back and chooses again.
						PromptHelper.showOnlyBtnTipDialog(getActivity(), null, message, "重新选择", 
								new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
										getActivity().finish();
									}
								});
					}
					
					@Override
					public void onError() {
					    PromptHelper.dismissLoadingDialog();
					    PromptHelper.showToast(getActivity(), "生成订单失败,请重试!");
					}
				});
	    	}
            
	    }
	}

	/**
	 * Needs mData with shipping info, which checkInfo guarantees before any call. It first caches
	 * receiver, address and amount under the pay_ keys of ActivityDataCache, then acts on the
	 * current pay way.
	 */
	private void pay(final String payorderid) {
        AddOrderAddressData shop = mData.getShinfo();
        // Name and phone are joined by one space, e.g. "A" and "123" give "A 123".
        ActivityDataCache.getInstance(getActivity()).putString("pay_receiver", shop.getShman()+" "+shop.getShmanphone());
        ActivityDataCache.getInstance(getActivity()).putString("pay_address", shop.getShaddress());
        ActivityDataCache.getInstance(getActivity()).putString("pay_money", NumberFormatUtil.format2(mData.getOrderallmoney()+""));
	    
	    // The order already exists at this point, so with no box checked the default branch only
	    // warns and the next submit reuses mOrderData.
	    switch (getCurrentPayWay()) {
            case PAYWAY_TFB:
                PromptHelper.dismissLoadingDialog();
                Intent intent = new Intent(getActivity(), PayOrderTFBActivity.class);
                intent.putExtra("payorderid", payorderid);
                // The amount is formatted the same way as the cached pay_money.
                intent.putExtra("money", NumberFormatUtil.format2(mData.getOrderallmoney()+""));
                startActivity(intent);
                break;
            case PAYWAY_ALI:
                OrderPayHelper.alipay("OrderAddOrderFragment", getActivity(), payorderid, new FullOperationListener() {
                    
                    @Override
                    public void success() {
                        // On success the result screen is opened.
                        Intent in = new Intent();
                        in.setClass(getActivity(), PayResultActivity.class);
                        startActivity(in);
                    }
                    
                    @Override
                    public void onFail() {
                        PromptHelper.showOnlyBtnTipDialog(getActivity(), null, "支付失败", "确定", new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // On failure MainActivity is brought to the top with CLEAR_TOP,
                                // then the order list opens with index 0.
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                
                                Intent in = new Intent();
                                in.setClass(getActivity(), MineOrderActivity.class);
                                in.putExtra("index", 0);
                                startActivity(in);
                            }
                        });
                    }
                });
                break;
            case PAYWAY_WX:
                OrderPayHelper.gotoWeiXin("OrderAddOrderFragment",mIWXAPI,getActivity(), payorderid);
                // Stores an activity-data record for OrderActivity with the value "pay" after
                // handing off to the WX API.
                ActivityDataCache.getInstance(getActivity()).saveAvtivityData(OrderActivity.class, "pay");
                break;
            default:
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(getActivity(), "请选择支付方式!");
                break;
        }
	    
        
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes are handled the same way: the "data" extra becomes the selected
		// address.
		if(SELECT_ADDRESS == resultCode){
			AddressData mAddress = (AddressData) data.getSerializableExtra("data");
			mSelectAddress = mAddress;
			updateAddress(mAddress);
		}else if(ADD_ADDRESS == resultCode){
		    AddressData mAddress = (AddressData) data.getSerializableExtra("data");
		    mSelectAddress = mAddress;
		    updateAddress(mAddress);
		}
	}

	/**
	 * A null address shows the hint again; otherwise the address is copied into mData's shipping
	 * info, created if absent, so checkInfo can pass. Needs mData to be loaded.
	 */
	private void updateAddress(AddressData mAddress) {
		if(mAddress == null){
			mTvAddressHint.setVisibility(View.VISIBLE);
			mLlAddress.setVisibility(View.GONE);
		}else{
			AddOrderAddressData shinfo = mData.getShinfo();
			if(shinfo == null){
				shinfo = new AddOrderAddressData();
				mData.setShinfo(shinfo);
			}
			// The parts are joined with no separator, e.g. province "P", city "C", county "X" and
			// address "1 Road" give "PCX1 Road".
			shinfo.setShaddress(mAddress.shprovince+""+mAddress.shcity+""+mAddress.shcounty+""+mAddress.shaddress);
			shinfo.setShman(mAddress.shman);
			shinfo.setShmanphone(mAddress.shphone);
			shinfo.setShaddressid(mAddress.shaddressid);
			mTvAddressHint.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.VISIBLE);
			mTvName.setText("收货人:"+mAddress.shman);
			mTvPhone.setText(mAddress.shphone);
			mTvAddress.setText("收货地址:"+shinfo.getShaddress());
		}
	}
	
	/**
	 * Delivered through EventBus while the fragment is registered between onStart and onStop.
	 */
	public void onEvent(AfterFillBillEvent event){
	    updateBill(event);
	    
	}
	
	public void onEvent(ExpressData event){
		updateExpress(event);
	}
	
	//选择快递: 显示在该商家的配送行, 随订单提交
	private void updateExpress(ExpressData event) {
		// The shop index picks the express TextView recorded in onSuccess; the company id is one
		// order-level field, so with several shops the latest choice replaces the earlier one.
		mExpressList.get(event.shopiindex).setText(event.comname);
		mData.setMshopkdid(event.comid);
	}
	
	private void updateBill(AfterFillBillEvent event){
		// shopindex is a position in msgcartlist, the same key used for mBillList in onSuccess.
		AddOrderShopData addOrderShopData = mData.getMsgcartlist().get(event.shopindex);
		addOrderShopData.setMshopivctitle(event.taitou);
		addOrderShopData.setMshopivccontent(event.content);
		
		mData.getMsgcartlist().set(event.shopindex, addOrderShopData);
		mBillList.get(event.shopindex).setText(event.taitou);
	}

	/**
	 * Both maps are keyed by shop position in msgcartlist; the bill map is created on the first
	 * shop row, the express map at construction.
	 */
	private SparseArray<TextView> mBillList;
	private SparseArray<TextView> mExpressList = new SparseArray<TextView>();
	/**
	 * Rows are appended to mLlProductList without clearing it first. Per shop the order is:
	 * header, its product rows, an express row, a bill row, a line, and a spacing line.
	 */
	@Override
	public void onSuccess(String response) {
		// Handles the cartToOrder reply; nothing is drawn when parsing fails or the shop list is
		// empty.
		mData = HttpResultParserHelper.getInstance().parserResponse(response, CartToOrderResponseBody.class);
		if(mData != null && !ListUtils.isEmpty(mData.getMsgcartlist())){
			mSvPage.setVisibility(View.VISIBLE);
			mTipsLayout.hide();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for(int i=0;i<mData.getMsgcartlist().size();i++){
				//add shop header
				AddOrderShopData shop = mData.getMsgcartlist().get(i);
				View view = inflater.inflate(R.layout.layout_shop_title, mLlProductList, false);
				TextView tvShopName = (TextView) view.findViewById(R.id.tv_shopname);
				tvShopName.setText(shop.getMshopname());
				mLlProductList.addView(view);
				
				//add shop cart datas
				ArrayList<AddOrderProductData> shopcartlist = shop.getShopcartlist();
				if(!ListUtils.isEmpty(shopcartlist)){
					for(AddOrderProductData product : shopcartlist){
						View prolist = inflater.inflate(R.layout.layout_addorder_productlist_one, mLlProductList, false);
						ImageView ivLogo = (ImageView) prolist.findViewById(R.id.iv_product);
						TextView tv_product_name = (TextView) prolist.findViewById(R.id.tv_product_name);
						TextView tv_norms = (TextView) prolist.findViewById(R.id.tv_norms);
						TextView tv_price = (TextView) prolist.findViewById(R.id.tv_price);
						TextView tv_num = (TextView) prolist.findViewById(R.id.tv_num);
						tv_product_name.setText(product.getMproname());
						tv_norms.setText(product.getMskutitle());
						// The price is shown with the ￥ prefix as received, and the count with an
						// "x" prefix, e.g. 2 becomes "x2".
						tv_price.setText("￥"+product.getMpromallprice());
						tv_num.setText("x"+product.getCartnum());
						ImageLoader.getInstance().displayImage(product.getMskupic(), ivLogo, DisplayImageOptionsFactory.build());
						mLlProductList.addView(prolist);
					}
				}
				
				//add bill(合计行的上一行)
				String shopid = shop.getMshopid();
				// A final copy so the click listener can capture the shop position.
				final int shopindex = i;
				View expressview = inflater.inflate(R.layout.layout_addorder_express, mLlProductList, false);
				// Opens the express selection fragment with this shop's id and position.
				expressview.setOnClickListener(new ExpressListener(shopid, shopindex));
				mExpressList.append(i, (TextView) expressview.findViewById(R.id.tv_express));
				mLlProductList.addView(expressview);
				View billview = inflater.inflate(R.layout.layout_addorder_bill, mLlProductList, false);
				billview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The title is read at click time, so reopening the bill screen shows the
						// latest title set by updateBill.
						String mshopivctitle = mData.getMsgcartlist().get(shopindex).getMshopivctitle();
						Bundle bun = new Bundle();
						bun.putInt("data", shopindex);
						// A missing title is sent as an empty string.
						bun.putString("entity", TextUtils.isEmpty(mshopivctitle) ?  "" : mshopivctitle);
						getFragmentManager().beginTransaction().addToBackStack("billadd").add(R.id.func_container, OrderAddBillFragment.getInstance(bun)).commit();
					}
				});
				// Its TextView is registered so that updateBill can set its title.
				TextView tvBill = (TextView) billview.findViewById(R.id.tv_bill);
				if(mBillList == null){
					mBillList = new SparseArray<TextView>();
				}
				mBillList.append(i, tvBill);
				mLlProductList.addView(billview);
				
				//add line
				View line_four = inflater.inflate(R.layout.common_layout_line, mLlProductList, false);
				mLlProductList.addView(line_four);
				
				//add spacing line
				View line_five = inflater.inflate(R.layout.common_layout_line_height, mLlProductList, false);
				mLlProductList.addView(line_five);
			}
			
			//set common data
			mTvTotalPrice.setText("￥"+NumberFormatUtil.format2(mData.getOrderallmoney()+""));
			mTvTotalPriceAll.setText("￥"+NumberFormatUtil.format2(mData.getOrderallmoney()+""));
			mTvProductdNum.setText("共"+mData.getOrderallnum()+"件商品");
			mTvProductNumHeji.setText("共"+mData.getOrderallnum()+"件商品");
			
			AddOrderAddressData shinfo = mData.getShinfo();
			// The address block is shown only when the server returned a non-empty address.
			if(shinfo == null || TextUtils.isEmpty(shinfo.getShaddress())){
				mTvAddressHint.setVisibility(View.VISIBLE);
				mLlAddress.setVisibility(View.GONE);
			}else{
				mTvAddressHint.setVisibility(View.GONE);
				mLlAddress.setVisibility(View.VISIBLE);
				mTvName.setText("收货人:"+shinfo.getShman());
				mTvPhone.setText(shinfo.getShmanphone());
				mTvAddress.setText("收货地址:"+shinfo.getShaddress());
			}
			
			// Stored on mData so that addMallOrder submits it as "1" for quick buy and "0"
			// otherwise.
			if(mIsFastBuy){
			    mData.setIsquickorder("1");
			}else{
			    mData.setIsquickorder("0");
			}
		}
	}

	@Override
	public void onFail(String message) {
		// Hides the page and offers only the button that refreshes the cart and closes the
		// activity.
		mSvPage.setVisibility(View.GONE);
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null, message, "重新选择", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
				getActivity().finish();
			}
		});
	}

	@Override
	public void onError() {
		mSvPage.setVisibility(View.GONE);
		// Shows the error state whose retry button sends the request again through initData.
		mTipsLayout.show(2);
	}
	
	@Override
	public void onDestroy() {
		// Cancels pending requests under this tag, which cartToOrder, addMallOrder and the alipay
		// call all use.
		MsShopApplication.cancleRequest("OrderAddOrderFragment");
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // Unchecking does nothing, so all three boxes can end unchecked while the label keeps the
	    // last name. Checking cb_two while cb_one is checked unchecks cb_one, which calls this
	    // again with false and returns.
	    if(isChecked){
	        switch (buttonView.getId()) {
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
	}
	
	public int getCurrentPayWay() {
	    // Checked in order TFB, Ali, WX, so the first checked box wins; 0 means none is checked.
	    return mCbTfb.isChecked() ? PAYWAY_TFB : mCbAli.isChecked() ? PAYWAY_ALI : mCbWx.isChecked() ? PAYWAY_WX : 0 ;
	}
	
	/**
	 * Shows a payment failure dialog whose button only closes it.
	 */
	private void tfbPayResult() {
        PromptHelper.showOnlyBtnTipDialog(getActivity(), "", "支付失败", "我知道了",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }
	
	/**
	 * Opens the bill fragment with the shop position under "data" and the title under "entity";
	 * the title is fixed when the listener is made.
	 */
	class BillListener implements OnClickListener{
		private int shopindex;

		private String billTitle;
		
		public BillListener(int shopindex, String billTitle){
			this.shopindex = shopindex;
			this.billTitle = billTitle;
		}

		@Override
		public void onClick(View v) {
			Bundle bun = new Bundle();
			bun.putInt("data", shopindex);
			bun.putString("entity", billTitle);
        	getFragmentManager().beginTransaction().addToBackStack("billadd").add(R.id.func_container, OrderAddBillFragment.getInstance(bun)).commit();
			
		}
	}
	
	/**
	 * Opens the express selection fragment with the shop id under "data" and the shop position
	 * under "type".
	 */
	class ExpressListener implements OnClickListener{
		private String shopid;
		private int shopindex;
		
		public ExpressListener(String shopid, int shopindex){
			this.shopid = shopid;
			this.shopindex = shopindex;
		}

		@Override
		public void onClick(View v) {
			Bundle bun = new Bundle();
			bun.putString("data", shopid);
			bun.putInt("type", shopindex);
        	getFragmentManager().beginTransaction().addToBackStack("express").add(R.id.func_container, OrderSelectExpressFragment.getInstance(bun)).commit();
		}
	}
	
	private class TFBPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter already limits delivery to this action; the check repeats it
            // before showing the dialog.
            if(action.equals("tfb.pay.fail.action")){
                tfbPayResult();
            }
        }

    }

}
