/*
 * Parses a pre-sale XML response into a ProtocolData tree and then maps that tree onto a
 * PreSaleData bean. parserPreSaleItem walks pull-parser events from the parser's current position.
 * It adds a leaf child for each non-empty top-level text tag and hands each msgchild element to
 * parserSubAdItem, which fills a msgchild node with its nested fields. Both methods advance the
 * same parser in place and return on their own closing tag, so the caller resumes right after that
 * element. getAdData then looks the nodes up by path and builds one PreSaleDataItem per msgchild
 * node that has fields.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.PreSaleData;
import cn.torvozo.msshop.data.bean.PreSaleDataItem;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 预售接口解析工具
 * 
 */
public class PreSaleParserUtil {
	
	/**
	 * Begins at the current event rather than the document start, so it can be called partway
	 * through a stream. It returns on the closing presale tag, or runs to END_DOCUMENT if there is
	 * none. A tag whose text is null or empty adds no child, so that key is simply absent from
	 * parent.
	 */
	public static void parserPreSaleItem(XmlPullParser mParser, ProtocolData parent) throws XmlPullParserException,
			IOException {

		int eventId = mParser.getEventType();

		while (eventId != XmlPullParser.END_DOCUMENT) {
			switch (eventId) {

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				if (mParser.getName().compareTo("result") == 0) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() at the loop's end moves past the whole element.
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("result", temp);
						parent.addChild(data);
					}
				} else if (mParser.getName().compareTo("message") == 0) {
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("message", temp);
						parent.addChild(data);
					}
				} else if (mParser.getName().compareTo("allpresalecount") == 0) {
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("allpresalecount", temp);
						parent.addChild(data);
					}
				} else if (mParser.getName().compareTo("retcodepresale") == 0) {
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("retcodepresale", temp);
						parent.addChild(data);
					}
				} else if (mParser.getName().compareTo("msgchild") == 0) {
					// parserSubAdItem is entered while the parser is still on this start tag and
					// returns on the matching end tag. The outer loop therefore never sees the
					// nested fd_activity_id or presaleposter tags.
					ProtocolData msgChild = new ProtocolData("msgchild", null);
					parserSubAdItem(mParser, msgChild);
					parent.addChild(msgChild);
				}
				break;

			case XmlPullParser.END_TAG:
				// Every other end tag, including those of the leaf elements, falls through and
				// parsing continues.
				if (mParser.getName().compareTo("presale") == 0) {
					return;
				}
				break;
			default:
				break;
			}
			if (eventId != XmlPullParser.END_DOCUMENT) {
				eventId = mParser.next();
			}
		}
	}

	/**
	 * Records only fd_activity_id and presaleposter under parent and ignores any other nested tag.
	 * Like the outer method, it skips empty values.
	 */
	private static void parserSubAdItem(XmlPullParser mParser, ProtocolData parent) throws XmlPullParserException,
			IOException {

		int eventId = mParser.getEventType();

		while (eventId != XmlPullParser.END_DOCUMENT) {
			switch (eventId) {

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				if (mParser.getName().compareTo("fd_activity_id") == 0) {
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_activity_id", temp);
						parent.addChild(data);
					}
				} else if (mParser.getName().compareTo("presaleposter") == 0) {
					String temp = mParser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("presaleposter", temp);
						parent.addChild(data);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (mParser.getName().compareTo("msgchild") == 0) {
					return;
				}
				break;
			default:
				break;
			}
			if (eventId != XmlPullParser.END_DOCUMENT) {
				eventId = mParser.next();
			}
		}
	}

	/**
	 * Returns a non-null bean even when dataList is null, with its fields left at their defaults.
	 * Each child is queried in turn, so a later child overwrites scalar values from an earlier
	 * one. niuprolist is replaced by the list from the last child that has msgchild nodes. Only
	 * the first match of each scalar path is read.
	 */
	public static PreSaleData getAdData(List<ProtocolData> dataList) {

		PreSaleData functionBtn = new PreSaleData();
		if (dataList != null) {
			for (ProtocolData child : dataList) {
				List<ProtocolData> result = child.find("/result");
				if (result != null) {
					functionBtn.result = result.get(0).mValue;
				}
				List<ProtocolData> message = child.find("/message");
				if (message != null) {
					functionBtn.message = message.get(0).mValue;
				}
				List<ProtocolData> adnum = child.find("/allpresalecount");
				if (adnum != null) {
					functionBtn.msgallnum = adnum.get(0).mValue;
				}
				List<ProtocolData> retcodead = child.find("/retcodepresale");
				if (retcodead != null) {
					functionBtn.retcodepresale = retcodead.get(0).mValue;
				}
				List<ProtocolData> msgchild = child.find("/msgchild");
				if (msgchild != null) {
					ArrayList<PreSaleDataItem> adList = new ArrayList<PreSaleDataItem>();
					for (ProtocolData msgchilditem : msgchild) {
						// A msgchild whose fields were all empty has no children and yields no
						// item. The resulting list can therefore be shorter than the number of
						// msgchild elements.
						if (msgchilditem.mChildren != null && msgchilditem.mChildren.size() > 0) {
							Set<String> keys = msgchilditem.mChildren.keySet();
							PreSaleDataItem function = new PreSaleDataItem();
							for (String key : keys) {
								List<ProtocolData> rs = msgchilditem.mChildren.get(key);
								// If a key maps to several nodes, the last one's value wins.
								for (ProtocolData item : rs) {
									if (item.mKey.equals("fd_activity_id")) {
										function.mproid = item.mValue;
									} else if (item.mKey.equals("presaleposter")) {
										function.mpropic = item.mValue;
									}
								}
							}
							adList.add(function);
						}
					}
					functionBtn.niuprolist = adList;
				}
			}
			return functionBtn;
		}
		return functionBtn;
	}

}
