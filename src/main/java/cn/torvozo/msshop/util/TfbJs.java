/*
 * Bridges calls from a page in mWebView to native actions: toasts, closing the activity, image
 * preview, changes to the title and the two header buttons, a pick-from-list dialog, opening app
 * screens, and sharing. Each bridge method takes a JSON option string and a JavaScript callback
 * string. View changes are posted to mHandler rather than done on the calling thread. Callbacks
 * run by loading a javascript: URL that assigns the callback source to the page global _tfbjson_
 * and calls it. share(String, String) stores its four values in fields that the private share
 * helpers read afterwards.
 */
package cn.torvozo.msshop.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.IJSInterface;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.product.ProductBigPictureActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseUserActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TfbJs implements IJSInterface{
	
	private Activity mActivity;
	private Button mBack;
	private TextView mSave;
	private TextView mTitle;
	private Handler mHandler;
	private WebView mWebView;
	/**
	 * The four share fields hold the values from the most recent share request. They are empty
	 * strings, not null, for any key that request left out.
	 */
	private String mShareMsg;
	private String mSharePic;
	private String mShareTitle;
	private String mShareUrl;
	
	public TfbJs(Activity mActivity, Button mBack, TextView mSave,
			TextView mTitle, Handler mHandler, WebView mWebView) {
		super();
		this.mActivity = mActivity;
		this.mBack = mBack;
		this.mSave = mSave;
		this.mTitle = mTitle;
		this.mHandler = mHandler;
		this.mWebView = mWebView;
	}

	@Override
	@JavascriptInterface
	public void alertTip(final String opt,final String callBack) {
		try {
			Log.i("tag", opt);
			// opt must be a JSON object with a "msg" key. If the JSON is malformed or the key is
			// missing, the JSONException is printed and no toast is shown. callBack is not used.
			Toast.makeText(mActivity, (new JSONObject(opt)).getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void finish(final String opt, final String callBack) {
		// Both arguments are ignored; any call closes the hosting activity.
		mActivity.finish();
	}

	@Override
	@JavascriptInterface
	public void previewImage(final String imgs, final String callBack) {
		Log.e("cjlcjl", "imgs="+imgs);
		// The do/while(false) lets the empty-input check break out and skip all of the work below.
		do{
			if(StringUtil.isEmpty(imgs)){
				break;
			}
			ArrayList<String> imageList = new ArrayList<String>();
			try {
				// Expects {"imgs":[{"url":...},...]}. Without an "imgs" array nothing opens. For
				// example, {"imgs":[{"url":"a"},{"url":"b"}]} builds ["a","b"], and the viewer
				// starts at the first image.
				JSONArray ary = new JSONObject(imgs).optJSONArray("imgs");
				if(ary !=null){
					for(int i=0;i<ary.length();i++){
						imageList.add(ary.optJSONObject(i).optString("url"));
					}
					Intent intent = new Intent(mActivity, ProductBigPictureActivity.class);
					intent.putExtra("position", 0);
					intent.putStringArrayListExtra("imageList", imageList);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}while(false);
	}

	@Override
	@JavascriptInterface
	public void updateTitle(final String option, final String callBack) {
		
		// Bridge calls do not arrive on the UI thread, so the title change is posted to mHandler.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					JSONObject ob = new JSONObject(option);
					// isNull is true for a missing key as well as a JSON null; in both cases the
					// current title is kept.
					if(!ob.isNull("title")){
						mTitle.setText(ob.getString("title").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	@JavascriptInterface
	public void backButton(final String option, final String callBack) {
		Log.i("tag", option);
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject json = new JSONObject(option);
					// getString throws when "text" is missing, which skips the visibility step
					// too. An empty text keeps the current label.
					if (!json.getString("text").equals("")) {
						mBack.setText(json.getString("text"));
					}
					if(json.getBoolean("visible")){
						mBack.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE hides the button but keeps its layout space.
						mBack.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This block is outside the try, so the listener is still attached when the JSON
				// failed to parse. It replaces any earlier click listener. Null, empty and the
				// literal "undefined" leave the old listener in place.
				if (callBack != null && !callBack.equals("") && !callBack.equals("undefined")) {
					mBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The callback string is JavaScript source. It is assigned to
							// _tfbjson_ and called with no arguments.
							mWebView.loadUrl("javascript:_tfbjson_="
									+ callBack + ";_tfbjson_.call(this);");
						}
					});
				}
			}
		});

	}
	
	@Override
	@JavascriptInterface
	public void goButton(final String option, final String callBack) {
		Log.i("tag", option);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(option);
					if (!json.getString("text").equals("")) {
						mSave.setText(json.getString("text"));
					}
					if(json.getBoolean("visible")){
						mSave.setVisibility(View.VISIBLE);
					}else{
						mSave.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callBack != null && !callBack.equals("") && !callBack.equals("undefined")) {
					mSave.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWebView.loadUrl("javascript:_tfbjson_="
									+ callBack + ";_tfbjson_.call(this);");
						}
					});
				}
			}
		});

	}

	@Override
	@JavascriptInterface
	public void selectItem(final String opt, final String callBack) {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					Log.i("tag", opt);
					final JSONObject json = new JSONObject(opt);

					// "items" is an array of objects; each object's "text" is shown as one entry
					// in the dialog.
					final JSONArray array = json.optJSONArray("items");

					List<String> list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						String value = array.optJSONObject(i).optString("text");
						list.add(value);
					}
					PromptHelper.showSelectItemDialog(mActivity, "", list, true, new ISelectItemListener() {
						@Override
						public void onSelectItem(int position) {
							JSONObject jsonObject = new JSONObject();
							try {
								// The callback receives the whole chosen item object plus the
								// request's "data" object. If "data" is missing, getJSONObject
								// throws and the callback is not run. For example, items
								// [{"text":"A","v":1}] and picking 0 sends
								// {"item":{"text":"A","v":1},"data":{...}}.
								jsonObject.put("item", array.get(position));
								jsonObject.put("data", json.getJSONObject("data"));
								Log.d("js", "javascript:_tfbjson_="
										+ callBack + ";_tfbjson_.call(this,"
										+ jsonObject + ");");
								mWebView.loadUrl("javascript:_tfbjson_="
										+ callBack + ";_tfbjson_.call(this,"
										+ jsonObject + ");");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	@JavascriptInterface
	public void activityGo(final String option, final String callBack) {
		Log.i("tag", "activityGo");
		mHandler.post(new Runnable() {

			public void run() {
				try {
					JSONObject ob = new JSONObject(option);
					String id = "";
					// "activityName" and "para" are both required; a missing one throws before any
					// branch runs. getJSONObject throws rather than returning null, so para is
					// never null after this line. An unrecognised activityName opens nothing.
					String activityName = ob.getString("activityName");
					JSONObject para = ob.getJSONObject("para");
					if (activityName.equals("product")) {
						if(para != null) {
							id = para.getString("id");
						}
						if (!StringUtils.isEmpty(id)) {
							Intent it = new Intent(mActivity,
									ProductActivity.class);
							it.putExtra("data", id);
							mActivity.startActivity(it);
						}
					}
					// 购买记录
					else if (activityName.equals("memberCenter")) {
						Intent it = new Intent(mActivity,
								PurchaseUserActivity.class);
						// The keys are lower-case here. Any missing key throws, and no screen
						// opens.
						it.putExtra("userId", para.getString("userid"));
						it.putExtra("userName", para.getString("username"));
						it.putExtra("userPic", para.getString("userpic"));
						mActivity.startActivity(it);
					}
					// 一元购买首页
					else if (activityName.equals("onebuyIndex")) {
						Intent it = new Intent(mActivity,
								MainActivity.class);
						it.putExtra("onebuy", true);
						mActivity.startActivity(it);
					}
					//活动详情
					else if (activityName.equals("onebuyDetail")) {
						Intent intent = new Intent(mActivity, PurchaseProductDetailActivity.class);
						// The page's "mproid" value is passed on under the extra name "goodsid".
						intent.putExtra("goodsid", para.getString("mproid"));
						mActivity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	@JavascriptInterface
	public void share(final String option, final String callBack) {
		Log.i("tag", "share:"+option);
		mHandler.post(new Runnable() {

			public void run() {
				try {
					JSONObject json = new JSONObject(option);
					// optString returns "" for a missing key, so all four fields are non-null
					// after this.
					mShareTitle = json.optString("title");
					mShareUrl = json.optString("url");
					mSharePic = json.optString("imgUrl");
					mShareMsg = json.optString("desc");
					// "plat" picks the target directly. Any other value, including none, shows the
					// chooser dialog.
					String plat = json.optString("plat");
					if (plat.equals("weixinfriend")) {
						shareToWeChat(true);
					}
					else if (plat.equals("weixintimeline")) {
						shareToWeChat(false);
					}
					else if (plat.equals("qqfriend")) {
						shareToQQ();
					}
					else {
						share();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The dialog order decides the routing: position 0 goes to a friend via WeChat, 1 to the
	 * timeline, and any other position to QQ.
	 */
	private void share(){
		List<String> items = new ArrayList<String>();
		items.add("微信好友");
		items.add("微信朋友圈");
		items.add("QQ");
		PromptHelper.showSelectItemDialog(mActivity, "分享到", items, true, new ISelectItemListener()  {
			@Override
			public void onSelectItem(int position) {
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
	
	private void shareToQQ(){
		QQHelper.getInstance(mActivity).share(mShareUrl, mShareTitle, mSharePic, mShareMsg, null);
	}
	
	/**
	 * isToWechat is true for a friend ("weixinfriend" or chooser entry 0) and false for the
	 * timeline. The send runs on a new background thread. If WeChat is not installed, a one-entry
	 * dialog is shown instead.
	 */
	private void shareToWeChat(final boolean isToWechat) {
		if (WechatHelper.get(mActivity).checkWXAppISInstalled()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					WechatHelper.get(mActivity).sendwebpage(mShareTitle, mShareMsg, mShareUrl, mSharePic, isToWechat); // 微信
				}
			}).start();
		} else {
			List<String> items = new ArrayList<String>();
			items.add("立即前往下载");
			PromptHelper.showSelectItemDialog(mActivity, mActivity.getString(R.string.common_text_not_install), items, true, new ISelectItemListener()  {
				@Override
				public void onSelectItem(int position) {
					// Whatever entry is picked, this opens the app-store page for the WeChat
					// package through the market: scheme.
					Uri uri = Uri.parse("market://details?id=com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(it);
				}
			});
		}
	}

}
