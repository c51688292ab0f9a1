package cn.torvozo.msshop.ui.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：持有全局的网络请求队列，初始化图片加载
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
        sRequestQueue = Volley.newRequestQueue(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
