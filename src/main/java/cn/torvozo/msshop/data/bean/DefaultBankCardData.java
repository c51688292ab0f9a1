package cn.torvozo.msshop.data.bean;

/**
 * 一张银行卡, 由 HttpRequestParamHelper 作为请求体发出.
 * (Only the type so far: the network helpers name it; its fields come with the screens that read them.)
 */
public class DefaultBankCardData {
}
