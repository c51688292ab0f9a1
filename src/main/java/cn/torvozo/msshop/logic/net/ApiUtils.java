/*
 * Posts a request text to one fixed API URL as a JsonRequest, queued via
 * MsShopApplication.sendRequest, in three forms: asynchronous with a ten-minute timeout,
 * asynchronous with a twenty-second timeout, and blocking. In the asynchronous forms
 * HttpErrorHelper inspects each response string. A normal string goes to
 * ResponseListener.onSuccess, a flagged one goes to onFail with the helper's reason, and a Volley
 * error goes to onError. The blocking form returns the string or throws EmptyDataException for a
 * flagged one. serverUrl separately rewrites a URL's scheme and host from a system property.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EmptyDataException;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

/**
 * 网络请求管理类
 */
public class ApiUtils {

    private static final String API_HTTP_URL = "http://api.shop.example/mall/severmall/getapi.php";

    /**
     * 服务器设置: 系统属性 msshop.api.host (如 http://127.0.0.1:8080) 设置时替换 url 的协议和主机
     */
    public static String serverUrl(String url) {
        // A missing or empty msshop.api.host property leaves the url unchanged.
        String host = System.getProperty("msshop.api.host");
        if (host == null || host.length() == 0) {
            return url;
        }
        // Finds the first slash after the scheme separator, which starts the path; for
        // API_HTTP_URL that path is /mall/severmall/getapi.php, so the host is joined with it. A
        // url with nothing after its host gives path -1 and returns the host alone. If "://" is
        // absent, indexOf gives -1 and the search starts at index 2.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? host : host + url.substring(path);
    }

    /**
     * 发送一个长时间的异步请求
     */
    public static void sendLongTimeRequest(String tag, String requestText, final ResponseListener listener)  {
        // The full request text is logged under the SFLog tag, and the plain response is logged
        // below.
        Logger.e("SFLog", "request:" + requestText);
        JsonRequest request = new JsonRequest(Method.POST, API_HTTP_URL, requestText,
                                              new Response.Listener<String>() {
                                                  @Override
                                                  public void onResponse(String response) {
                                                      Logger.e("SFLog", "response明文:" + response);
                                                      HttpErrorHelper helper = HttpErrorHelper.getInstance();
                                                      // The helper gets null as its first argument and
                                                      // judges only the body. Both branches check the
                                                      // listener for null, so passing null sends the
                                                      // request without any callback.
                                                      if (!helper.isRequestError(null, response)) {
                                                          //如果请求成功，就返回json字符串
                                                          if (listener != null) {
                                                              listener.onSuccess(response);
                                                          }
                                                      } else {
                                                          if (listener != null) {
                                                              listener.onFail(helper.getErrorReason(null, response));
                                                          }
                                                      }
                                                  }
                                              }, new Response.ErrorListener() {

                                                  @Override
                                                  public void onErrorResponse(VolleyError error) {
                                                      // The error is null-checked before logging, and
                                                      // onError passes no detail on to the listener.
                                                      if (error != null) {
                                                          Logger.e("error:" + error.getMessage());
                                                      }
                                                      if (listener != null) {
                                                          listener.onError();
                                                      }
                                                  }
                                              });
        // Caching is off so every call reaches the server; the tag is what Volley's cancelAll(tag)
        // matches. The retry policy below allows a single attempt: 600000 ms timeout, 0 retries,
        // multiplier 1.0.
        request.setShouldCache(false);
        request.setTag(tag);
        // 10分钟的请求超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
        MsShopApplication.sendRequest(request);
    }

    /**
     * 发送一个异步请求
     */
    public static void sendRequest(String tag, String requestText, final ResponseListener listener) {
        Logger.e("SFLog", "request:" + requestText);
        // Same flow as sendLongTimeRequest; only the timeout differs.
        JsonRequest request = new JsonRequest(Method.POST, API_HTTP_URL, requestText,
                                              new Response.Listener<String>() {
                                                  @Override
                                                  public void onResponse(String response) {
                                                      Logger.e("SFLog", "response明文:" + response);

                                                      HttpErrorHelper helper = HttpErrorHelper.getInstance();
                                                      if (!helper.isRequestError(null, response)) {
                                                          //如果请求成功，就返回json字符串
                                                          if (listener != null) {
                                                              listener.onSuccess(response);
                                                          }
                                                      } else {
                                                          if (listener != null) {
                                                              listener.onFail(
                                                                      helper.getErrorReason(null, response));
                                                          }
                                                      }
                                                  }
                                              }, new Response.ErrorListener() {

                                                  @Override
                                                  public void onErrorResponse(VolleyError error) {
                                                      if (error != null) {
                                                          Logger.e("error:" + error.getMessage());
                                                      }
                                                      if (listener != null) {
                                                          listener.onError();
                                                      }
                                                  }
                                              });
        request.setShouldCache(false);
        request.setTag(tag);
        // One attempt with a 20000 ms timeout, so it gives up after twenty seconds with no retry.
        request.setRetryPolicy(
                new DefaultRetryPolicy(20000, 0, 1.0f));
        MsShopApplication.sendRequest(request);
    }

    /**
     * 发送同步的网络请求
     * 
     * @param tag
     * @param requestText 请求报文
     * @return 响应报文
     * @throws EmptyDataException
     */
    public static String sendSyncRequest(String tag, String requestText)
            throws InterruptedException, ExecutionException, EmptyDataException {
        Logger.e("SFLog", "request:" + requestText);
        // The future acts as both the success and the error listener. future.get() blocks the
        // calling thread with no timeout until Volley completes it, and a Volley error comes out
        // as ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        JsonRequest request = new JsonRequest(Method.POST, API_HTTP_URL, requestText, future, future);
        request.setShouldCache(false);
        request.setTag(tag);
        MsShopApplication.sendRequest(request);
        String rusult = future.get();
        Logger.e("SFLog", "response:" + rusult);
        // A null result skips the check and is returned as null; a flagged body becomes an
        // EmptyDataException carrying the helper's reason.
        if (rusult != null && HttpErrorHelper.getInstance().isRequestError(null, rusult)) {
            // 判断请求是否出错
            throw new EmptyDataException(HttpErrorHelper.getInstance().getErrorReason(null,rusult));
        }
        return rusult;
    }
}
