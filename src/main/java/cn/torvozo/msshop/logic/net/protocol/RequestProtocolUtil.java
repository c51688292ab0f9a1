/*
 * Builds the ProtocolData trees a request sends: a msgheader node holding channelinfo and the
 * shared request fields, and a msgbody node holding the caller's key/value pairs. getRequestDatas
 * assembles both, and structParams reads AppDataCache to fill the header with req_token, request
 * time, au_token, app version and two fixed environment flags. All methods are static
 * synchronized, so calls through this class run one at a time.
 */
package cn.torvozo.msshop.logic.net.protocol;


import cn.torvozo.msshop.data.bean.BaseData;
import cn.torvozo.msshop.data.bean.SunType;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;
import cn.torvozo.msshop.logic.net.util.MacUtil;
import cn.torvozo.msshop.logic.net.util.VersionUtil;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class RequestProtocolUtil {

	public static final String MSGHEADER = "msgheader";  
	public static final String OPERATION_REQUEST="operation_request";	
	public static final String TAG = "ProtocolUtil";	
	public static final String API_NAME = "api_name";
	public static final String API_NAME_FUNC = "api_name_func";	
	public static final String MSGBODY = "msgbody";
	public static final String CHANNELINFO = "channelinfo";

	/**
	 * Returns null when data is not a BaseData, including when it is null. Otherwise it returns
	 * two nodes, header first and body second.
	 */
	public synchronized static List<ProtocolData> getRequestDatas(String api_name,String api_func,SunType data) {
		// 创建一个请求对象
		AppDataCache cache = AppDataCache.getInstance(MsShopApplication.getInstance()
				.getApplicationContext());	
		BaseData mData = null;
		if(data instanceof BaseData){
			mData = (BaseData)data;		
		}
		if (mData != null) {
			List<ProtocolData> mDatas = new ArrayList<ProtocolData>();
			ProtocolData headerData = headerData();
			ProtocolData chinalData = new ProtocolData(CHANNELINFO, null);
			ProtocolData name = new ProtocolData(API_NAME, api_name);
			ProtocolData name_func = new ProtocolData( API_NAME_FUNC,api_func);
			
			// 填充其他的数据
			if(null != cache.getAuthorid()){
				Logger.i("authorid"+cache.getAuthorid());
				ProtocolData authorid = new ProtocolData("authorid", cache.getAuthorid());
				chinalData.addChild(authorid);
			}else{
				ProtocolData authorid = new ProtocolData("authorid", "");
				chinalData.addChild(authorid);				
			}
			chinalData.addChild(name);
			chinalData.addChild(name_func);
			ProtocolData bodyData = new ProtocolData(MSGBODY, null);
			
			// 遍历键值对
			Set<String> keysSet = mData.sunMap.keySet();
			// Body children follow the iteration order of sunMap's key set, one child per key.
			for (String key : keysSet) {
				ProtocolData sunData = new ProtocolData(key,
						mData.getValue(key));
				bodyData.addChild(sunData);
			}
			headerData.addChild(chinalData);
			for (ProtocolData slist : structParams()) {
				headerData.addChild(slist);
			}
			mDatas.add(headerData);
			mDatas.add(bodyData);
			return mDatas;
		}
		return null;
	}

	

	public synchronized static ProtocolData headerData() {
		ProtocolData headerData = new ProtocolData(MSGHEADER, null);				
		return headerData;
	}

	/**
	 * 返回ProtocolData系列
	 */
	private synchronized static ArrayList<ProtocolData> structParams() {
		AppDataCache cache = AppDataCache.getInstance(MsShopApplication.getInstance()
				.getApplicationContext());		
		ArrayList<ProtocolData> datas = new ArrayList<ProtocolData>();
		// A key index is drawn once per call. It both encrypts a freshly built token and is
		// prefixed to it: index 2 and ciphertext "XYZ" give "2XYZ".
		int index = EncryptUtil.createRandomkeySort();
		Logger.d(TAG, "index: " + index);
		// token需要格式化
		// req_token格式:MAC地址@@req_time@@用户名@@用户密码
		// 需要把整个token加密
		String token = null;
		// A 14-digit local timestamp that is sent as req_time and also embedded in a freshly built
		// token.
		String req_time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The cached token, stored by saveInfo from earlier replies, is reused only when both the
		// login status and req_token are set. Otherwise a token is built from the MAC address,
		// time, login name and password.
		if((cache.getLoginStatus()!=null)&&(cache.getReqToken()!=null)){  //说明已经自动登录成功
			
			token= cache.getReqToken();
			
		}else{		
			StringBuffer tokenBuffer = new StringBuffer();

			tokenBuffer.append(MacUtil.getLocalMacAddress(MsShopApplication.getInstance()));
			tokenBuffer.append("@@");
			tokenBuffer.append(req_time);
			tokenBuffer.append("@@");
			tokenBuffer.append(cache.getLoginname());
			tokenBuffer.append("@@");
			tokenBuffer.append(cache.getLoginpwd());
			token = EncryptUtil.encrypt(tokenBuffer.toString(), index);	
	
			String needToken = index + token;
			Logger.d(TAG, "token: " + needToken);
			 token = needToken;
		}
		
		Logger.d("req_token.cn", token);
		// 设置req_token
		ProtocolData tokenData = new ProtocolData("req_token", token);
		// 设备请求时间req_time
		ProtocolData req_time_data = new ProtocolData("req_time", req_time);
		// 客户端APP类型
		ProtocolData req_appenv = new ProtocolData("req_appenv", "1");
		// 客户端的token
		ProtocolData au_token_data = null;
		if(cache.getAu_token()!=null){			
			au_token_data = new ProtocolData("au_token", cache.getAu_token());
		}else{
			 au_token_data = new ProtocolData("au_token", "");
		}
		// 添加上版本信息
		ProtocolData version_data = new ProtocolData("req_version",
				VersionUtil.getVersionName(MsShopApplication.getInstance()));
		// 添加后台环境
		ProtocolData bkenv_data = new ProtocolData("req_bkenv", "00");
		// Header children follow channelinfo in this fixed order: req_token, req_time, au_token,
		// req_version, req_appenv, req_bkenv.
		datas.add(tokenData);
		datas.add(req_time_data);
		if (au_token_data != null)
			datas.add(au_token_data);
		datas.add(version_data);
		datas.add(req_appenv);
		datas.add(bkenv_data);
		return datas;
	}

}
