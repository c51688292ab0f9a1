package cn.torvozo.msshop.logic.listener;

/**
 * volley网络请求回调接口
 */
public interface ResponseListener {

    /**
     * 返回成功
     * 
     * @param data
     */
    void onSuccess(String data);

    /**
     * 返回失败
     * 
     * @param message
     */
    void onFail(String message);

    /**
     * 错误
     */
    public void onError();
}
