/*
 * Asynchronous counterpart to SyncApiRequest for an already built request list. Each method wraps
 * the list in a Volley request, attaches a handler that forwards the parsed ProtocolRsp to a
 * ResponseStateLitener, and hands it to MsShopApplication's queue. Volley's response cache is
 * turned off in both.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.util.List;

public class XmlApiUtil {

	/**
	 * Plain-text path: XmlResponseWithout parses the reply without decryption, and when
	 * isCacheFile is true it also saves the raw reply to a file.
	 */
	public void doRequestWithOut(NetParser parser,
			List<ProtocolData> datas, ResponseStateLitener listener,
			boolean isCacheFile, String tag, Integer sequence) {
		XmlResponseWithout xmlResponseWithout = new XmlResponseWithout(parser, listener, isCacheFile);
		XmlRequestWithout xmlRequestWithout = new XmlRequestWithout("https://api.shop.example/getapi.php", parser, datas,
				xmlResponseWithout, xmlResponseWithout);
		xmlRequestWithout.setShouldCache(false);
		xmlRequestWithout.setTag(tag);
		xmlRequestWithout.setSequence(sequence);
		Logger.i("设置顺序:"+xmlRequestWithout.toString());
		MsShopApplication.sendRequest(xmlRequestWithout);		
	}
	
	/**
	 * Encrypted path: XmlResponse strips the leading key digit and decrypts the reply before
	 * parsing it.
	 */
	public void doRequestWith(NetParser parser,
			List<ProtocolData> datas, ResponseStateLitener listener,
			boolean isCacheFile, String tag, Integer sequence) {
		XmlResponse xmlResponse = new XmlResponse(parser, listener);
		XmlRequest xmlRequest = new XmlRequest("https://api.shop.example/getapi.php", parser, datas,
				xmlResponse, xmlResponse);
		xmlRequest.setShouldCache(false);
		xmlRequest.setSequence(sequence);
		xmlRequest.setTag(tag);
		MsShopApplication.sendRequest(xmlRequest);		
	}	
	
}
