/*
 * Keeps two strings in AppDataCache: the current record id under "purchaseid" and a list of JSON
 * records joined by "==" under "purchase". setPurchaseWin appends a record. getCurrentPurchaseWin
 * splits the list, parses each piece with Gson and returns the one whose msgdata equals the
 * current id. clearPurchaseWin clears the current id and rewrites the list without the matching
 * records.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.util.Log;

import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.util.StringUtil;

import com.google.gson.Gson;

/**
 * 
 * 拼团助手类
 *  
 */
public class PurchaseWinHelper {

  private static PurchaseWinHelper sIntance = null;
  /**
   * One shared instance, created on first call; synchronized, so concurrent first calls cannot
   * create two.
   */
  public static synchronized PurchaseWinHelper getInstance() {
    if (sIntance == null) {
      sIntance = new PurchaseWinHelper();
    }
    return sIntance;
  };

  /**
   * 保存当前拼团ID
   *
   * @param context
   * @param purchaseId 拼团Id
   */
  public void setCurrentPurchaseWinId(Context context,String purchaseId){
    AppDataCache.getInstance(context).putString("purchaseid",purchaseId);
  }

  /**
   * 获取拼团ID
   *
   * @param context
   * @return
   */
  private String getCurrentPurchaseWinId(Context context){
    return AppDataCache.getInstance(context).getString("purchaseid");
  }

  /**
   * 清空拼团ID
   *
   * @param context
   */
  private void clearCurrentPurchaseWinId(Context context){
    AppDataCache.getInstance(context).putString("purchaseid","");
  }

  /**
   * 返回当前拼团的信息
   * 获取存储的当前拼团ID，然后在拼团缓存数据中遍历并匹配目标拼团ID，返回匹配的拼团信息对象
   *
   * @param context
   * @return
   */
  public PurchaseWinEnitity getCurrentPurchaseWin(Context context){
    String purchaseId = getCurrentPurchaseWinId(context);
    if(StringUtil.isEmpty(purchaseId)) return null;
    String purchasewin = AppDataCache.getInstance(context).getString("purchase");
    if(StringUtil.isEmpty(purchasewin)) return null;
    Log.e("cjlcjl","purchasewin="+purchasewin);
    // Empty pieces and records without msgdata are skipped; the first record whose msgdata equals
    // the id is returned, so a later duplicate is never reached.
    String[] temp = purchasewin.split("==");
    Log.e("cjlcjl","purchasewin属相="+temp.length);
    Gson gson = new Gson();
    for(int i = 0;i<temp.length;i++){
      if(StringUtil.isEmpty(temp[i])) continue;
      PurchaseWinEnitity purchaseInfo = gson.fromJson(temp[i],PurchaseWinEnitity.class);
      if(StringUtil.isEmpty(purchaseInfo.getMsgdata())) continue;
      if(purchaseInfo.getMsgdata().equals(purchaseId)){
        return purchaseInfo;
      }
    }
    return null;
  }

  /**
   * 追加保存一条拼团信息
   *
   * @param context
   * @param purchase
   */
  public void setPurchaseWin(Context context,String purchase){
    // 从缓存中取出已保存的拼团信息
    String purchasewin = AppDataCache.getInstance(context).getString("purchase");
    // Example: stored "A==B" plus a new record C gives "A==B==C".
    if(StringUtil.isEmpty(purchasewin)){//如果取空，那么就直接存入拼团信息
      AppDataCache.getInstance(context).putString("purchase",purchase);
    }else{//否则以==拼接追加
      AppDataCache.getInstance(context).putString("purchase",purchasewin+"=="+purchase);
    }
  }

  /**
   * 清空当前拼团ID，并从拼团缓存中删除与传入拼团ID匹配的拼团信息
   * 其余拼团信息按 拼团信息字符串==拼团信息字符串==... 的格式重新保存
   *
   * @param context
   * @param purchaseId
   */
  public void clearPurchaseWin(Context context,String purchaseId){
    // The current id is cleared whatever purchaseId is passed.
    clearCurrentPurchaseWinId(context);
    String purchasewin = AppDataCache.getInstance(context).getString("purchase");
    if(StringUtil.isEmpty(purchasewin)){
      return;
    }
    Log.e("cjlcjl","purchasewin="+purchasewin);
    String[] temp = purchasewin.split("==");
    Log.e("cjlcjl","purchasewin属相="+temp.length);
    Gson gson = new Gson();
    // 保留其余的拼团
    StringBuilder newPurchase = new StringBuilder();
    for(int i = 0;i<temp.length;i++){
      if(StringUtil.isEmpty(temp[i])) continue;
      PurchaseWinEnitity purchaseInfo = gson.fromJson(temp[i],PurchaseWinEnitity.class);
      // Records with no msgdata are kept, and every record matching purchaseId is dropped, not
      // only the first.
      if (StringUtil.isEmpty(purchaseInfo.getMsgdata()) || !(purchaseInfo.getMsgdata()).equals(purchaseId)) {
        newPurchase.append(temp[i] + "==");
      }
    }
    // Each kept piece gets a trailing "==", so "A==B==C" without B becomes "A==C=="; the empty
    // trailing piece is skipped on the next read, and removing every record stores an empty
    // string.
    AppDataCache.getInstance(context).putString("purchase", newPurchase.toString());
  }

}
