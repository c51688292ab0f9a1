/*
 * A Volley POST string request whose form body is the XML that ProtocolParser.aToXml builds from
 * the request list. The URL goes through ApiUtils.serverUrl before use, and the raw String reply
 * goes to the given listener.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.logic.net.protocol.ProtocolParser;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class XmlRequestWithout extends StringRequest {

		private NetParser parser;
		private List<ProtocolData> datas;

		/**
		 * parser serves only to serialise datas in getParams; it does not parse the reply.
		 */
		public XmlRequestWithout(String url, NetParser parser, List<ProtocolData> datas,
				Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(Request.Method.POST, ApiUtils.serverUrl(url), listener, errorListener);
			this.parser = parser;
			this.datas = datas;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {

			ProtocolParser protocolRequest = new ProtocolParser();
			protocolRequest.setParser(parser);
			String content = protocolRequest.aToXml(datas);
			Logger.i("request:  "+ content);
			Map<String, String> params = new HashMap<String, String>();
			// The whole XML document travels as the value of a single form parameter.
			params.put("", content);
			return params;
		}

	}
