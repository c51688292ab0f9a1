/*
 * Product-row callbacks addressed by parent and child position: a check-state change, plus
 * onChickProduct.
 */
package cn.torvozo.msshop.logic.listener;

public interface OnCheckShopProductListener {
    void onCheckProduct(int parentPosition, int childPosition, boolean isCheck);

    void onChickProduct(int parentPosition, int childPosition);
}
