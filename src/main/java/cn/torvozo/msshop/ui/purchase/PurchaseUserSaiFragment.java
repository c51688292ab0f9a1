/*
 * Loads a web page of one user's shared orders into the fragment's WebView with JavaScript on. The
 * user id is read from the hosting PurchaseUserActivity, so the fragment works only when attached
 * to that activity.
 */
package cn.torvozo.msshop.ui.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.WebsiteHelper;
import cn.torvozo.msshop.ui.base.BaseUiFragment;

/**
 * 用户的晒单: PurchaseUserActivity 所示用户的晒单圈页面 (按用户ID)
 */
public class PurchaseUserSaiFragment extends BaseUiFragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_purchase_sai, container, false);
		mWebView = (WebView) view.findViewById(R.id.wv_loading);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 晒单内的链接留在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		// The cast requires the host to be a PurchaseUserActivity; any other host throws
		// ClassCastException here, before the page loads.
		mWebView.loadUrl(WebsiteHelper.getInstance().getShaiDanQuanUrl(getActivity(),
				((PurchaseUserActivity) getActivity()).mUserId, "", false));
		return view;
	}
}
