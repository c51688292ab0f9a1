package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 一条消息, 由 HttpResultParserHelper.parseMessageList 从 msgbody.messageResult 读出.
 * msgcontenttype 决定点击后打开的界面: 1 获得商品, 2/3/4 商品状态, 10 升级通知, 20 订单信息, 30 我是商家.
 */
public class MessageEnitity extends BaseEnitity {

	private static final long serialVersionUID = 4176592367301556817L;

	private String msgtitle;// 标题
	private String msgcontent;// 内容
	private String createdate;// 时间
	private int msgcontenttype;// 内容类型
	private String onebuy_listid;// 一元购期ID
	private String order_id;// 订单ID
	private String membercenterurl;// 升级通知地址
	private String menuagenturl;// 商家地址

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public String getCreatedate() {
		return createdate;
	}

	public int getMsgcontenttype() {
		return msgcontenttype;
	}

	public String getOnebuy_listid() {
		return onebuy_listid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getMembercenterurl() {
		return membercenterurl;
	}

	public String getMenuagenturl() {
		return menuagenturl;
	}
}
