/*
 * Callback for the confirm click, passing the code the user entered.
 */
package cn.torvozo.msshop.logic.listener;

public interface SmsCodeSubmitListener {

    /**
     * 点击确定事件的回调
     * 
     * @param code
     */
    void onPositive(String code);

}
