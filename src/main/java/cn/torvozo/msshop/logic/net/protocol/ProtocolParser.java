/*
 * Turns request nodes into XML under a single operation_request root, and turns a response stream
 * into a ProtocolRsp, using Android's pull parser and serializer. Both directions recurse over
 * ProtocolData: write emits a node's children or its text, and read builds a node until its
 * matching end tag.
 */
package cn.torvozo.msshop.logic.net.protocol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML 报文与 ProtocolData 节点之间的转换. 请求的根节点是 operation_request, 响应根节点下的
 * 每个节点成为 ProtocolRsp 的一项; 只有文本的节点取文本为值, 其余的按子节点展开.
 */
public class ProtocolParser {
	private NetParser parser;

	public void setParser(NetParser parser) {
		this.parser = parser;
	}

	public String aToXml(List<ProtocolData> datas) {
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.startTag(null, RequestProtocolUtil.OPERATION_REQUEST);
			if (datas != null) {
				for (ProtocolData data : datas) {
					write(serializer, data);
				}
			}
			serializer.endTag(null, RequestProtocolUtil.OPERATION_REQUEST);
			serializer.endDocument();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	private void write(XmlSerializer serializer, ProtocolData data) throws IOException {
		serializer.startTag(null, data.mKey);
		// A node with children writes only the children, even if mValue is also set; a node with
		// neither becomes an empty element.
		if (data.mChildren != null) {
			for (List<ProtocolData> children : data.mChildren.values()) {
				for (ProtocolData child : children) {
					write(serializer, child);
				}
			}
		} else if (data.mValue != null) {
			serializer.text(data.mValue);
		}
		serializer.endTag(null, data.mKey);
	}

	/** 不能解析的响应得到一个没有节点的 ProtocolRsp */
	public ProtocolRsp parserProtocol(InputStream in) {
		ProtocolRsp rsp = new ProtocolRsp();
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(in, "UTF-8");
			// The first nextTag moves onto the root element, which is skipped; the loop then reads
			// each direct child until the root's end tag.
			xml.nextTag();
			while (xml.nextTag() == XmlPullParser.START_TAG) {
				rsp.mActions.add(read(xml));
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/** 读当前的开始标签直到它的结束标签 */
	private ProtocolData read(XmlPullParser xml) throws XmlPullParserException, IOException {
		ProtocolData data = new ProtocolData(xml.getName(), null);
		StringBuilder text = new StringBuilder();
		int event;
		// Also stopping on END_DOCUMENT prevents an endless loop when the input is cut short.
		while ((event = xml.next()) != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				data.addChild(read(xml));
			} else if (event == XmlPullParser.TEXT) {
				text.append(xml.getText());
			}
		}
		// Text is kept only for leaf nodes, and whitespace between child tags is dropped; for
		// example, <a>1</a> gets the value "1", <a></a> gets "", and <a><b/></a> keeps a null
		// value.
		if (data.mChildren == null) {
			data.mValue = text.toString();
		}
		return data;
	}
}
