/*
 * Receives the WeChat payment result and decides where the user goes next. onCreate and
 * onNewIntent both pass the launching intent to the WeChat API object, which calls back onReq or
 * onResp on this activity. onResp first checks a pay-type flag in the app cache: for "purchase" or
 * "charge" it clears the flag, broadcasts the error code and closes. For pay responses it then
 * sets a tip and payStatus. The confirm button uses payStatus and payPage, the value cached by the
 * order screen, to broadcast order-refresh actions, open the pay result screen, or return to the
 * main and order list screens.
 */
package cn.torvozo.msshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.cache.ActivityDataCache;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.pay.PayResultActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	/**
	 * Set to 0 after a successful pay response, -1 on a general error and -2 on user cancel; any
	 * other code leaves it as it was.
	 */
	private int payStatus;
	private TextView mTvTip;
	private IWXAPI api;
	/**
	 * A value of "nopay" picks the in-place refresh path on success and suppresses all navigation
	 * on failure.
	 */
	private String payPage;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wxpay_result);
        
        mTvTip = (TextView) findViewById(R.id.tv_paytip);
        
        findViewById(R.id.dialog_btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// For example, success with payPage "nopay" sends four local broadcasts and opens
				// no screen, while success from any other page opens PayResultActivity.
				if (payStatus == 0) {
					if ("nopay".equals(payPage)){
						Intent in3 = new Intent();
						in3.setAction("update.order.finish.action");
						LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(in3);
						
						Intent intent1 = new Intent();
						intent1.setAction("update.orderlist.receive.action");
						LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent1);
						
						Intent in = new Intent();
						in.putExtra("data", 1);
						in.setAction("update.order.page.action");
						LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(in);
						
						Intent in2 = new Intent();
						in2.setAction("update.orderlist.pay.action");
						LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(in2);
					}else{
						Intent in = new Intent();
						in.setClass(WXPayEntryActivity.this, PayResultActivity.class);
						startActivity(in);
					}
				}else{
					// On error or cancel from a page other than "nopay", CLEAR_TOP brings
					// MainActivity forward and clears the activities above it, then the order list
					// opens on top at index 0.
					if (!"nopay".equals(payPage)){
						Intent intent = new Intent(WXPayEntryActivity.this,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						Intent in = new Intent();
						in.setClass(WXPayEntryActivity.this, MineOrderActivity.class);
						in.putExtra("index", 0);
						startActivity(in);
					}
				}
			}
		});
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The SDK reads the result from this intent and reports it through onReq or onResp, with
        // this activity as the handler.
        api.handleIntent(getIntent(), this);
        
        payPage = ActivityDataCache.getInstance(this).getActivityData(OrderActivity.class);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This keeps getIntent matching the latest delivery when the running activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.i("transaction_____req:" + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "transaction_____resp:" + resp.transaction);
		if(AppDataCache.getInstance(this).getWXPayType().equals("purchase")){
            AppDataCache.getInstance(this).setWXPayType(""); // 下一笔 (订单) 支付不再当作一元购
            // setPackage limits this global broadcast to receivers in this app.
            Intent it = new Intent("purchase.wxpay.result.action");
            it.setPackage(getPackageName());
            it.putExtra("result", resp.errCode);
            // Receivers get the raw errCode under "result". Execution still continues into the
            // pay-type check below after finish.
            sendBroadcast(it);
            finish();
        }else if(AppDataCache.getInstance(this).getWXPayType().equals("charge")){
            AppDataCache.getInstance(this).setWXPayType(""); // 下一笔 (订单) 支付不再当作充值
            Intent it = new Intent("charge.wxpay.result.action");
            it.setPackage(getPackageName());
            it.putExtra("result", resp.errCode);
            sendBroadcast(it);
            finish();
        }

		// 5 is the WeChat pay command type
		if (resp.getType() == 5) {
			// Codes outside these three cases leave both the tip text and payStatus unchanged.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_COMM:
				mTvTip.setText("支付错误!");
				payStatus = -1;
				break;
			case BaseResp.ErrCode.ERR_OK:
				mTvTip.setText("支付成功!");
				payStatus = 0;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				mTvTip.setText("支付取消!");
				payStatus = -2;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
