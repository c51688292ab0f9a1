/*
 * Turns the XML of a brand response into a ProtocolData tree and then into a BrandData bean.
 * parserAdItem walks pull-parser events and stores the non-empty text of result, message,
 * allbrandcount and retcodebrand as children of parent. It hands each msgchild element to
 * parserSubAdItem, which consumes that element up to its own end tag. getAdData later reads those
 * children back by key to fill BrandData and its list of BrandDataItem.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.BrandData;
import cn.torvozo.msshop.data.bean.BrandDataItem;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BrandParserUtil {
	/**
	 * Starts from the event the parser is already on, so the first tag is not skipped. It stops at
	 * the brand end tag or at the end of the document. Tags with other names are ignored, and a
	 * tag with empty text adds no child.
	 */
	public static void parserAdItem(XmlPullParser parser, ProtocolData parent)
			throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		do {
			switch (eventType) {
			default:
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().compareTo("result") == 0) {
					String temp = parser.nextText();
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
				} else if (parser.getName().compareTo("allbrandcount") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("allbrandcount",
								temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("retcodebrand") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("retcodebrand",
								temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("msgchild") == 0) {
					ProtocolData r = new ProtocolData("msgchild", null);
					// The sub-parser returns with the parser on the msgchild end tag, and the next
					// call to next below moves past it, so this switch never sees that tag.
					parserSubAdItem(parser, r);
					parent.addChild(r);
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().compareTo("brand") == 0) {
					return; // 直接返回，不需要继续查询了
				}
				break;
			}
			if (eventType != XmlPullParser.END_DOCUMENT)
				eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);
	}

	/**
	 * Collects fd_brand_id, fd_brand_url and fd_brand_name under parent. It begins on the msgchild
	 * start tag, which matches none of these names and is simply stepped over.
	 */
	private static void parserSubAdItem(XmlPullParser parser, ProtocolData parent)
			throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		do {
			switch (eventType) {
			default:
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().compareTo("fd_brand_id") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_brand_id",
								temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("fd_brand_url") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_brand_url",
								temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("fd_brand_name") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_brand_name",
								temp);
						parent.addChild(data);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().compareTo("msgchild") == 0) {
					return; // 直接返回，不需要继续查询了
				}
				break;
			}
			if (eventType != XmlPullParser.END_DOCUMENT)
				eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);
	}

	/**
	 * Copies the first value found under each scalar key into one BrandData. When several items
	 * carry the same key, a later item overwrites an earlier one. A null list gives an empty
	 * BrandData.
	 */
	public static BrandData getAdData(List<ProtocolData> items) {
		BrandData adTilte = new BrandData();
		if (items != null) {
			for (ProtocolData child : items) {
				List<ProtocolData> result2 = child.find("/result");
				if (result2 != null) {
					adTilte.result = result2.get(0).mValue;
				}

				List<ProtocolData> message2 = child.find("/message");
				if (message2 != null) {
					adTilte.message = message2.get(0).mValue;
				}

				List<ProtocolData> adnum = child.find("/allbrandcount");
				if (adnum != null) {
					adTilte.msgallnum = adnum.get(0).mValue;
				}

				List<ProtocolData> retcodead = child.find("/retcodebrand");
				if (retcodead != null) {
					adTilte.retcodebrand = retcodead.get(0).mValue;
				}

				List<ProtocolData> msgchild = child.find("/msgchild");
				if (msgchild != null) {
					// A fresh list is built for each item, so the last item that has msgchild
					// nodes decides brandprolist.
					ArrayList<BrandDataItem> adList = new ArrayList<BrandDataItem>();
					for (ProtocolData msgchilditem : msgchild) {
						// A msgchild whose fields were all empty or absent has no children and
						// adds no BrandDataItem. The list can therefore be shorter than the number
						// of msgchild elements.
						if (msgchilditem.mChildren != null
								&& msgchilditem.mChildren.size() > 0) {
							Set<String> keys = msgchilditem.mChildren.keySet();
							BrandDataItem ad = new BrandDataItem();
							for (String key : keys) {
								List<ProtocolData> rs = msgchilditem.mChildren
										.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("fd_brand_id")) {
										ad.mbrandid = item.mValue;
									} else if (item.mKey
											.equals("fd_brand_url")) {
										ad.mbrandlogo = item.mValue;
									} else if (item.mKey
											.equals("fd_brand_name")) {
										ad.mbrandname = item.mValue;
									}
								}
							}

							adList.add(ad);
						}
					}
					adTilte.brandprolist = adList;
				}
			}
		}
		return adTilte;
	}
}
