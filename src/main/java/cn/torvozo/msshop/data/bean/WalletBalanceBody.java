/*
 * Balance as a double; an absent value reads as 0.0, and getMessage is inherited.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 钱包余额 (ApiWalletExpense.getWalletInfo), 单位元.
 */
public class WalletBalanceBody extends BaseResponseBody {
    private double money;

    public double getMoney() {
        return money;
    }
}
