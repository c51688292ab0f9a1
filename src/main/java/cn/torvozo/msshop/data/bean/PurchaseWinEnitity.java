package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

/**
 * 一元购中奖消息, 由推送带入启动页和主界面 ("push").
 * (Only the type so far: the splash hands it on; its fields come with the screens that read them.)
 */
public class PurchaseWinEnitity implements Serializable {
}
