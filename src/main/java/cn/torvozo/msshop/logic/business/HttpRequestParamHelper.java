/*
 * Builds the JSON request strings the app sends to its server. Each public method picks an
 * api_name and api_name_func pair and passes its arguments to one of three builders.
 * getBaseRequestParam copies a string map into msgbody, getObjectRequestParam serializes one bean
 * with Gson into a msgbody object, and getListRequestParam serializes a list into a msgbody array;
 * mallOrderCancel builds its own mixed body. Every builder reads authorid and the header values
 * from the AppDataCache singleton at call time and returns
 * {"operation_request":{"msgheader":...,"msgbody":...}}, with the header coming from
 * getMsgheaderJson.
 */
package cn.torvozo.msshop.logic.business;

import android.text.TextUtils;

import cn.torvozo.msshop.data.bean.AddCollectMshopItem;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.CartToOrderResponseBody;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.EditOrderRequestBody;
import cn.torvozo.msshop.data.bean.YiBaoPayResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;
import cn.torvozo.msshop.logic.net.util.MacUtil;
import cn.torvozo.msshop.logic.net.util.VersionUtil;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.StringUtil;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state besides the lazily made singleton, so each call reflects whatever
 * login data AppDataCache holds at that moment; two calls with the same arguments can differ in
 * req_time and req_token.
 */
public class HttpRequestParamHelper {
	/**
	 * Assigned only inside getInstance, on the first call that finds it null.
	 */
	private static HttpRequestParamHelper sIntance;

	/**
	 * synchronized makes the null check and the creation one step, so callers racing on the first
	 * call all receive the same instance.
	 */
	public synchronized static HttpRequestParamHelper getInstance() {
		if (sIntance == null) {
			sIntance = new HttpRequestParamHelper();
		}
		return sIntance;
	}

	/**
	 * apptype is fixed to "1" for every version check; only appversion comes from the caller.
	 */
	public String getcheckAppVersionRequestParam(String appversion) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apptype", "1");
		map.put("appversion", appversion);
		return getBaseRequestParam("ApiMallInfo", "checkAppVersion", map);
	}

	/**
	 * smstype is passed through untouched; this class does not check which values the server
	 * accepts.
	 */
	public String getSmsCodeRequestParam(String aumobile, String smstype) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aumobile", aumobile);
		map.put("smstype", smstype);
		return getBaseRequestParam("ApiMallSMS", "getSmsCode", map);
	}

	/**
	 * The SMS key argument is sent under the key SMSKEY, with the password under aupassword, both
	 * as given.
	 */
	public String authorRegRequestParam(String aumobile, String aupassword,
			String sMSKEY) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aumobile", aumobile);
		map.put("aupassword", aupassword);
		map.put("SMSKEY", sMSKEY);
		return getBaseRequestParam("ApiCheckAuthor", "authorReg", map);
	}

	/**
	 * auloginmethod, aumobile and aupwd travel in msgbody; the header built for this same request
	 * may also carry an encrypted token made from the cached login name and password.
	 */
	public String getLoginRequestParam(String auloginmethod, String aumobile,
			String aupwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("auloginmethod", auloginmethod);
		map.put("aumobile", aumobile);
		map.put("aupwd", aupwd);
		return getBaseRequestParam("ApiCheckAuthor", "authorLogin", map);
	}

	/**
	 * The same three kinds of argument as authorRegRequestParam go under different keys here: the
	 * password under aunewpwd and the SMS key under tokenkey.
	 */
	public String forgetPwdModifyRequestParam(String aumobile,
			String aupassword, String sMSKEY) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aumobile", aumobile);
		map.put("aunewpwd", aupassword);
		map.put("tokenkey", sMSKEY);
		return getBaseRequestParam("ApiCheckAuthor", "forgetPwdModify", map);
	}

	public String readAppruleListRequestParam(String appruleid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appruleid", appruleid);
		return getBaseRequestParam("ApiMallInfo", "readAppruleList", map);
	}

	/**
	 * Passing null sends a request with only msgheader, so the server gets the user only from
	 * authorid and the tokens in the header.
	 */
	public String readMyAuthorInfoRequestParam() {
		return getBaseRequestParam("ApiAuthorInfo", "readMyAuthorInfo", null);
	}

	public String readMainIndexRequestParam() {
		return getBaseRequestParam("ApiMallIndex", "readMainIndex", null);
	}

	/**
	 * The page number is sent as the caller's string, with no parsing or range check.
	 */
	public String getMainProductListRequestParam(String msgpage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgpage", msgpage);
		return getBaseRequestParam("ApiMallIndex", "showTuiProlist", map);
	}

	/**
	 * An empty map behaves like null: getBaseRequestParam adds msgbody only when the map has at
	 * least one entry, so this request carries no body.
	 */
	public String getNewCategoryRequestParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		return getBaseRequestParam("ApiMallProdureType", "getAllType", map);
	}

	public String getOldCategoryRequestParam() {
		HashMap<String, String> map = new HashMap<String, String>();
		return getBaseRequestParam("ApiMallProdureType", "getParentType", map);
	}

	/**
	 * msgstart and msgdisplay are sent as strings exactly as given, alongside the querywhere
	 * filter.
	 */
	public String readBrandListRequestParam(String querywhere, String msgstart,
			String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("querywhere", querywhere);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallBrand", "readBrandList", map);
	}

	public String readBrandViewRequestParam(String mbrandid, String msgstart,
			String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mbrandid", mbrandid);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallBrand", "readBrandView", map);
	}

	/**
	 * The filter goes under the key queywhere, not the querywhere key that
	 * readBrandListRequestParam uses for its filter.
	 */
	public String readShopListRequestParam(String queywhere, String msgstart,
			String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("queywhere", queywhere);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallShop", "readShopList", map);
	}

	public String readShopViewRequestParam(String mshopid, String msgstart,
			String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mshopid", mshopid);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallShop", "readShopView", map);
	}

	
	
	
	/**
	 * String mshopid,	店铺的ID
	 * String ifcollect	收藏标记
	 */
	public String editShopCollectRequestParam(String mshopid,String ifcollect) {
		// Both values go into msgbody unchanged; whatever collect flag value the caller passes is
		// what the server receives.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mshopid", mshopid);
		map.put("ifcollect", ifcollect);
		return getBaseRequestParam("ApiMallShop", "EditShopCollect", map);
	}
	
	
	
	
	/**
	 * Sends the same mproid and mskuid pair as readProductSkuRequestParam and
	 * readSKUViewRequestParam; only api_name_func tells the server which reply to build.
	 */
	public String readProdureViewRequestParam(String mproid, String mskuid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mproid", mproid);
		map.put("mskuid", mskuid);
		return getBaseRequestParam("ApiMallProdure", "readProdureView", map);
	}

	public String readProductSkuRequestParam(String mproid,String mskuid) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("mproid", mproid);
		map.put("mskuid", mskuid);
		return getBaseRequestParam("ApiMallProdure", "readProSKU", map);
	}
	
	
	
	/**
	 * 	@param mproid
			String 商品的ID

		@param mskuid
			String 商品的SKUID

		@param ifcollect
			String  收藏标记
	 */
	public String editProdureCollectRequestParam(String mproid,String mskuid,String ifcollect) {
		// The collect flag travels with both product and SKU ids under the ApiMallProdure module.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mproid", mproid);
		map.put("mskuid", mskuid);
		map.put("ifcollect", ifcollect);
		return getBaseRequestParam("ApiMallProdure", "EditProdureCollect", map);
	}
	
	
	
	
	
	/**
	 * 	mproid：	String	商品的ID
		mskuid：	String	商品的SKUID
	 */
	
	public String readSKUViewRequestParam(String mproid,String mskuid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mproid", mproid);
		map.put("mskuid", mskuid);
		return getBaseRequestParam("ApiMallProdure", "readSKUView", map);
	}
	
	
	/**
	 * No arguments, so the request carries only msgheader.
	 */
	public String readTopSearchValRequestParam() {
		return getBaseRequestParam("ApiMallSearch", "readTopSearchVal", null);
	}

	public String readSearchListRequestParam(String queryvalue) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("queryvalue", queryvalue);
		return getBaseRequestParam("ApiMallSearch", "readSearchList", map);
	}

	/**
	 * keyvalue is final but only read once; all four values go straight into msgbody.
	 */
	public String readSearchProdureListRequestParam(final String keyvalue, String keytype,
			String msgstart, String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyvalue", keyvalue);
		map.put("keytype", keytype);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallSearch", "readSearchProdureList",
				map);
	}

	/**
	 * Gson turns each BuyCartItem into a JSON object, so its field names become the keys sent;
	 * when ListUtils.isEmpty reports the list empty, msgbody is left out entirely.
	 */
	public String addBuyCartRequestParam(ArrayList<BuyCartItem> buyCartItems) {
		return getListRequestParam("ApiMallBuyCart", "addBuyCart",
				buyCartItems);
	}

	public String readBuyCartListRequestParam() {
		return getBaseRequestParam("ApiMallBuyCart", "readBuyCartList", null);
	}

	/**
	 * Uses the same list builder as addBuyCartRequestParam; the DelBuyCartItem fields become the
	 * keys of each array element.
	 */
	public String delBuyCartRequestParam(ArrayList<DelBuyCartItem> delBuyCartItems) {
		return getListRequestParam("ApiMallBuyCart", "delBuyCart",
				delBuyCartItems);
	}
	
	
	
	/**
	 *  mproid String	商品的ID
		mskuid String 商品的SKUID
		buynum	String	购买的数量
	 */
	
	public String editBuyCartRequestParam(String mproid,String mskuid,String buynum) {
		// buynum is a string, so the caller does the number formatting.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mproid", mproid);
		map.put("mskuid", mskuid);
		map.put("buynum", buynum);
		return getBaseRequestParam("ApiMallBuyCart", "editBuyCart",
				map);
	}
	
	
	
	/**
	 *  awardid	String	奖品ID
		content	String	文章内容
		pics	String	晒图的附加ID
	 */
	public String addPurchaseRequestParam(String awardid,String content,String pics) {
		// Despite sitting among the cart methods, this targets the ApiOneBuyMy module with
		// publishPosts.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("awardid", awardid);
		map.put("content", content);
		map.put("pics", pics);
		return getBaseRequestParam("ApiOneBuyMy", "publishPosts",
				map);
	}

	// 这里两个接口使用同一个请求参数列表
	public String cartToOrderRequestParam(
			ArrayList<DelBuyCartItem> orderListParam, boolean quickOrder) {
		// quickOrder only switches api_name_func between QuickToOrder and CartToOrder; the array
		// body built from orderListParam is the same either way.
		if (quickOrder)
			return getListRequestParam("ApiMallBuyCart", "QuickToOrder",
					orderListParam);
		return getListRequestParam("ApiMallBuyCart", "CartToOrder",
				orderListParam);
	}
	
	public String readShaddressinfoRequestParam() {
		return getBaseRequestParam("ApiAuthorInfo", "readShaddressinfo", null);
	}
	
	
	/**
	 * AddressData is serialized field by field by Gson, so renaming a field of that bean changes
	 * the key the server receives.
	 */
	public String addShaddressRequestParam(final AddressData addressData) {
		return getObjectRequestParam("ApiAuthorInfo", "addShaddress",
				addressData);
	}

	/**
	 * Identical body to addShaddressRequestParam; only api_name_func differs, so the address id
	 * must already be set in the bean for an edit.
	 */
	public String editShaddressRequestParam(AddressData addressData) {
		return getObjectRequestParam("ApiAuthorInfo", "editShaddress",
				addressData);
	}

	public String shaddressDeleteRequestParam(String shaddressid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shaddressid", shaddressid);
		return getBaseRequestParam("ApiAuthorInfo", "shaddressDelete",
				map);
	}
	
	
	/**
	 * shisdefault is passed through as given; this class does not constrain its values.
	 */
	public String setDefaultshaddressRequestParam(String shaddressid,String shisdefault) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shaddressid", shaddressid);
		map.put("shisdefault", shisdefault);
		return getBaseRequestParam("ApiAuthorInfo", "setDefaultshaddress", map);
	}

	
	
	
	/**
	 * @param mshopid 商铺ID
	 */
	
	public String readKuaiDicmpListRequestParam(String mshopid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mshopid", mshopid);
		return getBaseRequestParam("ApiKuaiDiinfo", "readKuaiDicmpList", map);
	}
	
	/**
	 * com and nu are sent under those exact keys to ApiKuaiDiinfo.
	 */
	public String chaxunKuaiDiNo(String com,String nu) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("com", com);
		map.put("nu", nu);
		return getBaseRequestParam("ApiKuaiDiinfo", "chaxunKuaiDiNo", map);
	}
	
	/**
	 * orderstate selects the list on the server; the value is sent unvalidated.
	 */
	public String readMallOrderList(String orderstate) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderstate", orderstate);
		return getBaseRequestParam("ApiOrderInfo", "readMallOrderList", map);
	}
	
	
	
	/**
	 * @param payorderid
	 * @param mordid 主订单ID
	 */
	
	public String delMallOrder(String payorderid,String mordid) {
		// HashMap order does not matter here; the JSON body ends up with both mordid and
		// payorderid as string members.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mordid", mordid);
		map.put("payorderid", payorderid);
		return getBaseRequestParam("ApiOrderInfo", "delMallOrder", map);
	}
	
	/**
	 * @param mordid 主订单ID
	 * @param delBuyCartItems
	 */
	public String mallOrderCancel(String mordid,ArrayList<DelBuyCartItem> delBuyCartItems) {
		// Repeats the header steps of the generic builders because this body mixes a scalar and an
		// array, which none of them can express. msgbody always carries mordid, and mordprolist is
		// added only when delBuyCartItems is non-empty. An exception inside the try is dropped and
		// the JSON built so far is returned; since jobj is filled only at the end, that result is
		// "{}".
		JSONObject jobj = new JSONObject();
		String authorid = AppDataCache.getInstance(MsShopApplication.getInstance()).getAuthorid();
		if (TextUtils.isEmpty(authorid)) {
			// An empty or missing authorid is sent as "0", so channelinfo always has an authorid
			// member.
			authorid = "0";
		}
		try {
			JSONObject operation_request = new JSONObject();
			JSONObject msgheader = getMsgheaderJson();
			JSONObject channelinfo = new JSONObject();

			channelinfo.put("api_name", "ApiOrderInfo");
			channelinfo.put("api_name_func", "MallOrderCancel");
			channelinfo.put("authorid", authorid);
			msgheader.put("channelinfo", channelinfo);
			
			operation_request.put("msgheader", msgheader);
			JSONObject msgbody = new JSONObject();
			
			
			msgbody.put("mordid", mordid);
			if (!ListUtils.isEmpty(delBuyCartItems)) {
				Gson gson = new Gson();
				String itemlist = gson.toJson(delBuyCartItems);
				// The Gson text is reparsed into a JSONArray so the items nest as structure, not
				// as one quoted string inside msgbody.
				JSONArray jsonArray = new JSONArray(itemlist);
				msgbody.put("mordprolist", jsonArray);
			}
			operation_request.put("msgbody", msgbody);
			jobj.put("operation_request", operation_request);
		}

		catch (Exception exception) {

		}
		return jobj.toString();
	}
	
	
	/**
	 * Only the main order id is sent; no payment id is involved.
	 */
	public String realOrderRemind(String mordid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mordid", mordid);
		return getBaseRequestParam("ApiOrderInfo", "realOrderRemind", map);
	}
	
	/**
	 * Sends only the header, so the panel data depends on the authorid and tokens read from the
	 * cache.
	 */
	public String authorPanelInfoRequestParam() {
		return getBaseRequestParam("ApiMallIndex", "authorPanelInfo", null);
	}
	
	public String mshopCollectListRequestParam() {
		return getBaseRequestParam("ApiAuthorInfo", "mshopCollectList", null);
	}
	
	
	public String mproCollectListRequestParam() {
		return getBaseRequestParam("ApiAuthorInfo", "mproCollectList", null);
	}
	
	/**
	 * Paging values are strings from the caller, as in the other msgstart and msgdisplay methods.
	 */
	public String readProdureListRequestParam(String msgstart,
			String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiMallProdure", "readProdureList", map);
	}
	
	
	/**
	 *  fid：String 顶级分类ID
		fname：String 顶级分类名称（字符串）
	 */
	
	public String readTwoTypeIndexRequestParam(final String fid,String fname) {
		// fid is final but only read once; both values go unchanged into msgbody.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("fname", fname);
		return getBaseRequestParam("ApiMallIndex", "readTwoTypeIndex", map);
	}
	
	
	// 收藏的店铺列表
		public String copyCollectMshopRequestParam(
				ArrayList<AddCollectMshopItem> addCollectMshopItems) {
			// Each AddCollectMshopItem becomes one element of the msgbody array.
			return getListRequestParam("ApiMallShop", "copyCollectMshop",
					addCollectMshopItems);
		}

		// 收藏的商品的接口
		public String copyCollectMproRequestParam(
				ArrayList<DelBuyCartItem> delBuyCartItems) {
			// Reuses DelBuyCartItem as the element type for collected products, so its fields
			// define the keys of each array element.
			return getListRequestParam("ApiMallProdure", "copyCollectMpro",
					delBuyCartItems);
		}
		
		
	/**
	 * The whole CartToOrderResponseBody bean is serialized as msgbody, so fields filled by an
	 * earlier response are sent back as they stand.
	 */
	public String addMallOrderRequestParam(CartToOrderResponseBody cartToOrderResponseBody) {
		return getObjectRequestParam("ApiOrderInfo", "addMallOrder", cartToOrderResponseBody);
	}

	public String readOrderInfo(String mordid,String payorderid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mordid", mordid);
		map.put("payorderid", payorderid);
		return getBaseRequestParam("ApiOrderInfo", "readOrderInfo", map);
	}
	
	
	/**
	 * api_name_func here starts with a capital E, and it is sent exactly as written.
	 */
	public String editorderComplete(String mordid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mordid", mordid);
		return getBaseRequestParam("ApiOrderInfo", "EditorderComplete", map);
	}
	
	public String editOrderPayStatus(String payorderid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("payorderid", payorderid);
		return getBaseRequestParam("ApiOrderInfo", "editOrderPayStatus",
				map);
	}
	
	/**
	 * EditOrderRequestBody becomes the msgbody object via Gson.
	 */
	public String editOrderInfo(EditOrderRequestBody editOrderRequestBody) {
		return getObjectRequestParam("ApiOrderInfo", "EditOrderInfo", editOrderRequestBody);
	}
	/**
	 * paytype is always "pmd" here, as in getPayOrderInfo; only payorderid varies.
	 */
	public String weixinpay(String payorderid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("paytype", "pmd");
		map.put("payorderid", payorderid);
		return getBaseRequestParam("ApiWxpay", "index",
				map);
	}

	/**
	 * paytype is put as the fixed value "pmd" next to the two ids from the caller.
	 */
	public String getPayOrderInfo(String payorderid, String paychalid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("payorderid", payorderid);
		map.put("paychalid", paychalid);
		map.put("paytype", "pmd");
		return getBaseRequestParam("ApiPayOrderInfo", "getPayOrderInfo",
				map);
	}
	/**
	 * All three values are strings from the caller and go into msgbody under the same names.
	 */
	public String readMallNoPayOrderList(String orderstate,
			String msgstart, String msgdisplay) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderstate", orderstate);
		map.put("msgstart", msgstart);
		map.put("msgdisplay", msgdisplay);
		return getBaseRequestParam("ApiOrderInfo", "readMallNoPayOrderList",
				map);
	}
	
	
	/**
	 * The empty map means no msgbody is sent; the card list is chosen from the header's authorid.
	 */
	public String getMyBankList() {
		HashMap<String, String> map = new HashMap<String, String>();

		return getBaseRequestParam("ApiAuthorBankCard", "readKuaibkcardLists",
				map);
	}

	/**
	 * Header-only request, like getMyBankList.
	 */
	public String getWalletBalance() {
		HashMap<String, String> map = new HashMap<String, String>();

		return getBaseRequestParam("ApiWalletExpense", "getWalletInfo",
				map);
	}

	/**
	 * Header-only request; no password is sent by this check.
	 */
	public String checkWalletPassword() {
		HashMap<String, String> map = new HashMap<String, String>();
		return getBaseRequestParam("ApiWalletExpense", "checkAuthorExtend", map);
	}

	/**
	 * All four values are sent as given; the amount is a string, so its formatting is up to the
	 * caller.
	 */
	public String payWalletBalance(String paymoney, String payorderid,
			String pwdsecurity, String pwdcode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("paymoney", paymoney);
		map.put("payorderid", payorderid);
		map.put("pwdsecurity", pwdsecurity);
		map.put("pwdcode", pwdcode);
		return getBaseRequestParam("ApiWalletExpense", "createMallOrder",
				map);
	}
	
	
	
	/**
	 * With isYiBao false the map stays empty, so no msgbody is sent at all instead of some default
	 * banktype.
	 */
	public String getBankList(boolean isYiBao) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (isYiBao) {
			map.put("banktype", "yibao");
		}
		return getBaseRequestParam("ApiAuthorBankCard", "readBankList",
				map);
	}

	/**
	 * DefaultBankCardData is serialized whole as msgbody by getObjectRequestParam.
	 */
	public String saveCard(final DefaultBankCardData defaultBankCardData) {

		return getObjectRequestParam("ApiAuthorBankCard", "AddKuaibkcard",
				defaultBankCardData);
	}
	
	/**
	 * The card id is sent under the key bkcardid.
	 */
	public String deleteCard(String cardId) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bkcardid", cardId);
		return getBaseRequestParam("ApiAuthorBankCard", "DeleteKuaibkcard",
				map);
	}
	
	/**
	 * The amount argument goes under the key paymoney.
	 */
	public String bankPay(String payorderid, String bankcardno, String money) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("payorderid", payorderid);
		map.put("bankcardno", bankcardno);
		map.put("paymoney", money);
		return getBaseRequestParam("ApiPayOrderInfo", "bankPayReq",
				map);
	}

	/**
	 * Both values are forwarded unchanged to bankPayStatus.
	 */
	public String bankPayReturn(String bkntno, String result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bkntno", bkntno);
		map.put("result", result);
		return getBaseRequestParam("ApiPayOrderInfo", "bankPayStatus",
				map);
	}
	
	/**
	 * The bean named as a response body is sent back as the request body of yiBaoPayrq.
	 */
	public String yiBaoPayrq(YiBaoPayResponseBody yiBaoPayResponseBody) {
		return getObjectRequestParam("ApiPayOrderInfo", "yiBaoPayrq",
				yiBaoPayResponseBody);
	}
	
	/**
	 * The four values are sent under their given names, including the capitalised SMSCode key.
	 */
	public String yibaopaySMSverify(String SMSCode,String bkordernumber,String bkntno,String verifytoken) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("SMSCode", SMSCode);
		map.put("bkordernumber", bkordernumber);
		map.put("bkntno", bkntno);
		map.put("verifytoken", verifytoken);
		return getBaseRequestParam("ApiPayOrderInfo", "yibaopaySMSverify",
				map);
	}
	
	/**
	 * Header-only request.
	 */
	public String getLikeProdureInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		return getBaseRequestParam("ApiMallProdure", "getLikeProdureInfo", map);
	}
	
	
	/**
	 * record_page + "" gives the decimal text of the int, so page 3 is sent as "3"; every msgbody
	 * value stays a string.
	 */
	public String getPurchaseMain(int record_page) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuy", "index", map);
	}
	
	/**
	 * 一元购全部商品接口
	 * @param record_page 当前页
	 * @param record_sort 排序方式
	 * @param record_type 分类ID
	 * @return
	 */
	public String getPurchaseAllProduct(int record_page, String record_sort,
			String record_type) {
		// record_type and record_sort are sent as given, next to the page number converted to
		// text.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		map.put("record_type", record_type);
		map.put("record_sort", record_sort);
		return getBaseRequestParam("ApiOneBuy", "goodsList", map);
	}
	
	/**
	 * 一元购支付返回接口
	 * @param onebuyorder_id 订单ID
	 * @return
	 */
	public String getPurchasePaySuccess(String onebuyorder_id) {
		// Only the one-buy order id is sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuyorder_id", onebuyorder_id);
		return getBaseRequestParam("ApiOneBuy", "payReturn", map);
	}
	
	/**
	 *1元购往期揭晓列表
	 * @return
	 */
	public String getPurchaseLast(int record_page) {
		// The page number is converted to text, as in getPurchaseMain.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuy", "openGoodsList", map);
	}
	
	/**
	 * 消息中心列表接口
	 * @param record_page int 当前页数
	 * @return
	 */
	public String getMessageCenter(int record_page) {
		// Uses the ApiOneBuyMy module and, like the other paged calls, sends the page as text.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuyMy", "myMessages", map);
	}
	
	
	/**
	 *  参与记录接口
	 *	record_page int 当前页数
	 *	openstate int 	开奖状态
	 */
	public String getPurchaseJoin(int record_page,int openstate) {
		// Both ints are turned into their decimal text, e.g. page 2 with openstate 1 gives "2" and
		// "1".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		map.put("openstate", openstate + "");
		return getBaseRequestParam("ApiOneBuyMy", "myJoinRecords", map);
	}
	
	/** 查看用户全部幸运码接口
	 * @param record_page
	 * @param buyauthorid
	 * @return
	 */
	public String getPurchaseUserJoin(int record_page,String buyauthorid) {
		// buyauthorid picks whose records are read and is sent apart from the header's authorid.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		map.put("buyauthorid", buyauthorid);
		return getBaseRequestParam("ApiOneBuy", "userAllRecord", map);
	}
	
	/**
	 * 奖品记录列表
	 * @return
	 */
	public String getPurchaseProduct(int pageNum) {
		// The parameter pageNum is sent under the key record_page.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", pageNum + "");
		return getBaseRequestParam("ApiOneBuyMy", "myAwardRecords", map);
	}
	
	
	/**
	 * listid is passed through unchanged.
	 */
	public String getPurchaseProductStatus(String listid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("listid", listid);
		return getBaseRequestParam("ApiOneBuyMy", "myAwardOrderInfo", map);
	}
	
	/**
	 * address must not be null, since its fields are read directly. The four address parts are
	 * joined with no separator, so parts A, B, C and D give ABCD; a null part appears as the text
	 * null by string concatenation.
	 */
	public String getUpdatePurchaseProductStatus(String orderId,AddressData address) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderId);
		map.put("linkman", address.shman);
		map.put("linkphone", address.shphone);
		map.put("address",
				address.shprovince + address.shcity + address.shcounty
						+ address.shaddress);
		return getBaseRequestParam("ApiOneBuyMy", "saveOrderAddrInfo", map);
	}
	
	/**
	 * Only listid is sent; the address itself is not part of this request.
	 */
	public String getSurePurchaseAddress(String listid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("listid", listid);
		return getBaseRequestParam("ApiOneBuyMy", "confirmAddress", map);
	}
	
	/**
	 * The price argument goes under the key mproprice.
	 */
	public String getSwitchPurchase(String awardid,String price) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("awardid", awardid);
		map.put("mproprice", price + "");
		return getBaseRequestParam("ApiOneBuyMy", "saveResale", map);
	}
	
	
	/**
	 * The order id is sent under the lower-case key orderid.
	 */
	public String getPurchaseReceiveProduct(String orderId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderId);
		return getBaseRequestParam("ApiOneBuyMy", "verifyGoods", map);
	}
	
	
	
	
	
	/**
	 * Same keys as getPurchaseUserJoin, but the request goes to userAllGoods.
	 */
	public String getPurchaseUserProduct(int record_page, String buyauthorid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_page", record_page + "");
		map.put("buyauthorid", buyauthorid);
		return getBaseRequestParam("ApiOneBuy", "userAllGoods", map);
	}

	
	/**
	 * 一元购商品详情接口 onebuylist_id String 一元购期ID produreid String 商品ID
	 * 
	 * @param onebuylist_id
	 * @param produreid
	 * @return
	 */
	public String getPurchaseProductDetail(String onebuylist_id, String produreid) {
		// Both ids are strings sent unchanged.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("produreid", produreid);
		return getBaseRequestParam("ApiOneBuy", "detailGoods", map);
	}

	/**
	 * 1元购分类接口
	 * 
	 * @return
	 */
	public String getPurchaseProductCategory() {
		// The empty map means the request has no msgbody.
		HashMap<String, String> map = new HashMap<String, String>();
		return getBaseRequestParam("ApiOneBuy", "getOneBuyType", map);
	}

	/**
	 * 参与记录
	 * 
	 * @param record_page 当前页数
	 * @param onebuylist_id 一元购期ID
	 * @return
	 */
	public String getPurchaseProductJoin(int record_page, String onebuylist_id) {
		// Sends the period id with the page number as text.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuy", "orderOfGoods", map);
	}
	
	/**
	 * 详情页点击总参与人次接口
	 * @param record_page
	 * @param onebuylist_id
	 * @param buyauthorid
	 * @return
	 */
	public String getPurchaseProductJoinDetail(int record_page,
			String onebuylist_id, String buyauthorid) {
		// Adds buyauthorid to the same period and page pair used by getPurchaseProductJoin.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("record_page", record_page + "");
		map.put("buyauthorid", buyauthorid);
		return getBaseRequestParam("ApiOneBuy", "codeOfGoods", map);
	}
	
	/**
	 * 最新揭晓接口
	 * @param record_page
	 * @param mproid
	 * @return
	 */
	public String getPurchaseProductLast(int record_page,
			String mproid) {
		// Keyed by product id rather than period id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mproid", mproid);
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuy", "indexOfGoods", map);
	}
	
	
	
	
	/**
	 * 1元购检测购买数量接口
	 * @param buynum 购买数量
	 * @param onebuylist_id 一元购期ID
	 */
	public String getPurchaseCheckPay(int buynum,String onebuylist_id){
		// buynum + "" sends the count as decimal text, e.g. 5 becomes "5".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("buynum", buynum + "");
		return getBaseRequestParam("ApiOneBuy", "checkPay", map);
	}
	
	/**
	 * 	1元购下订单接口
		buynum	int	购买数量
		onebuylist_id	String	一元购期ID
	 */
	 public String getPurchaseSaveOrder(int buynum,String onebuylist_id){
		// Same body as getPurchaseCheckPay; only api_name_func differs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("buynum", buynum + "");
		return getBaseRequestParam("ApiOneBuy", "saveOrder", map);
	}
	
	 /**
	  * 充值
	  * chargeamount	充值金额
		paychannel	支付通道
	  * @return
	  */
	 public String getPurchaseCharge(double chargeamount,String paychannel){
		// chargeamount + "" uses Java's double formatting, so 10 becomes "10.0" and 0.5 becomes
		// "0.5".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("paychannel", paychannel);
		map.put("chargeamount", chargeamount + "");
		return getBaseRequestParam("ApiOneBuy", "oneBuyCharge", map);
	}
	 
	 /**
	  * Sends the period id with the page number as text.
	  */
	 public String getPurchaseCompute(int record_page, String onebuylist_id){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("onebuylist_id", onebuylist_id);
		map.put("record_page", record_page + "");
		return getBaseRequestParam("ApiOneBuy", "calculateOfOrder", map);
		}
	 
	 public String getPurchaseWin(String listid){
		 // listid is forwarded unchanged to awardNotic.
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("listid", listid);
		 return getBaseRequestParam("ApiOneBuyMy", "awardNotic", map);
	 }
	 
	 /**
	  * pwdsecurity and pwdcode are put only when StringUtil.isEmpty reports them non-empty, so the
	  * request can go without the wallet password fields; orderid, paychannel and security are
	  * always put.
	  */
	 public String getPurchasePayOrder(String orderid, String paychannel,
				String security, String pwdsecurity, String pwdcode) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderid", orderid);
			map.put("paychannel", paychannel);
			map.put("security", security);
			if (!StringUtil.isEmpty(pwdsecurity)) {
				map.put("pwdsecurity", pwdsecurity);
			}
			if (!StringUtil.isEmpty(pwdcode)) {
				map.put("pwdcode", pwdcode);
			}
			return getBaseRequestParam("ApiOneBuy", "payOrder", map);
		}

	/**
	 * 拼接成完整的请求json数据
	 * 
	 * @param api_name
	 *            接口模块名称
	 * @param api_name_func
	 *            接口方法名称
	 * @param map
	 *            请求参数（为null或空时不带msgbody）
	 * @return
	 */
	public String getBaseRequestParam(String api_name, String api_name_func,
			HashMap<String, String> map) {
		// Builds
		// {"operation_request":{"msgheader":{...,"channelinfo":{api_name,api_name_func,authorid}},"msgbody":{...}}}.
		// If anything in the try throws, the exception is dropped; because jobj gets its only
		// member at the last step, the result is then "{}".
		JSONObject jobj = new JSONObject();
		String authorid = AppDataCache.getInstance(MsShopApplication.getInstance()).getAuthorid();
		// An empty or missing authorid becomes "0" so channelinfo always carries one.
		if (TextUtils.isEmpty(authorid)) {
			authorid = "0";
		}
		try {
			// 拼接json的最外层
			JSONObject operation_request = new JSONObject();
			// A fresh header is built on each call, so its req_time and any encrypted req_token
			// belong to this request.
			JSONObject msgheader = getMsgheaderJson();
			JSONObject channelinfo = new JSONObject();

			channelinfo.put("api_name", api_name);
			channelinfo.put("api_name_func", api_name_func);
			channelinfo.put("authorid", authorid);
			msgheader.put("channelinfo", channelinfo);
			// 把头部添加到最外层
			operation_request.put("msgheader", msgheader);
			// A null or empty map leaves msgbody out, rather than sending an empty object.
			if (map != null && map.size() > 0) {
				JSONObject msgbody = new JSONObject();
				for (String key : map.keySet()) {
					// Entries are copied one at a time as string members; a null value leaves that
					// key out, because JSONObject.put with a null value removes the name.
					msgbody.put(key, map.get(key));
				}
				operation_request.put("msgbody", msgbody);
			}
			jobj.put("operation_request", operation_request);
		}

		catch (Exception exception) {

		}
		return jobj.toString();
	}

	/**
	 * 拼接成完整的请求json数据
	 * 
	 * @param api_name
	 *            接口模块名称
	 * @param api_name_func
	 *            接口方法名称
	 * @param object
	 *            请求体对象（为null时不带msgbody）
	 * @return
	 */
	public String getObjectRequestParam(String api_name, String api_name_func,
			Object object) {
		// The bean is turned into JSON text by Gson and reparsed as a JSONObject, so its fields
		// become the msgbody members. The object must serialize to a JSON object: if Gson yields
		// an array or a primitive, the JSONObject constructor throws, the catch drops it, and the
		// result is "{}".
		JSONObject jobj = new JSONObject();
		String authorid = AppDataCache.getInstance(MsShopApplication.getInstance()).getAuthorid();
		if (TextUtils.isEmpty(authorid)) {
			// Same "0" fallback for a missing authorid as in the other builders.
			authorid = "0";
		}
		try {
			// 拼接json的最外层
			JSONObject operation_request = new JSONObject();

			JSONObject msgheader = getMsgheaderJson();
			JSONObject channelinfo = new JSONObject();

			channelinfo.put("api_name", api_name);
			channelinfo.put("api_name_func", api_name_func);
			channelinfo.put("authorid", authorid);

			msgheader.put("channelinfo", channelinfo);

			operation_request.put("msgheader", msgheader);

			// A null object omits msgbody, so the request carries only the header.
			if (object != null) {
				Gson gson = new Gson();
				// With Gson's default settings, null fields are skipped, so unset bean fields are
				// absent from msgbody rather than sent as null.
				String itemlist = gson.toJson(object);
				JSONObject jsonArray = new JSONObject(itemlist);
				operation_request.put("msgbody", jsonArray);
			}

			jobj.put("operation_request", operation_request);
		}

		catch (Exception exception) {

		}
		return jobj.toString();

	}

	/**
	 * 数组请求参数。
	 * 
	 * @param <T>
	 */
	public <T> String getListRequestParam(String api_name,
			String api_name_func, ArrayList<T> list) {

		// Same header as the other builders, but msgbody is a JSON array; two DelBuyCartItem
		// objects, for example, become a two-element array of objects.
		JSONObject jobj = new JSONObject();

		String authorid = AppDataCache.getInstance(MsShopApplication.getInstance()).getAuthorid();
		if (TextUtils.isEmpty(authorid)) {
			authorid = "0";
		}
		try {
			// 拼接json的最外层
			JSONObject operation_request = new JSONObject();
			JSONObject msgheader = getMsgheaderJson();
			JSONObject channelinfo = new JSONObject();

			channelinfo.put("api_name", api_name);
			channelinfo.put("api_name_func", api_name_func);
			channelinfo.put("authorid", authorid);
			msgheader.put("channelinfo", channelinfo);
			operation_request.put("msgheader", msgheader);
			// When ListUtils.isEmpty reports the list empty, msgbody is left out instead of being
			// sent as an empty array.
			if (!ListUtils.isEmpty(list)) {
				Gson gson = new Gson();
				String itemlist = gson.toJson(list);
				// Reparsing the Gson text into a JSONArray nests the elements as structure inside
				// operation_request.
				JSONArray jsonArray = new JSONArray(itemlist);
				operation_request.put("msgbody", jsonArray);
			}

			jobj.put("operation_request", operation_request);
		}

		catch (Exception exception) {

		}
		return jobj.toString();
	}

	/**
	 * msg头部数据，所有请求都带该头部信息。
	 * 
	 * @return
	 */
	public JSONObject getMsgheaderJson() {
		// Produces au_token, req_datatype, req_time, req_token and req_version; each builder then
		// adds channelinfo to the object this returns. An exception in the try leaves the header
		// partly filled, and it is still returned.
		JSONObject msgheader = new JSONObject();
		AppDataCache cache = AppDataCache.getInstance(MsShopApplication
				.getInstance().getApplicationContext());
		// The pattern gives 14 digits in the device's default time zone with a 24-hour clock, e.g.
		// a time of 14:05:09 ends in 140509.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String req_time = sdf.format(new Date());
		try {
			String au_token = "";
			// A missing token is sent as the empty string so that the au_token key is always
			// present.
			if (cache.getAu_token() != null) {
				au_token = cache.getAu_token();
			}
			msgheader.put("au_token", au_token);
			msgheader.put("req_datatype", "json");
			msgheader.put("req_time", req_time);

			// The index is drawn on every call but is used only when a new token is encrypted
			// below.
			int index = EncryptUtil.createRandomkeySort();

			String reqtoken;
			/*
			 * 如果是已经是登陆的，直接去读取作为返回token。 如果是没有登陆的则需要加密传输。
			 * 
			 * 需加密的格式为：MAC地址 时间 登陆名 登陆密码，各项之间用@@符号隔离
			 */

			if (cache.getLoginStatus() != null
					&& !TextUtils.isEmpty(cache.getReqToken())) {
				reqtoken = cache.getReqToken();
			} else {
				StringBuffer req_token = new StringBuffer();
				// The parts are joined with @@ in the order MAC address, req_time, login name,
				// password, so the time inside the token matches the req_time header.
				req_token.append(MacUtil.getLocalMacAddress(MsShopApplication
						.getInstance()));
				req_token.append("@@");
				req_token.append(req_time);
				req_token.append("@@");
				// getLoginname and getLoginpwd are appended as returned; StringBuffer writes a
				// null String as the text null.
				req_token.append(cache.getLoginname());
				req_token.append("@@");
				req_token.append(cache.getLoginpwd());
				// EncryptUtil.encrypt receives the joined text together with the same index that
				// is prefixed below.
				String encryptData = EncryptUtil.encrypt(req_token.toString(),
						index);

				// index + encryptData puts the int's decimal text in front of the ciphertext, e.g.
				// index 3 gives "3" followed by the encrypted text.
				reqtoken = index + encryptData; // 明文加密向量转到密文的第一位
			}
			msgheader.put("req_token", reqtoken);
			// req_version is the version name VersionUtil reports for the running app.
			msgheader.put("req_version", VersionUtil
					.getVersionName(MsShopApplication.getInstance()));
		} catch (Exception exception) {

		}
		return msgheader;
	}
}
