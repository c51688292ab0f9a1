package cn.torvozo.msshop.data.bean;

/**
 * 一条消息, 由 HttpResultParserHelper.parseMessageList 从 msgbody.messageResult 读出.
 * (Only the type so far: the network helpers name it; its fields come with the screens that read them.)
 */
public class MessageEnitity {
}
