package cn.torvozo.msshop.data.bean;

/**
 * 微信预支付单: 服务器签好的支付参数, 由 WeixinPayTask.genPayReq 填入微信支付请求.
 */
public class WeixinData {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packagevalue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
