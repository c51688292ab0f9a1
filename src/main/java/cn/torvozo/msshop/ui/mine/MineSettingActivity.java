/*
 * Settings screen that shows the cache size and app version, clears the cache folder, checks the
 * server for a newer version, opens the store page for rating, and logs out after a confirmation
 * dialog. Clearing is split into two messages: MSG_BACK_DELETE_FILE is handled by
 * handleBackgroundMessage, which deletes the files and then sends MSG_UI_DELETE_FILE, and
 * handleUiMessage hides the loading dialog and shows the new size. The version check uses the
 * "SettingActivity" request tag, which onDestroy cancels.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.CheckAppVersionResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.MiPushOperator;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.FileUtils;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.toggleButton.ToggleButton;

import java.io.File;

public class MineSettingActivity extends BaseWorkerActivity implements View.OnClickListener,
        ToggleButton.OnToggleChanged {

    /**
     * Request code that handleBackgroundMessage answers by deleting the cache files.
     */
    private final static int MSG_BACK_DELETE_FILE = 2001;

    /**
     * Reply code that handleUiMessage answers by updating the screen.
     */
    private final static int MSG_UI_DELETE_FILE = 8001;

    private ImageView mIvBack;

    private TextView mTvTitle;

    private ToggleButton mBtnCollectShare;

    private ToggleButton mBtnOrderShare;

    private Button mBtnLogout;

    private TextView mTvCache;

    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        setStatusBarTint(this);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        // A tap anywhere on the row flips the matching switch through toggle().
        findViewById(R.id.rl_share_order).setOnClickListener(this);
        findViewById(R.id.rl_share_collect).setOnClickListener(this);
        findViewById(R.id.rl_cache_clear).setOnClickListener(this);
        findViewById(R.id.tv_commend).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.tv_star).setOnClickListener(this);
        
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(this);
        
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mTvVersion = (TextView) findViewById(R.id.tv_update);
        mBtnCollectShare = (ToggleButton) findViewById(R.id.btn_share_collect);
        mBtnOrderShare = (ToggleButton) findViewById(R.id.btn_share_order);
        mBtnCollectShare.setOnToggleChanged(this);
        mBtnOrderShare.setOnToggleChanged(this);
    }

    private void initData() {
        mTvTitle.setText(getString(R.string.text_title_setting));
        //缓存大小
        showCacheSize();
        //版本
        showCurrentVersion();
        // Logout starts disabled when nobody is logged in, and nothing in this activity enables it
        // again.
        if (!LoginUtil.isLoginCurrent(this)) {
            mBtnLogout.setEnabled(false);
        }
    }

    /**
     * 当前版本
     */
    private void showCurrentVersion() {
        mTvVersion.setText(getVersionName());
    }
    
    /**
     * 获取当前版本号
     */
    private String getVersionName() {

        // Stays "" if the package lookup throws NameNotFoundException, so callers then see an
        // empty version name.
        String versionName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    private void showCacheSize() {

        File file = new File(SdcardConfig.CACHE_FOLDER);
        long fileSize = FileUtils.getFolderSize(file);
        // The byte count is shown in megabytes with two decimals; for example 3145728 bytes / 1024
        // / 1024 gives "3.00M".
        mTvCache.setText(String.format("%.2fM", fileSize / 1024f / 1024f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share_order:
                mBtnOrderShare.toggle();
                break;
            case R.id.rl_share_collect:
                mBtnCollectShare.toggle();
                break;
            case R.id.rl_cache_clear:
                PromptHelper.showTipDialog(this, null, "确定清空缓存吗？", "确定", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.dialog_btn_sure) {
                                    // The inherited loading dialog is created once on first use
                                    // and reused by later clears.
                                    if (mLoadingDialog == null) {
                                        mLoadingDialog = new LoadingDialog(MineSettingActivity.this);
                                    }
                                    mLoadingDialog.setMessage("清空中...");
                                    mLoadingDialog.show();
                                    // Only queues the deletion; the dialog stays up until
                                    // handleUiMessage dismisses it.
                                    sendEmptyBackgroundMessage(MSG_BACK_DELETE_FILE);
                                }
                            }
                        });
                break;
            case R.id.rl_update:
                // Sends the current version name so the server can compare it with the latest one.
                ApiHelper.getInstance().checkAppVersion("SettingActivity", getVersionName(), new ResponseListener() {
                    
                    @Override
                    public void onSuccess(String response) {
                        // Declared final so the dialog's click listener below can read the
                        // download URL from it.
                        final CheckAppVersionResponseBody result = HttpResultParserHelper.getInstance().parserResponse(response,CheckAppVersionResponseBody.class);
                        String appnewcontent = result.getAppnewcontent();
                        PromptHelper.showTipDialog(MineSettingActivity.this, null, appnewcontent, "立即更新", "下次提醒",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        if (view.getId() == R.id.dialog_btn_sure) {
                                            // Opens the download URL with whichever app handles
                                            // ACTION_VIEW for it.
                                            Uri uri = Uri.parse(result.getAppdownurl());  
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                                            startActivity(it); 
                                        }
                                    }
                                }); 
                        
                    }
                    
                    @Override
                    public void onFail(String message) {
                        PromptHelper.showToast(MineSettingActivity.this, message);
                        
                    }
                    
                    @Override
                    public void onError() {
                        
                        
                    }
                });
                break;
            case R.id.tv_star:
                rateMe();
                break;
            case R.id.btn_logout:
                //退出登录
                PromptHelper.showTipDialog(this, null, "确定退出登录吗？", "确定", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.dialog_btn_sure) {
                                    // Logout order: clear the session, send a global logout
                                    // broadcast, drop the push alias, clear the cached login
                                    // status, then close this screen.
                                    MsShopApplication.getInstance().loginOut();
                                    sendBroadcast(new Intent("login.out.success.action"));
                                    // The alias is "android_" plus the cached login name, for
                                    // example "android_abc" for login name "abc", and it is read
                                    // before clearLoginStatus runs on the next line.
                                    MiPushOperator.unSetAlias(MineSettingActivity.this,
                                            "android_"
                                                    + AppDataCache
                                                            .getInstance(MineSettingActivity.this)
                                                            .getLoginname());
                                    AppDataCache.getInstance(MineSettingActivity.this)
                                            .clearLoginStatus();
                                    finish();
                                }
                            }
                        });
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            default:
                break;
        }

    }

    private void rateMe() {
        try {
            // Tries the market: scheme first, which an installed store app can open.
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // Used when no app handles market: links and startActivity throws
            // ActivityNotFoundException, so the store page opens in a browser instead.
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    @Override
    public void onToggle(boolean on, int id) {
        switch (id) {
            case R.id.btn_share_collect:

                break;
            case R.id.btn_share_order:

                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what == MSG_BACK_DELETE_FILE) {
            // Runs for the background message posted after the user confirms clearing, on the
            // cache folder path that showCacheSize also measures.
            FileUtils.deleteSubFile(SdcardConfig.CACHE_FOLDER);
            sendEmptyUiMessage(MSG_UI_DELETE_FILE);
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        if (msg.what == MSG_UI_DELETE_FILE) {
            // The null check is needed because this message is only sent after the dialog has been
            // created.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            showToast("缓存已清空");
            // Measures the folder again so the label shows its size after deletion.
            showCacheSize();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the window goes away, since a dialog still showing when its
        // activity is destroyed leaks its window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Cancels a version check still pending under the tag that checkAppVersion used.
        MsShopApplication.cancleRequest("SettingActivity");
        super.onDestroy();
    }

}
