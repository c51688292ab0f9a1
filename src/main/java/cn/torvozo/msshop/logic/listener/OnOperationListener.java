/*
 * Single callback signalling that an operation succeeded; FullOperationListener adds failure.
 */
package cn.torvozo.msshop.logic.listener;

public interface OnOperationListener {

    /**
     * 操作成功的回调
     */
    public void success();
}
