package cn.torvozo.msshop.logic.listener;

/**
 * 实现异步读取本地文件的接口
 */
public interface ReadLocalDataListener<T> {

    /**
     * 读取本地数据成功
     * 
     * @param data
     */
    void onSuccess(T data);
}
