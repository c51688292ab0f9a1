/*
 * Shop-level callbacks by position: a check-state change, onChickShop and onChickShopTitle.
 */
package cn.torvozo.msshop.logic.listener;

public interface OnChickShopListener {
    void onCheckShop(int position, boolean isCheck);

    void onChickShop(int position);

    void onChickShopTitle(int position);
}
