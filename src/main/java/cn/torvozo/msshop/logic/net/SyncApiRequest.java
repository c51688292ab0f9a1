/*
 * Sends a shop API request and blocks the calling thread until the reply arrives, then turns it
 * into a typed list. Both public methods build the request list through RequestProtocolUtil, queue
 * a Volley request whose listeners are a RequestFuture, and wait on future.get(). The reply XML is
 * parsed by ProtocolParser with the caller's NetParser. Each msgheader action is copied into a
 * ResponseData, which saveInfo writes to AppDataCache before dealWithError decides whether the
 * body is parsed. The two methods differ only in the request class and in whether the reply is
 * decrypted before parsing.
 */
package cn.torvozo.msshop.logic.net;

import android.os.Bundle;

import cn.torvozo.msshop.data.bean.CommonData;
import cn.torvozo.msshop.data.bean.ResponseData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.logic.net.protocol.ProtocolParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;
import cn.torvozo.msshop.logic.net.protocol.RequestProtocolUtil;
import cn.torvozo.msshop.logic.net.protocol.ResponseProtocolUtil;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SyncApiRequest {

	/**
	 * Plain-text variant: the reply is parsed as received. Returns null when the reply is not a
	 * success or parser is null. future.get() throws ExecutionException when Volley reports an
	 * error, and InterruptedException if the wait is interrupted.
	 */
	public static <T> ArrayList<T> sendRequestWithOut(NetParser<T> parser,
			String api_name,String api_func,CommonData datas, String tag) throws InterruptedException, ExecutionException {
		ResponseData responsedata;
		// The same future is both the success and the error listener, so get() either yields the
		// body or throws.
		RequestFuture<String> future = RequestFuture.newFuture();
		List<ProtocolData> mDatas = RequestProtocolUtil.getRequestDatas(
				api_name, api_func, datas);
		XmlRequestWithout stringRequest = new XmlRequestWithout(
				"https://api.shop.example/getapi.php", parser, mDatas, future, future);
		stringRequest.setTag(tag);
		MsShopApplication.sendRequest(stringRequest);
		String response = future.get();
		Logger.i("返回的结果:" + response);
		ProtocolParser protocolParser = new ProtocolParser();
		protocolParser.setParser(parser);
		ProtocolRsp protocolRsp = protocolParser
				.parserProtocol(new ByteArrayInputStream(response.getBytes()));
		responsedata = new ResponseData();
		List<ProtocolData> actions = protocolRsp.mActions;
		// Only msgheader actions fill ResponseData; if several are present, each is parsed into
		// the same object in list order.
		for (ProtocolData data : actions) {
			if (data.mKey.equals(RequestProtocolUtil.MSGHEADER)) {
				ResponseProtocolUtil.parserResponse(responsedata, data);
			}
		}
		// Runs before the success check, so tokens, message and code are cached even for failed
		// replies.
		saveInfo(responsedata);
		ArrayList<T> data = null;
		// 判断是否成功
		if (dealWithError(responsedata)) {
			Bundle mbundle = new Bundle();
			// The body is parsed from the full action list, header included; the Bundle is created
			// fresh and not read afterwards.
			if (parser != null) {
				data = parser.parserResponseDatas(actions, mbundle);						
			}
		}
		return data;
	}

	/**
	 * Same flow as sendRequestWithOut, but it sends an XmlRequest and decrypts the reply before
	 * parsing.
	 */
	public static <T> ArrayList<T> sendRequestWith(NetParser<T> parser,
			String api_name,String api_func,CommonData datas, String tag) throws InterruptedException, ExecutionException {
		ResponseData responsedata;
		RequestFuture<String> future = RequestFuture.newFuture();
		List<ProtocolData> mDatas = RequestProtocolUtil.getRequestDatas(
				api_name, api_func, datas);
		XmlRequest stringRequest = new XmlRequest("https://api.shop.example/getapi.php",
				parser, mDatas, future, future);
		stringRequest.setTag(tag);
		MsShopApplication.sendRequest(stringRequest);

		String response = future.get();
		Logger.i("返回的结果:" + response);
		// 首位数字是密钥索引,其余部分是密文
		int index = Integer.parseInt(response.subSequence(0, 1) + "");
		response = response.substring(1);
		response = EncryptUtil.decrypt(response, index);

		ProtocolParser protocolParser = new ProtocolParser();
		protocolParser.setParser(parser);
		ProtocolRsp protocolRsp = protocolParser
				.parserProtocol(new ByteArrayInputStream(response.getBytes()));
		responsedata = new ResponseData();
		List<ProtocolData> actions = protocolRsp.mActions;
		for (ProtocolData data : actions) {
			if (data.mKey.equals(RequestProtocolUtil.MSGHEADER)) {
				ResponseProtocolUtil.parserResponse(responsedata, data);
			}
		}
		saveInfo(responsedata);
		ArrayList<T> data = null;
		// 判断是否成功
		if (dealWithError(responsedata)) {
			Bundle mbundle = new Bundle();
			if (parser != null) {
				data = parser.parserResponseDatas(actions, mbundle);						
			}
		}
		return data;
	}

	/**
	 * 保存响应中的token等信息
	 */
	private static void saveInfo(ResponseData responsedata) {
		// 保存新的token au_token
		AppDataCache cache = AppDataCache.getInstance(MsShopApplication.getInstance().getApplicationContext());
		// All four cache fields are overwritten with whatever this reply carried, so the next
		// request's header reads these values.
		cache.setReqToken(responsedata.req_token);
		cache.setMessage(responsedata.retmsg);
		cache.setAu_token(responsedata.au_token);
		cache.setResult(responsedata.retcode);
	}

	/**
	 * 判断响应是否成功,成功返回true,否则返回false
	 */
	private static boolean dealWithError(ResponseData responsedata) {

		boolean isOK = false;
		String rettype = responsedata.rettype;
		String retcode = responsedata.retcode;
		String retmsg = responsedata.retmsg;
		// Success needs both rettype and retcode equal to "0". Any other pair returns false,
		// including retcode 300 and 301.
		if ("0".equals(rettype) && "0".equals(retcode)) {
			// 成功
			isOK = true;
		} else if ("300".equals(retcode)) {
		} else if ("301".equals(retcode)) {
		}
		return isOK;
	}
}
