/*
 * Bundles a title, content and shop index from its constructor into public, non-final fields that
 * can still be reassigned.
 */
package cn.torvozo.msshop.data.bean;

public class AfterFillBillEvent {

    public AfterFillBillEvent(String taitou, String content, int shopindex) {
        this.taitou = taitou;
        this.content = content;
        this.shopindex = shopindex;
    }

    public String taitou;//抬头
    public String content;//内容
    public int shopindex;//下标
}
