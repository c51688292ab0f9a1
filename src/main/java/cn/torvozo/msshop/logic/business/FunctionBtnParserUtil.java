/*
 * Reads the XML block closed by an mb end tag into a ProtocolData tree and turns that tree into a
 * FunctionBtnData holding scalar reply fields and a list of navigation items.
 * parserFunctionBtnItem collects non-empty result, message, mbnum and retcodemd elements and
 * passes each msgchild element to parserSubAdItem, which collects fd_nav_name and fd_nav_url. The
 * two parsers advance one shared XmlPullParser, so the inner one must hand back control on the
 * msgchild end tag for the outer loop to resume. getAdData is the second step, run over the nodes
 * the parsers produced.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.FunctionBtnData;
import cn.torvozo.msshop.data.bean.FunctionBtnDataItem;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FunctionBtnParserUtil {
	/**
	 * Unknown tag names are ignored, and if no mb end tag arrives the loop runs to end of
	 * document.
	 */
	public static void parserFunctionBtnItem(XmlPullParser parser, ProtocolData parent)
	        throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (parser.getName().compareTo("result") == 0) {
					// Empty text, as in an mbnum element with nothing inside, produces no node, so
					// getAdData leaves the matching field untouched.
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
				} else if (parser.getName().compareTo("mbnum") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("mbnum", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("retcodemd") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("retcodemd", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("msgchild") == 0) {
					ProtocolData msgChild = new ProtocolData("msgchild", null);
					// The child is added to parent after parsing, so it already holds its name and
					// URL nodes when attached.
					parserSubAdItem(parser, msgChild);
					parent.addChild(msgChild);
				}
				break;
			}

			case XmlPullParser.END_TAG: {
				if (parser.getName().compareTo("mb") == 0) {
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
	 * Called with the parser on a msgchild start tag; it stops at the first msgchild end tag it
	 * meets, so a msgchild nested inside would end this scan early.
	 */
	private static void parserSubAdItem(XmlPullParser parser, ProtocolData parent)
	        throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (parser.getName().compareTo("fd_nav_name") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_nav_name", temp);
						parent.addChild(data);
					}
				} else if (parser.getName().compareTo("fd_nav_url") == 0) {
					String temp = parser.nextText();
					if (temp != null && temp.length() > 0) {
						ProtocolData data = new ProtocolData("fd_nav_url", temp);
						parent.addChild(data);
					}
				}

				break;
			}

			case XmlPullParser.END_TAG: {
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
	public static FunctionBtnData getAdData(List<ProtocolData> aupic) {
		FunctionBtnData functionBtn = new FunctionBtnData();
		// A null list yields a newly constructed, unfilled bean rather than null.
		if (aupic != null) {
			Iterator<ProtocolData> iter = aupic.iterator();
			while (iter.hasNext()) {
				ProtocolData child = iter.next();
				List<ProtocolData> resultItems = child.find("/result");
				if (resultItems != null) {
					functionBtn.result = resultItems.get(0).mValue;
				}

				List<ProtocolData> messageItems = child.find("/message");
				if (messageItems != null) {
					functionBtn.message = messageItems.get(0).mValue;
				}

				// The mbnum value is stored as text; no number is parsed from it.
				List<ProtocolData> countItems = child.find("/mbnum");
				if (countItems != null) {
					functionBtn.mbnum = countItems.get(0).mValue;
				}

				List<ProtocolData> retcodeItems = child.find("/retcodemd");
				if (retcodeItems != null) {
					functionBtn.retcodemd = retcodeItems.get(0).mValue;
				}

				List<ProtocolData> msgchild = child.find("/msgchild");
				if (msgchild != null) {
					ArrayList<FunctionBtnDataItem> adList = new ArrayList<FunctionBtnDataItem>();
					Iterator<ProtocolData> item_iter = msgchild.iterator();
					while (item_iter.hasNext()) {
						ProtocolData msgchilditem = item_iter.next();
						// Only msgchild nodes with at least one child become items, so btnList can
						// be shorter than the number of msgchild elements.
						if (msgchilditem.mChildren != null
						        && msgchilditem.mChildren.size() > 0) {
							Set<String> keys = msgchilditem.mChildren.keySet();
							FunctionBtnDataItem function = new FunctionBtnDataItem();
							for (String key : keys) {
								List<ProtocolData> rs = msgchilditem.mChildren.get(key);
								Iterator<ProtocolData> it = rs.iterator();
								while (it.hasNext()) {
									ProtocolData item = it.next();
									// Keys other than fd_nav_name and fd_nav_url are skipped; a
									// repeated key leaves the last value.
									if (item.mKey.equals("fd_nav_name")) {
										function.fd_nav_name = item.mValue;
									} else if (item.mKey.equals("fd_nav_url")) {
										function.fd_nav_url = item.mValue;
									}
								}
							}

							adList.add(function);
						}

					}
					// A later node in aupic with msgchild entries replaces this list rather than
					// adding to it.
					functionBtn.btnList = adList;
				}
			}

		}
		return functionBtn;
	}
}
