/*
 * Handles replies from encrypted requests. It strips the leading key digit, decrypts the rest with
 * EncryptUtil, and parses the XML into a ProtocolRsp for the ResponseStateLitener. Volley errors
 * pass straight through to the same listener.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;

public class XmlResponse implements Response.Listener<String>, Response.ErrorListener{

		private NetParser parser;
		/**
		 * May be null; both callbacks then do their work but report nothing.
		 */
		private ResponseStateLitener listener;

		public XmlResponse(NetParser parser, ResponseStateLitener listener) {
			this.parser = parser;
			this.listener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (listener != null) {
				listener.onErrorResponse(error);
			}
		}

		@Override
		public void onResponse(String response) {
			// 需要解密
			// 取第一个数字是用来生成密钥的
			int index = Integer.parseInt(response.subSequence(0, 1) + "");
			response = response.substring(1);
			response = EncryptUtil.decrypt(response, index);
			Logger.i("response: "+ response);
			ProtocolParser protocolParser = new ProtocolParser();
			protocolParser.setParser(parser);
			ProtocolRsp protocolRsp = protocolParser
					.parserProtocol(new ByteArrayInputStream(response.getBytes()));
			if (listener != null) {
				listener.onResponse(protocolRsp);
			}
		}
	}
