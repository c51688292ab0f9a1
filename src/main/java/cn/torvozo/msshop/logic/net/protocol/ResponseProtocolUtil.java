/*
 * Copies header fields from a parsed msgheader node into a ResponseData by looking each one up by
 * path; an absent path gives null, and a repeated tag gives the first match.
 */
package cn.torvozo.msshop.logic.net.protocol;

import cn.torvozo.msshop.data.bean.ResponseData;

import java.util.List;

/**
 * 读出 XML 响应的 msgheader: 令牌等在其下, rettype/retcode/retmsg 在 retinfo 下.
 */
public class ResponseProtocolUtil {

	public static void parserResponse(ResponseData response, ProtocolData msgheader) {
		response.au_token = value(msgheader, "/au_token");
		response.req_token = value(msgheader, "/req_token");
		response.req_bkenv = value(msgheader, "/req_bkenv");
		response.mac = value(msgheader, "/mac");
		response.req_seq = value(msgheader, "/req_seq");
		response.ope_seq = value(msgheader, "/ope_seq");
		response.rettype = value(msgheader, "/retinfo/rettype");
		response.retcode = value(msgheader, "/retinfo/retcode");
		response.retmsg = value(msgheader, "/retinfo/retmsg");
	}

	private static String value(ProtocolData data, String path) {
		List<ProtocolData> found = data.find(path);
		// A found node that has children has a null mValue, so the field is also set to null.
		return found == null ? null : found.get(0).mValue;
	}
}
