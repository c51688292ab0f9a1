/*
 * Extends OnOperationListener with a failure callback, so implementers hear both outcomes.
 */
package cn.torvozo.msshop.logic.listener;

public interface FullOperationListener extends OnOperationListener {

    /**
     * 操作失败的回调
     */
    public void onFail();

}
