/*
 * Lets a view report which of three pay-way codes is currently selected.
 */
package cn.torvozo.msshop.logic.listener;

public interface IPayView {
    public final static int PAYWAY_TFB = 1;

    public final static int PAYWAY_ALI = 2;

    public final static int PAYWAY_WX = 3;

    public int getCurrentPayWay();
}
