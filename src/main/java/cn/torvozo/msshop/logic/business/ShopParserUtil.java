/*
 * Turns an XML shop-list response into a ProtocolData tree and then into a ShopData bean.
 * parserPreSaleItem walks the pull parser from its current event and adds the result, message,
 * allshopcount and retcodeshop text as child nodes. It hands each msgchild element to
 * parserSubAdItem, which collects the shop id, name and URL fields into that node. getAdData then
 * reads these nodes back by path and copies them into ShopData and a list of ShopDataItem. Both
 * parse methods use up events from the caller's parser.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.ShopData;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShopParserUtil {

	/**
	 * Starts at whatever event the parser is on and stops at the closing shop tag or the end of
	 * the document; tags it does not know are skipped.
	 */
	public static void parserPreSaleItem(XmlPullParser parser, ProtocolData parent) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().compareTo("result") == 0) {
					String temp = parser.nextText();
					// An element with empty text adds no child, so to getAdData a missing field
					// and an empty one look the same.
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("result", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("message") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("message", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("allshopcount") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("allshopcount", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("retcodeshop") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("retcodeshop", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("msgchild") == 0) {
					// Each msgchild node is added even if none of its fields had text; getAdData
					// later skips nodes without children.
					ProtocolData r = new ProtocolData("msgchild", null);
					// parserSubAdItem returns with the parser still on the closing msgchild tag,
					// and the next() call below steps past it, so this loop goes on with the
					// following sibling.
					parserSubAdItem(parser, r);
					parent.addChild(r);
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().compareTo("shop") == 0) {
					return;
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			default:
				break;
			}
			if (eventType != XmlPullParser.END_DOCUMENT)
				eventType = parser.next();
		}
	}

	/**
	 * Same loop shape as parserPreSaleItem, but it ends at the closing msgchild tag; unknown tags
	 * inside are ignored.
	 */
	private static void parserSubAdItem(XmlPullParser parser, ProtocolData parent) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().compareTo("fd_mcmpy_id") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_mcmpy_id", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("fd_mcmpy_shop_name") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_mcmpy_shop_name", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("fd_mcmpy_shop_url") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_mcmpy_shop_url", temp);
						parent.addChild(data);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().compareTo("msgchild") == 0) {
					return;
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			default:
				break;
			}
			if (eventType != XmlPullParser.END_DOCUMENT)
				eventType = parser.next();
		}
	}

	public static ShopData getAdData(List<ProtocolData> aupic) {
		ShopData functionBtn = new ShopData();
		if (aupic != null) {
			for (ProtocolData child : aupic) {
				// Paths are looked up in each node of the list, and only the first match of a
				// field is used; a null result leaves the field unchanged, and a later node
				// overwrites values from an earlier one.
				List<ProtocolData> result2 = child.find("/result");
				if (result2 != null) {
					functionBtn.result = result2.get(0).mValue;
				}
				List<ProtocolData> message2 = child.find("/message");
				if (message2 != null) {
					functionBtn.message = message2.get(0).mValue;
				}
				List<ProtocolData> adnum = child.find("/allshopcount");
				if (adnum != null) {
					functionBtn.allshopcount = adnum.get(0).mValue;
				}
				List<ProtocolData> retcodead = child.find("/retcodeshop");
				if (retcodead != null) {
					functionBtn.retcodeshop = retcodead.get(0).mValue;
				}
				List<ProtocolData> msgchild = child.find("/msgchild");
				if (msgchild != null) {
					ArrayList<ShopDataItem> adList = new ArrayList<ShopDataItem>();
					for (ProtocolData msgchilditem : msgchild) {
						// Nodes with no children are skipped, so no blank ShopDataItem enters the
						// list.
						if (msgchilditem.mChildren != null && msgchilditem.mChildren.size() > 0) {
							Set<String> keys = msgchilditem.mChildren.keySet();
							ShopDataItem function = new ShopDataItem();
							// mChildren groups children by key; walking each key's list maps the
							// three known keys onto the item, stores the shop URL as mshoplogo,
							// and keeps the last value of a repeated key.
							for (String key : keys) {
								List<ProtocolData> rs = msgchilditem.mChildren.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("fd_mcmpy_id")) {
										function.mshopid = item.mValue;
									} else if (item.mKey.equals("fd_mcmpy_shop_name")) {
										function.mshopname = item.mValue;
									} else if (item.mKey.equals("fd_mcmpy_shop_url")) {
										function.mshoplogo = item.mValue;
									}
								}
							}
							adList.add(function);
						}
					}
					// The list is replaced by each node that has msgchild entries, not merged with
					// earlier ones.
					functionBtn.mshoplist = adList;
				}
			}
		}
		return functionBtn;
	}

}
