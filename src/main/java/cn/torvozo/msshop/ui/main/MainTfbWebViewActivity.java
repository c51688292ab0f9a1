/*
 * Hosts a web page given by the "url" extra, with an optional "title" extra, in a WebView whose
 * JavaScript can call a TfbJs object exposed under the name "TFB". The user agent gets an app tag
 * with the package version so pages can recognise the app. A chrome client updates the title and
 * the progress bar, and it sends page file pickers to a system image chooser whose result comes
 * back through onActivityResult. MyWebViewClient shows local error pages, cancels on certificate
 * errors, opens tel: links outside the WebView and keeps TFB only on the starting URL's host.
 * After each page load and on every resume, a script installs TFB.invoke and fires a TFBJsReady
 * event.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.NetWorkUtils;
import cn.torvozo.msshop.util.TfbJs;

public class MainTfbWebViewActivity extends BaseUiActivity {
    private WebView mWebView;

    private TextView mTvTitle;
    private TextView mTvSave;

    private Button mBtnBack;

    private ProgressBar mLoadingBar;

    private String mUrl;
    private String mTitle;
    /**
     * Created in initWebView and handed to TfbJs, so initWebView must run before initJS.
     */
    private Handler mHandler;

    /**
     * Request code for the file chooser; onActivityResult ignores every other code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Callback for the single-URI chooser path, held until a result arrives and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Callback for the Uri[] chooser path; when it is set, onActivityResult answers it instead of
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private TfbJs mJs;

    private String mUnionHost = "https://gateway.95516.com/";
    private String mUnionHost1 = "https://101.231.204.80:5000/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_tfb_webview);
        setStatusBarTint(this);
        initView();
        // Order matters: initWebView creates mHandler and starts loading the URL, and initJS then
        // needs both mHandler and the WebView.
        initWebView();
        initJS();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_loading);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.iv_back);
        mTvSave = (TextView) findViewById(R.id.tv_right);

        mLoadingBar = (ProgressBar) findViewById(R.id.wvProgress);

        // onPageStarted replaces this listener with a new one on every page load.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWebView() {
        mHandler = new Handler();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultTextEncodingName("utf-8");
        String user_agent = webSettings.getUserAgentString();
        // Example: if the package lookup fails, the agent ends in "
        // tfbandroid?app=mall&verno=1.0.0;".
        webSettings.setUserAgentString(user_agent + " tfbandroid?app=mall&verno=" + getVersionName() + ";");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        mWebView.setWebViewClient(new MyWebViewClient());

        @SuppressWarnings("deprecation")
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles may contain HTML entities, so they are rendered through
                // Html.fromHtml.
                mTvTitle.setText(Html.fromHtml(title));
            }

            // 网页选择文件时调用
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // Also called directly by onShowFileChooser with a null callback; in every case it
                // opens a chooser limited to images.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser that is still pending gets a null answer first, so the page is not
                // left waiting on a replaced callback.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // Passing null sets only mFilePathCallback, and the same image chooser serves both
                // paths.
                openFileChooser(null, "image/*", "");
                // Returning true tells the WebView that this activity will answer the callback.
                return true;
            }

            /**
             * 进度改变的时候调用
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; any lower value shows it at that percentage.
                if (newProgress == 100) {
                    mLoadingBar.setVisibility(View.GONE);
                } else {
                    mLoadingBar.setVisibility(View.VISIBLE);
                    mLoadingBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        };

        mWebView.setWebChromeClient(wvcc);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
        // The title extra is shown at once, and onReceivedTitle replaces it when the page reports
        // its own title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

    }

    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "1.0.0";
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(
                 getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    private void initJS() {
        mJs = new TfbJs(this, mBtnBack, mTvSave, mTvTitle, mHandler, mWebView);
        // Registered under "TFB", the name that the injected scripts and shouldOverrideUrlLoading
        // use.
        mWebView.addJavascriptInterface(mJs, "TFB");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Returns early unless this is the chooser's request and a callback is waiting.
        if (requestCode != FILECHOOSER_RESULTCODE
                || (mUploadMessage == null && mFilePathCallback == null)) {
            return;
        }
        // A cancelled pick or missing data becomes null, which tells the page that no file was
        // chosen.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                .getData();
        if (mFilePathCallback != null) {
            // Example: a picked image gives a one-element array and a cancel sends null; the
            // callback is cleared so the next chooser starts fresh.
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mFilePathCallback = null;
            return;
        }
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    @Override
    protected void onResume() {
        // Defines TFB.invoke only if it is missing. It takes a method name plus up to two
        // arguments and turns the first into a string, either a function's source or JSON. It then
        // calls that method on the TFB object and dispatches TFBJsReady so page scripts know the
        // bridge is ready.
        mWebView.loadUrl("javascript:"
                + "if(typeof TFB.invoke==\"undefined\"){"
                + "TFB.invoke=function(){"
                + "var method = arguments[0];"
                + "var p1 = \"\";"
                + "if (arguments.length>1){"
                + "p1 = typeof arguments[1] == \"function\"?\"\"+arguments[1]:JSON.stringify(arguments[1]);"
                + "}" + "var p2 = \"\";" + "if(arguments.length>2){"
                + "p2=\"\"+arguments[2];" + "}"
                + "window[\"TFB\"][method].call(this, p1,p2);" + "};"
                + "if (document.createEvent) {"
                + "var evt = document.createEvent('HTMLEvents');"
                + "evt.initEvent('TFBJsReady', false, false);"
                + "document.dispatchEvent(evt);"
                + "}else if (document.createEventObject) {"
                + "document.fireEvent('TFBJsReady');" + "}}");
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A visible back button defers to its current listener, which onPageStarted may have
            // replaced.
            if (mBtnBack.getVisibility() == View.VISIBLE) {
                mBtnBack.performClick();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                // After finish, the key event still goes on to the superclass.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Two fixed pages: one for when the network is up but loading failed, one for when
            // there is no connection.
            String errorHtml = "<html><body style=\"text-align:center; line-height:400px;\">Page not find!</body></html>";
            String noNeterrorHtml = "<html><body style=\"text-align:center; line-height:400px;\">网络不可用，请稍后重试!</body></html>";
            Log.i("tag", description + errorHtml);
            if (NetWorkUtils.isNetworkConnected(MainTfbWebViewActivity.this)) {// 没网时直接断错误页面
                view.loadData(errorHtml, "text/html; charset=UTF-8", null);
            } else {
                view.loadData(noNeterrorHtml, "text/html; charset=UTF-8", null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书有问题时取消加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open through ACTION_VIEW instead of loading in the WebView.
            if (url.startsWith("tel:")) {// 处理拨打电话功能
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                // TFB 接口只给本页打开时所在站点的网页
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    view.addJavascriptInterface(mJs, "TFB");
                } else {
                    view.removeJavascriptInterface("TFB");
                }
                view.loadUrl(url);
            }
            // Always returns true, since this method either hands the link off or loads it itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The right-hand button is hidden at each page start; TfbJs holds a reference to it
            // and may show it again.
            mTvSave.setVisibility(View.GONE);
            Log.e("tag", "onPageStarted url:" + url);
            // The new listener captures this page's URL, so the back button acts on the latest
            // page loaded.
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A page whose URL contains this fixed host fragment closes the activity
                    // instead of going back through history.
                    if (url.contains("95516.com")) {
                        finish();
                    } else {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the same script as onResume after each page finishes, so every new page gets
            // TFB.invoke and the ready event.
            mWebView.loadUrl("javascript:"
                    + "if(typeof TFB.invoke==\"undefined\"){"
                    + "TFB.invoke=function(){"
                    + "var method = arguments[0];"
                    + "var p1 = \"\";"
                    + "if (arguments.length>1){"
                    + "p1 = typeof arguments[1] == \"function\"?\"\"+arguments[1]:JSON.stringify(arguments[1]);"
                    + "}"
                    + "var p2 = \"\";"
                    + "if(arguments.length>2){"
                    + "p2=\"\"+arguments[2];"
                    + "}"
                    + "window[\"TFB\"][method].call(this, p1,p2);"
                    + "};"
                    + "if (document.createEvent) {"
                    + "var evt = document.createEvent('HTMLEvents');"
                    + "evt.initEvent('TFBJsReady', false, false);"
                    + "document.dispatchEvent(evt);"
                    + "}else if (document.createEventObject) {"
                    + "document.fireEvent('TFBJsReady');}}");

        }
    }

}
