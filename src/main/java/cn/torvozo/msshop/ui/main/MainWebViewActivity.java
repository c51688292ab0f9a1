/*
 * Loads the intent's "url" in a WebView with JavaScript on and shows the "title" extra in the
 * title bar. Back steps through page history before closing the screen.
 */
package cn.torvozo.msshop.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 网页页面: 标题 ("title") 与地址 ("url") 由 intent 给出, 例如物流查询.
 */
public class MainWebViewActivity extends BaseUiActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_webview);
        setStatusBarTint(this);
        setBackVisible();
        setTitle(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(R.id.wv_loading);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
