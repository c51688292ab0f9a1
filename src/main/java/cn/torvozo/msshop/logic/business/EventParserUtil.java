/*
 * Turns a stream of XML pull events into a ProtocolData tree, then copies that tree into an
 * EventData bean. parserPreSaleItem adds a child node for each non-empty result, message,
 * allvaluepurchasecount and retcodevalue_purchase element. It hands each msgchild element to
 * parserSubAdItem, which fills a nested node with fd_activity_id, Rectangle and Square values.
 * Both parsers move one shared parser, so each returns with the cursor on the end tag it watches
 * for. getAdData later reads the nodes back by path.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.EventData;
import cn.torvozo.msshop.data.bean.EventDataItem;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventParserUtil {
	/**
	 * Starts from whatever event the parser is on now and stops at the value_purchase end tag or
	 * at end of document; tags with other names are passed over without adding nodes.
	 */
	public static void parserPreSaleItem(XmlPullParser parser, ProtocolData parent)
	        throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (parser.getName().compareTo("result") == 0) {
					// nextText moves the parser onto this element's end tag, so the later next()
					// call steps past it; an element with empty text adds no node.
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
				} else if (parser.getName().compareTo("allvaluepurchasecount") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("allvaluepurchasecount", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("retcodevalue_purchase") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("retcodevalue_purchase", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("msgchild") == 0) {
					// The msgchild node carries no value of its own; it is attached only after
					// parserSubAdItem has filled its children and returned.
					ProtocolData msgChild = new ProtocolData("msgchild", null);
					parserSubAdItem(parser, msgChild);
					parent.addChild(msgChild);
				}
				break;
			}

			case XmlPullParser.END_TAG: {
				if (parser.getName().compareTo("value_purchase") == 0) {
					return;
				}
				break;
			}
			}
			if (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
			}
		}
	}

	private static void parserSubAdItem(XmlPullParser parser, ProtocolData parent)
	        throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (parser.getName().compareTo("fd_activity_id") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_activity_id", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("Rectangle") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("Rectangle", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("Square") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("Square", temp);
						parent.addChild(data);
					}
				}

				break;
			}

			case XmlPullParser.END_TAG: {
				// Returning here leaves the parser on the msgchild end tag, which the caller's
				// next() then skips; without it this loop would keep reading the caller's tags
				// until end of document.
				if (parser.getName().compareTo("msgchild") == 0) {
					return;
				}
				break;
			}
			}
			if (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
			}
		}
	}

	/**
	 * 拿数据
	 */
	public static EventData getAdData(List<ProtocolData> aupic) {
		// With a null list the bean is returned just as newly constructed.
		EventData functionBtn = new EventData();
		if (aupic != null) {
			Iterator<ProtocolData> iter = aupic.iterator();
			while (iter.hasNext()) {
				ProtocolData child = iter.next();
				// Only the first match's value is used, and a field is set only when find returns
				// a list; each later node in aupic overwrites what an earlier one set.
				List<ProtocolData> resultItems = child.find("/result");
				if (resultItems != null) {
					functionBtn.result = resultItems.get(0).mValue;
				}

				List<ProtocolData> messageItems = child.find("/message");
				if (messageItems != null) {
					functionBtn.message = messageItems.get(0).mValue;
				}

				List<ProtocolData> countItems = child.find("/allvaluepurchasecount");
				if (countItems != null) {
					functionBtn.allvaluepurchasecount = countItems.get(0).mValue;
				}

				List<ProtocolData> retcodeItems = child.find("/retcodevalue_purchase");
				if (retcodeItems != null) {
					functionBtn.retcodevalue_purchase = retcodeItems.get(0).mValue;
				}

				List<ProtocolData> msgchild = child.find("/msgchild");
				if (msgchild != null) {
					ArrayList<EventDataItem> adList = new ArrayList<EventDataItem>();
					Iterator<ProtocolData> item_iter = msgchild.iterator();
					while (item_iter.hasNext()) {
						ProtocolData msgchilditem = item_iter.next();
						// A msgchild with no children adds no item, so two msgchild nodes where
						// one held only empty tags give a list of one.
						if (msgchilditem.mChildren != null
						        && msgchilditem.mChildren.size() > 0) {
							Set<String> keys = msgchilditem.mChildren.keySet();
							EventDataItem function = new EventDataItem();
							// Each child key fills at most one field; if a key holds several
							// nodes, the last one in its list wins.
							for (String key : keys) {
								List<ProtocolData> rs = msgchilditem.mChildren
								        .get(key);
								Iterator<ProtocolData> it = rs.iterator();
								while (it.hasNext()) {
									ProtocolData item = it.next();
									if (item.mKey.equals("fd_activity_id")) {
										function.fd_activity_id = item.mValue;
									} else if (item.mKey.equals("Rectangle")) {
										function.Rectangle = item.mValue;
									}else if (item.mKey.equals("Square")) {
										function.Square = item.mValue;
									}
								}
							}

							adList.add(function);
						}

					}
					// The list is replaced, not appended to, for each node that has msgchild
					// entries.
					functionBtn.adList = adList;
				}
			}

		}
		return functionBtn;
	}
}
