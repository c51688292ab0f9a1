/*
 * Sets up the whole process and owns its networking: onCreate stores the singleton, registers
 * push, creates the one Volley queue and gives the image loader its disk cache. The static
 * sendRequest and cancleRequest methods route every page's requests through that queue. autoLogin
 * signs in with the given credentials and stores the result in AppDataCache, and loginOut drops
 * all pending requests. The queue is built in onCreate, so requests can only be sent after the
 * application has been created.
 */
package cn.torvozo.msshop.ui.app;

import android.app.Application;
import android.content.Intent;

import cn.torvozo.msshop.data.bean.LoginStatus;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.broadcast.BroadcastAction;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.MiPushOperator;
import cn.torvozo.msshop.logic.listener.ResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：持有全局的网络请求队列，初始化图片加载（磁盘缓存在 SdcardConfig.CACHE_FOLDER）
 */
public class MsShopApplication extends Application {

    private static MsShopApplication sInstance;
    private static RequestQueue sRequestQueue;

    public static MsShopApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MiPushOperator.registerPush(this);
        // Created once here and shared by all the static calls; sendRequest and cancleRequest
        // depend on it being non-null.
        sRequestQueue = Volley.newRequestQueue(this);
        // 图片的磁盘缓存放在 SD 卡的缓存目录（设置页统计、清空的就是它）
        SdcardConfig.getInstance().initSdcard();
        // The disk cache is created on the folder named by CACHE_FOLDER after initSdcard runs, and
        // UnlimitedDiskCache puts no size limit on it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(SdcardConfig.CACHE_FOLDER))).build());
    }

    /**
     * 加入请求队列
     */
    public static void sendRequest(Request<?> request) {
        sRequestQueue.add(request);
    }

    /**
     * 取消某个页面（tag）发出的全部请求
     */
    public static void cancleRequest(String tag) {
        sRequestQueue.cancelAll(tag);
    }

    /**
     * 自动登录（启动页带入的账号、密码）：成功后像登录页一样保存登录信息，并广播登录成功
     */
    public void autoLogin(final String loginname, final String loginpwd) {
        ApiHelper.getInstance().authorLogin("MsShopApplication", loginname, loginpwd,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LoginStatus status = HttpResultParserHelper.getInstance().parserResponse(response,
                                LoginStatus.class);
                        AppDataCache cache = AppDataCache.getInstance(MsShopApplication.this);
                        // Name, password and push alias are stored whenever the call succeeds,
                        // even if the body fails to parse. The id, real name and logo are copied
                        // only from a parsed status.
                        cache.setLoginname(loginname);
                        cache.setLoginpwd(loginpwd);
                        MiPushOperator.setAlias(MsShopApplication.this, loginname);
                        if (status != null) {
                            cache.setAuthorid(status.authorid);
                            cache.setRealname(status.realname);
                            cache.setLogo(status.logo);
                        }
                        // The broadcast is sent in both cases, so receivers must not assume the
                        // profile fields were filled.
                        sendBroadcast(new Intent(BroadcastAction.ACTION_LOGIN_SUCCESS));
                    }

                    @Override
                    public void onFail(String message) {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * 退出登录：未返回的请求全部取消，旧账号的结果不再回来
     */
    public void loginOut() {
        sRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
