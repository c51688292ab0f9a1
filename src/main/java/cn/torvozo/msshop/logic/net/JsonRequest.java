/*
 * Volley request that sends a string body to the address returned by ApiUtils.serverUrl, then
 * passes the raw response text to the listener along with cache metadata read from the response
 * headers.
 */
package cn.torvozo.msshop.logic.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * POST 一段 JSON 报文, 响应作为文本交回 (没有指明字符集时按 UTF-8).
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<String> {

	public JsonRequest(int method, String url, String requestBody, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, ApiUtils.serverUrl(url), requestBody, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Reached only when the charset named in the headers is unknown to the platform; the
			// bytes are then decoded with the platform's default charset.
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}
}
