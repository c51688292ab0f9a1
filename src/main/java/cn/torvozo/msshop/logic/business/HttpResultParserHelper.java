/*
 * Converts the server's JSON reply strings into bean objects and lists, then passes the reply's
 * au_token and req_token to AppDataCache through parseMsgheaderJson. Each public parser builds a
 * JSONObject and walks to operation_response.msgbody. Gson then maps either the whole body, one
 * named child object, one string field or each element of one named array. Each parser catches and
 * prints its own failures, so callers see them only as a null, empty or short result. The class
 * keeps no state of its own, and the token cache is the only thing its methods share.
 */
package cn.torvozo.msshop.logic.business;

import android.util.Log;

import cn.torvozo.msshop.data.bean.AdTitleDataItem;
import cn.torvozo.msshop.data.bean.CategoryData;
import cn.torvozo.msshop.data.bean.MessageEnitity;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ProductType;
import cn.torvozo.msshop.data.bean.PurchaseAccountJoinEnitity;
import cn.torvozo.msshop.data.bean.PurchaseComputeDetailEnitity;
import cn.torvozo.msshop.data.bean.PurchaseJoinRecordDetailEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductJoinRecordEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductLastWinnerEnitity;
import cn.torvozo.msshop.data.bean.PurchaseSortEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns server replies of the form {"operation_response":{"msgheader":{...},"msgbody":{...}}} into
 * beans with Gson. Every parser also stores the header tokens, but only after the body has parsed
 * without an exception.
 */
public class HttpResultParserHelper {
	
	/**
	 * Lazily created single instance; getInstance is synchronized so two threads making the first
	 * call together still create only one object.
	 */
	private static HttpResultParserHelper sIntance;
	public synchronized static HttpResultParserHelper getInstance(){
		if(sIntance==null){
			sIntance = new HttpResultParserHelper();
		}
		return sIntance;
	}
	
	/**
	 * Maps the whole msgbody object onto cla. Returns null for an empty reply, and also when the
	 * text is not JSON or Gson rejects the body. It also returns null when operation_response or
	 * msgbody is absent, because the chained optJSONObject yields null, the next call throws and
	 * the catch swallows it.
	 */
	public <T> T  parserResponse(String result, Class<T> cla){
		
		if(StringUtil.isEmpty(result)){
			return null;
		}
		T resultObject = null;
		try {
				JSONObject json = new JSONObject(result);
				JSONObject dataJson = json.optJSONObject("operation_response").optJSONObject("msgbody");
			    Gson gson = new Gson();
				resultObject = gson.fromJson(dataJson.toString(), cla);
				
				parseMsgheaderJson(json);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObject;
	}
	
	/**
	 * 
	 * @param result 
	 * @param key 字段名
	 * @param cla class 类型如： LoginResultBean.class
	 */
	public <T> T parserResponse(String result,String key, Class<T> cla) {
		if(StringUtil.isEmpty(result)){
			return null;
		}
	
		T resultObject = null;
		try {
				JSONObject json = new JSONObject(result);
				JSONObject dataJson = json.optJSONObject("operation_response").optJSONObject("msgbody");
				Gson gson = new Gson();
				// optJSONObject(key) yields null when the key is missing or its value is not an
				// object, so toString throws and the method returns null. For example, body
				// {"user":"x"} with key "user" gives null because "x" is a string.
				resultObject = gson.fromJson(dataJson.optJSONObject(key).toString(), cla);
				parseMsgheaderJson(json);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObject;
	}

	/**
	 * 解析出提示信息
	 * @param response
	 * @param key
	 * @return
	 */
	public String parseString(String response,String key){
		if(StringUtil.isEmpty(response)){
			return null;
		}
	
		// Starts as "" so a malformed reply or a missing msgbody returns an empty string, while an
		// empty input returns null above. optString also gives "" for a missing key and turns
		// numbers or booleans into text, so {"tip":5} with key "tip" gives "5".
		String  resultObject ="";
		try {				
				JSONObject json = new JSONObject(response);
				JSONObject dataJson = json.optJSONObject("operation_response").optJSONObject("msgbody");
				   resultObject =dataJson.optString(key);		
				   parseMsgheaderJson(json);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObject;
	}
	/**
	 * 
	 * <p>
	 * msgheader格式解析
	 * </p>
	 * @param json the whole reply; its msgheader sits in operation_response
	 */
	public void parseMsgheaderJson(JSONObject json) {
		// operation_response is read outside the try, so a reply lacking it throws
		// NullPointerException to whoever calls this. Every parser in this class calls it inside
		// its own try, where that exception is caught.
		JSONObject msgheader=json.optJSONObject("operation_response").optJSONObject("msgheader");
		if(msgheader!=null){
			try {
				// optString returns "" for an absent token, so a header without au_token or
				// req_token overwrites the cached value with an empty string. req_token is stored
				// before au_token.
				String au_token=msgheader.optString("au_token");
				String req_token=msgheader.optString("req_token");
				AppDataCache.getInstance(MsShopApplication.getInstance()).setReqToken(req_token);
				AppDataCache.getInstance(MsShopApplication.getInstance()).setAu_token(au_token);
			} catch (Exception e) {
			}
				}
	}
	/**
	 * 解析商品
	 * @param response
	 * @return
	 */
	public List<PurchaseProductEnitity> parsePurchaseUserProduct(String response){
		// The list is created before the empty check, yet an empty reply returns null rather than
		// this list. Any later failure returns the list as filled so far.
		List<PurchaseProductEnitity> tempList = new ArrayList<PurchaseProductEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// optJSONArray yields null when data is missing or not an array; array.length() then
			// throws and the method returns an empty list. An element that is not an object makes
			// optJSONObject(i) null and stops parsing there. For [{...},7,{...}] the list holds
			// only the first item and the tokens are not stored.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				// A new Gson is built for each element; none is configured, so each maps the same
				// way.
				Gson gson = new Gson();
				PurchaseProductEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseProductEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 消息列表
	 * </p>
	 * @param response
	 * @return
	 */
	public List<MessageEnitity> parseMessageList(String response){
		List<MessageEnitity> tempList = new ArrayList<MessageEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Same flow as parsePurchaseUserProduct, but reads the messageResult array into
			// MessageEnitity items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("messageResult");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				MessageEnitity item = gson.fromJson(array.optJSONObject(i).toString(), MessageEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * Reads the awardrecords array, not data, into PurchaseProductEnitity items. It builds the
	 * same bean type as parsePurchaseUserProduct, and the two differ only in which array they
	 * read.
	 */
	public List<PurchaseProductEnitity> parsePurchaseProduct(String response){
		List<PurchaseProductEnitity> tempList = new ArrayList<PurchaseProductEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("awardrecords");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseProductEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseProductEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 待揭晓商品
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseProductJoinRecordEnitity> parsePurchaseProductJoinRecord(String response){
		List<PurchaseProductJoinRecordEnitity> tempList = new ArrayList<PurchaseProductJoinRecordEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// The data array is read as PurchaseProductJoinRecordEnitity; fields a record lacks
			// are left at Gson's defaults rather than causing a failure.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseProductJoinRecordEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseProductJoinRecordEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 上期中奖记录
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseProductLastWinnerEnitity> parsePurchaseProductLastWinner(String response){
		List<PurchaseProductLastWinnerEnitity> tempList = new ArrayList<PurchaseProductLastWinnerEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the data array into PurchaseProductLastWinnerEnitity, with the same null,
			// empty and partial-list results as above.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseProductLastWinnerEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseProductLastWinnerEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 中奖记录
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseAccountJoinEnitity> parsePurchaseUserJoin(String response){
		List<PurchaseAccountJoinEnitity> tempList = new ArrayList<PurchaseAccountJoinEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads data into PurchaseAccountJoinEnitity, the same bean that parsePurchaseJoin
			// builds from joinrecords.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseAccountJoinEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseAccountJoinEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 参与记录
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseAccountJoinEnitity> parsePurchaseJoin(String response){
		List<PurchaseAccountJoinEnitity> tempList = new ArrayList<PurchaseAccountJoinEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// joinrecords is the second array name this bean is read from; parsePurchaseUserJoin
			// reads it from data.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("joinrecords");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseAccountJoinEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseAccountJoinEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
			// Also logs the exception message under the devtag tag; no other parser in this class
			// does this.
			Log.e("devtag", e.getMessage());
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 参与记录详情
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseJoinRecordDetailEnitity> parsePurchaseJoinDetail(String response){
		List<PurchaseJoinRecordDetailEnitity> tempList = new ArrayList<PurchaseJoinRecordDetailEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the data array as PurchaseJoinRecordDetailEnitity items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseJoinRecordDetailEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseJoinRecordDetailEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	
	/**
	 * 
	 * <p>
	 * 广告图
	 * </p>
	 * @param response
	 * @return
	 */
	public List<AdTitleDataItem> parsePurchaseAd(String response){
		List<AdTitleDataItem> tempList = new ArrayList<AdTitleDataItem>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the msgadlist array as AdTitleDataItem items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("msgadlist");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				AdTitleDataItem item = gson.fromJson(array.optJSONObject(i).toString(), AdTitleDataItem.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 * 一元商品
	 * </p>
	 * @param response
	 * @return
	 */
	public List<ProductDataItem> parseProductList(String response){
		List<ProductDataItem> tempList = new ArrayList<ProductDataItem>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the msgprolist array as ProductDataItem items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("msgprolist");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				ProductDataItem item = gson.fromJson(array.optJSONObject(i).toString(), ProductDataItem.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 *夺宝记录
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseComputeDetailEnitity> parseProductCompute(String response){
		List<PurchaseComputeDetailEnitity> tempList = new ArrayList<PurchaseComputeDetailEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the data array as PurchaseComputeDetailEnitity items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("data");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseComputeDetailEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseComputeDetailEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 *一元分类
	 * </p>
	 * @param response
	 * @return
	 */
	public List<ProductType> parseCategoryList(String response){
		List<ProductType> tempList = new ArrayList<ProductType>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads the msgparentlist array as ProductType items.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("msgparentlist");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				ProductType item = gson.fromJson(array.optJSONObject(i).toString(), ProductType.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	/**
	 * 
	 * <p>
	 *一元分类
	 * </p>
	 * @param response
	 * @return
	 */
	public List<PurchaseSortEnitity> parsePurchaseCategoryList(String response){
		List<PurchaseSortEnitity> tempList = new ArrayList<PurchaseSortEnitity>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			// Reads typeInfo into PurchaseSortEnitity; its Javadoc heading matches
			// parseCategoryList, but the array and bean differ.
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("typeInfo");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				PurchaseSortEnitity item = gson.fromJson(array.optJSONObject(i).toString(), PurchaseSortEnitity.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * Reads the typelist array into CategoryData, a third category list beside msgparentlist and
	 * typeInfo, with the same null, empty and partial-list results.
	 */
	public List<CategoryData> parseNewCategoryList(String response){
		List<CategoryData> tempList = new ArrayList<CategoryData>();
		if(StringUtil.isEmpty(response)){
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONArray  array = json.optJSONObject("operation_response").optJSONObject("msgbody").optJSONArray("typelist");	
			for(int i = 0; i < array.length(); i++){

				Gson gson = new Gson();
				CategoryData item = gson.fromJson(array.optJSONObject(i).toString(), CategoryData.class);
				tempList.add(item);
			}
			parseMsgheaderJson(json);
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
}
