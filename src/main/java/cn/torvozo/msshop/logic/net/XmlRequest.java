/*
 * Takes the parameter map that XmlRequestWithout builds and rewrites one of its entries in place
 * before Volley encodes it, so every request body is encrypted with a newly chosen key index.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.List;
import java.util.Map;

/**
 * 加密的 XML 请求: 报文同 XmlRequestWithout, 发送前加密, 密钥索引放在密文前一位.
 */
public class XmlRequest extends XmlRequestWithout {

	public XmlRequest(String url, NetParser parser, List<ProtocolData> datas,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, parser, datas, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		int index = EncryptUtil.createRandomkeySort();
		// The index is a single digit from 0 to 9, so the prefix is always exactly one character;
		// for example, index 4 gives "4" followed by the Base64 text.
		params.put("", index + EncryptUtil.encrypt(params.get(""), index));
		return params;
	}
}
