/*
 * Stores app-wide settings and the login session in one named cache, one entry per fixed key
 * string. setLoginStatus spreads a LoginStatus across separate entries through the single-field
 * setters. getLoginStatus reads those entries back into a fresh LoginStatus, and clearLoginStatus
 * blanks only some of them. ActivityDataCache builds its keys from getLoginname here, so the login
 * name entry also decides which saved page data is visible.
 */
package cn.torvozo.msshop.data.cache;

import android.content.Context;

import cn.torvozo.msshop.data.bean.LoginStatus;

public class AppDataCache extends BaseDataCache {

	private static final String CACHE_NAME = "AppDataCache";
	private static AppDataCache sDataCache;

	/**
	 * These key strings are what gets written to storage, so changing one leaves data saved under
	 * the old string unreadable. Other code can use the public keys to address the same entries
	 * directly.
	 */
	private static final String IS_WELCOME = "is_welcome";
	public static final String IS_ADDRESS_DB_COPY_SUCCESS = "is_address_db_copy_success";
	private static final String WXPAY_TYPE = "wxpay_type";
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_PWD = "login_pwd";
	public static final String RESULT = "result";
	public static final String MESSAGE = "message";
	public static final String AUTHORID = "authorid";
	public static final String IS_PAY_PWD = "ispaypwd";
	public static final String AU_TOKEN = "au_token";
	public static final String AGENT_ID = "agentid";
	public static final String AGENT_TYPE_ID = "agenttypeid";
	public static final String RELATE_AGENT = "relateAgent";
	public static final String REAL_NAME = "real_name";
	public static final String LOGO = "logo";
	public static final String REQTOKEN = "reqtoken";

	/**
	 * The instance is created once, on the first call, with the context given then; every later
	 * argument is ignored, so passing null only fails before the first instance exists.
	 */
	public static synchronized AppDataCache getInstance(Context context) {
		if (sDataCache == null) {
			if (context == null) {
				throw new IllegalArgumentException("context is null!");
			}
			sDataCache = new AppDataCache(context, CACHE_NAME);
		}
		return sDataCache;
	}

	public AppDataCache(Context appContext) {
		super(appContext);
	}

	public AppDataCache(Context appContext, String cacheName) {
		super(appContext, cacheName);
	}

	/**
	 * 设置是否第一次启动欢迎页面
	 */
	public void setIsWelcome(boolean isWelcome) {
		super.putBoolean(IS_WELCOME, isWelcome);
	}

	/**
	 * 获取是否第一次启动欢迎页面
	 */
	public boolean getIsWelcome() {
		return super.getBoolean(IS_WELCOME);
	}

	/**
	 * 设置省市区数据库是否拷贝成功
	 */
	public void setIsAddressDbCopySuccess(boolean success) {
		super.putBoolean(IS_ADDRESS_DB_COPY_SUCCESS, success);
	}

	/**
	 * 省市区数据库是否拷贝成功
	 */
	public boolean getIsAddressDbCopySuccess() {
		return super.getBoolean(IS_ADDRESS_DB_COPY_SUCCESS);
	}


	/**
	 * 微付宝用户名
	 */
	public void setLoginname(String loginname) {
		super.putString(LOGIN_NAME, loginname);
	}

	/**
	 * 微付宝用户名
	 */
	public String getLoginname() {
		return super.getString(LOGIN_NAME);
	}

	/**
	 * 微付宝用户登录密码
	 */
	public void setLoginpwd(String loginpwd) {
		super.putString(LOGIN_PWD, loginpwd);
	}

	/**
	 * 微付宝用户登录密码
	 */
	public String getLoginpwd() {
		return super.getString(LOGIN_PWD);
	}

	/**
	 * 微付宝用户头像
	 */
	public void setLogo(String logo) {
		super.putString(LOGO, logo);
	}

	/**
	 * 微付宝用户头像
	 */
	public String getLogo() {
		return super.getString(LOGO);
	}

	/**
	 * 微付宝用户真实姓名
	 */
	public void setRealname(String realname) {
		super.putString(REAL_NAME, realname);
	}

	/**
	 * 微付宝用户真实姓名
	 */
	public String getRealname() {
		return super.getString(REAL_NAME);
	}

	public void setMessage(String message) {
		super.putString(MESSAGE, message);
	}

	public String getMessage() {
		return super.getString(MESSAGE);
	}

	public void setResult(String result) {
		super.putString(RESULT, result);
	}

	public String getResult() {
		return super.getString(RESULT);
	}

	/**
	 * The value under WXPAY_TYPE is not part of LoginStatus, so setLoginStatus, getLoginStatus and
	 * clearLoginStatus all leave it untouched.
	 */
	public void setWXPayType(String WXPayType) {
		super.putString(WXPAY_TYPE, WXPayType);
	}

	public String getWXPayType() {
		return super.getString(WXPAY_TYPE);
	}

	public void setAuthorid(String authorid) {
		super.putString(AUTHORID, authorid);
	}

	public String getAuthorid() {
		return super.getString(AUTHORID);
	}

	public void setIspaypwd(String ispaypwd) {
		super.putString(IS_PAY_PWD, ispaypwd);
	}

	public String getIspaypwd() {
		return super.getString(IS_PAY_PWD);
	}

	public void setAu_token(String au_token) {
		super.putString(AU_TOKEN, au_token);
	}

	public String getAu_token() {
		return super.getString(AU_TOKEN);
	}

	public void setAgentid(String agentid) {
		super.putString(AGENT_ID, agentid);
	}

	public String getAgentid() {
		return super.getString(AGENT_ID);
	}

	public void setAgenttypeid(String agenttypeid) {
		super.putString(AGENT_TYPE_ID, agenttypeid);
	}

	public String getAgenttypeid() {
		return super.getString(AGENT_TYPE_ID);
	}

	public void setRelateAgent(String relateAgent) {
		super.putString(RELATE_AGENT, relateAgent);
	}

	public String getRelateAgent() {
		return super.getString(RELATE_AGENT);
	}
	
	/**
	 * The request token is written only through this setter. setLoginStatus and getLoginStatus
	 * never touch it, and clearLoginStatus resets it to an empty string.
	 */
	public void setReqToken(String relateagent) {
		super.putString(REQTOKEN, relateagent);
	}

	public String getReqToken() {
		return super.getString(REQTOKEN);
	}


	/**
	 * 设置登录数据
	 */
	public void setLoginStatus(LoginStatus loginStatus) {
		// A null argument changes nothing, so previously stored values survive. A non-null one
		// writes all twelve mapped entries from the matching fields, whatever those fields hold.
		if (loginStatus != null) {
			setLoginname(loginStatus.login_name);
			setLoginpwd(loginStatus.login_pwd);
			setMessage(loginStatus.message);
			setResult(loginStatus.result);
			setAuthorid(loginStatus.authorid);
			setIspaypwd(loginStatus.ispaypwd);
			setAu_token(loginStatus.au_token);
			setAgentid(loginStatus.agentid);
			setAgenttypeid(loginStatus.agenttypeid);
			setRelateAgent(loginStatus.relateAgent);
			setRealname(loginStatus.realname);
			setLogo(loginStatus.logo);
		}
	}

	/**
	 * 清除登录状态信息
	 */
	public void clearLoginStatus() {
		// Writes empty strings instead of removing keys, and covers only seven entries. The login
		// name, result, pay-password flag and the three agent fields stay, so the login name still
		// selects the same ActivityDataCache entries after logout.
		setAu_token("");
		setMessage("");
		setReqToken("");
		setLoginpwd("");
		setAuthorid("");
		setRealname("");
		setLogo("");
	}

	/**
	 * 获取登录信息
	 */
	public LoginStatus getLoginStatus() {
		// Always builds a new object from the stored entries, even when no login was ever saved.
		// After clearLoginStatus the cleared fields come back as empty strings while the rest keep
		// their earlier values.
		LoginStatus loginStatus = new LoginStatus();
		loginStatus.login_name = getLoginname();
		loginStatus.login_pwd = getLoginpwd();
		loginStatus.message = getMessage();
		loginStatus.result = getResult();
		loginStatus.authorid = getAuthorid();
		loginStatus.ispaypwd = getIspaypwd();
		loginStatus.au_token = getAu_token();
		loginStatus.agentid = getAgentid();
		loginStatus.agenttypeid = getAgenttypeid();
		loginStatus.relateAgent = getRelateAgent();
		loginStatus.realname = getRealname();
		loginStatus.logo = getLogo();
		return loginStatus;
	}

}
