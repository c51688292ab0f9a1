/*
 * Maps server operations onto Java calls. Each method fetches the HttpRequestParamHelper
 * singleton, has it turn the method's arguments into one request parameter string, and passes that
 * string with the caller's id to ApiUtils. Methods that take a ResponseListener call
 * ApiUtils.sendRequest and return nothing. Their overloads without a listener call
 * ApiUtils.sendSyncRequest, return its String, and pass its checked exceptions up to the caller.
 * Two purchase methods use ApiUtils.sendLongTimeRequest instead, and this class keeps no request
 * state, so its methods may be called in any order.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.AddCollectMshopItem;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.CartToOrderResponseBody;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.EditOrderRequestBody;
import cn.torvozo.msshop.data.bean.YiBaoPayResponseBody;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * No constructor is declared, so Java supplies a default public one and getInstance is not the
 * only way to get an instance. Every instance behaves the same because the class has no instance
 * fields; each method reads only its arguments and the two static helpers.
 */
public class ApiHelper {


    /**
     * Shared instance handed out by getInstance; it stays null until the first getInstance call
     * creates it.
     */
    private static ApiHelper mHelper = null;

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call, so callers never need to keep their own reference.
     */
    public static ApiHelper getInstance() {

        if (mHelper == null) {
            mHelper = new ApiHelper();
        }

        return mHelper;
    }

    /**
     * Only versioncode goes into the parameter string; id is not part of the parameters and goes
     * straight to ApiUtils.sendRequest with the listener. This method returns nothing, so any
     * result can only come back through the listener.
     */
    public void checkAppVersion(String id, String versioncode, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getcheckAppVersionRequestParam(versioncode);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Builds the SMS request from the mobile number and the type string exactly as given. No check
     * or conversion happens here, so an empty or badly formed number reaches the parameter helper
     * unchanged.
     */
    public void getSmsCode(String id, String aumobile, String type,
                           ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getSmsCodeRequestParam(aumobile, type);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Passes the mobile number, password and sMSKEY to authorRegRequestParam in that order.
     * Registration here does not depend on an earlier getSmsCode call; any such link is enforced
     * by the parameter helper or the server, not by this class.
     */
    public void authorReg(String id, String aumobile, String aupassword,
                          String sMSKEY, ResponseListener listener) {
        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.authorRegRequestParam(aumobile, aupassword, sMSKEY);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The listener version always sends the password type "0", whatever the password is. This
     * differs from the synchronous overload below, which can switch the type to "1".
     */
    public void authorLogin(String id, String aumobile, String aupassword,
                            ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getLoginRequestParam("0", aumobile, aupassword);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking login that returns the raw String from ApiUtils.sendSyncRequest.
     * InterruptedException and ExecutionException are the checked exceptions of waiting on a
     * java.util.concurrent result, and EmptyDataException comes from the Volley package, so the
     * caller must handle all three.
     */
    public String authorLogin(String id, String aumobile, String aupassword) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        // The password type starts as "0" and changes only in the one case tested next. Example: a
        // password of "abc123" is sent with type "0", while a password that is exactly "1" is sent
        // with type "1".
        String pwdtype = "0";
        // aupassword must not be null, because equals is called on it directly and a null value
        // throws NullPointerException before any request is built.
        if (aupassword.equals("1")) {
            pwdtype = "1";
        }
        String param = client.getLoginRequestParam(pwdtype, aumobile, aupassword);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Same body as the listener version of authorLogin: password type "0", then
     * getLoginRequestParam, then sendRequest. Changing one of them does not change the other.
     */
    public void login(String id, String aumobile, String aupassword,
                      ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getLoginRequestParam("0", aumobile, aupassword);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Sends the mobile number, the new password and sMSKEY through forgetPwdModifyRequestParam.
     * The argument order must match that helper's signature, since all three values are plain
     * Strings and the compiler cannot catch a swap.
     */
    public void forgetPwdModify(String id, String aumobile, String aupassword,
                                String sMSKEY, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.forgetPwdModifyRequestParam(aumobile, aupassword, sMSKEY);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Forwards appruleid unchanged to readAppruleListRequestParam, then sends the request with the
     * listener.
     */
    public void readAppruleList(String id, String appruleid,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readAppruleListRequestParam(appruleid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Builds its parameters with no input from the caller, so whatever tells the server which user
     * this is must come from state held outside this class.
     */
    public void readMyAuthorInfo(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.readMyAuthorInfoRequestParam();
        ApiUtils.sendRequest(id, param, listener);

    }

    /**
     * Takes no query arguments; only the id and the listener vary between calls.
     */
    public void readMainIndex(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.readMainIndexRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * pageIndex is a String and goes to getMainProductListRequestParam without being parsed. Page
     * numbering and its starting value are therefore set by the caller and the parameter helper,
     * not here.
     */
    public void getHomeProductList(String id, String pageIndex, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getMainProductListRequestParam(pageIndex);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * getNewCategory and getOldCategory differ only in which no-argument builder they call,
     * getNewCategoryRequestParam or getOldCategoryRequestParam.
     */
    public void getNewCategory(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getNewCategoryRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    public void getOldCategory(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getOldCategoryRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * queywhere, msgstart and msgdisplay are passed on as Strings. Paging values such as a start
     * of "0" and a display count of "20" must already be text, because no numeric check happens
     * here.
     */
    public void readBrandList(String id, String queywhere, String msgstart,
                              String msgdisplay, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readBrandListRequestParam(queywhere, msgstart, msgdisplay);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Listener form of the brand detail read, using the same paging arguments as readBrandList but
     * keyed by mbrandid.
     */
    public void readBrandView(String id, String mbrandid, String msgstart,
                              String msgdisplay, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readBrandViewRequestParam(mbrandid, msgstart, msgdisplay);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking twin of the method above. It builds the same parameters, returns the server String
     * and throws the three checked exceptions instead of using a listener.
     */
    public String readBrandView(String id, String mbrandid, String msgstart, String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readBrandViewRequestParam(mbrandid, msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Offered only in blocking form, so a caller wanting the shop list must handle
     * InterruptedException, ExecutionException and EmptyDataException and must not call it from a
     * thread that cannot wait.
     */
    public String readShopList(String id, String queywhere, String msgstart, String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {

        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readShopListRequestParam(queywhere, msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Reads one shop by mshopid with paging strings. Both overloads share
     * readShopViewRequestParam, so a change to that helper affects both.
     */
    public void readShopView(String id, String mshopid, String msgstart,
                             String msgdisplay, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readShopViewRequestParam(mshopid, msgstart, msgdisplay);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking version that returns the response text for the caller to parse.
     */
    public String readShopView(String id, String mshopid, String msgstart, String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readShopViewRequestParam(mshopid, msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * ifcollect is a String flag forwarded unchanged. Collecting and uncollecting both go through
     * this one call, and the helper and server decide what each value means.
     */
    public void editShopCollect(String id, String mshopid, String ifcollect,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editShopCollectRequestParam(mshopid, ifcollect);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * A product view is keyed by both mproid and mskuid, and the two are passed in that order.
     */
    public void readProdureView(String id, String mproid, String mskuid,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readProdureViewRequestParam(mproid, mskuid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Uses the same pair of keys as readProdureView but builds them with
     * readProductSkuRequestParam, so the two calls produce different parameter strings from
     * identical arguments.
     */
    public void readProductSku(String id, String mproid, String mskuid, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readProductSkuRequestParam(mproid, mskuid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Like editShopCollect but keyed by product and SKU. The ifcollect flag is the third argument
     * passed to the helper.
     */
    public void editProdureCollect(String id, String mproid, String mskuid,
                                   String ifcollect, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editProdureCollectRequestParam(mproid, mskuid, ifcollect);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Third builder that takes the mproid and mskuid pair. The helper method chosen,
     * readSKUViewRequestParam, is the only thing that sets it apart from the product and SKU reads
     * above.
     */
    public void readSKUView(String id, String mproid, String mskuid,
                            ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readSKUViewRequestParam(mproid, mskuid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Takes no search input; only the fixed parameters from readTopSearchValRequestParam are sent.
     */
    public void readTopSearchVal(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readTopSearchValRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * queryvalue goes to readSearchListRequestParam as typed. Trimming or rejecting empty text, if
     * needed, must happen before this call.
     */
    public void readSearchList(String id, String queryvalue,
                               ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readSearchListRequestParam(queryvalue);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Search with a key value, a key type and paging strings. Both overloads pass the four values
     * in the same order to readSearchProdureListRequestParam.
     */
    public void readSearchProdureList(String id, String keyvalue,
                                      String keytype, String msgstart, String msgdisplay,
                                      ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readSearchProdureListRequestParam(keyvalue, keytype, msgstart, msgdisplay);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking search that returns the response String and propagates the wait and empty-data
     * exceptions.
     */
    public String readSearchProdureList(String id, String keyvalue,
                                        String keytype, String msgstart, String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readSearchProdureListRequestParam(keyvalue, keytype, msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * The whole list of cart items becomes one request. An empty or null list is handed to
     * addBuyCartRequestParam unchanged, because nothing is checked here.
     */
    public void addBuyCart(String id, ArrayList<BuyCartItem> msgbody,
                           ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.addBuyCartRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking add-to-cart over the same list. Its result String lets a caller act on the outcome
     * in line without a listener.
     */
    public String addBuyCart(String id, ArrayList<BuyCartItem> msgbody) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.addBuyCartRequestParam(msgbody);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Reads the cart with no arguments beyond id and listener.
     */
    public void readBuyCartList(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readBuyCartListRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Sends awardid, content and pics as three Strings. Any joining of several pictures into pics
     * must be done by the caller, since the value is passed through as one string.
     */
    public void addPurchase(String id, String awardid, String content,
                            String pics, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.addPurchaseRequestParam(awardid, content, pics);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Takes DelBuyCartItem entries, the same item type that cartToOrder, mallOrderCancel and
     * copyCollectMpro use, so one list type identifies products across these calls.
     */
    public void delBuyCart(String id, ArrayList<DelBuyCartItem> msgbody,
                           ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.delBuyCartRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Changes the quantity of one cart line identified by mproid and mskuid. buynum is text and is
     * not range-checked here, so zero or negative counts reach the helper unchanged.
     */
    public void editBuyCart(String id, String mproid, String mskuid,
                            String buynum, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editBuyCartRequestParam(mproid, mskuid, buynum);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * isQuickBuy is handed to cartToOrderRequestParam together with the item list, so the same
     * item list can give a different request depending on that flag.
     */
    public void cartToOrder(String id, ArrayList<DelBuyCartItem> msgbody, boolean isQuickBuy,
                            ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.cartToOrderRequestParam(msgbody, isQuickBuy);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Listener form of the shipping address read; it needs no argument besides id.
     */
    public void readShaddressinfo(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readShaddressinfoRequestParam();
        ApiUtils.sendRequest(id, param, listener);

    }

    /**
     * Blocking form of the same address read, built from the same readShaddressinfoRequestParam.
     */
    public String readShaddressinfo(String id) throws InterruptedException, ExecutionException, EmptyDataException {

        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readShaddressinfoRequestParam();
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Adding and editing an address both take a whole AddressData and differ only in the builder
     * they call.
     */
    public void addShaddress(String id, AddressData msgbody,
                             ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.addShaddressRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Uses editShaddressRequestParam. Which address is changed must be identified inside the
     * AddressData, because no separate id argument exists.
     */
    public void editShaddress(String id, AddressData msgbody,
                              ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editShaddressRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Deletes by shaddressid alone.
     */
    public void shaddressDelete(String id, String shaddressid,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.shaddressDeleteRequestParam(shaddressid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * shisdefault is a String flag sent with the address id; setting and clearing the default both
     * use this method.
     */
    public void setDefaultshaddress(String id, String shaddressid,
                                    String shisdefault, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.setDefaultshaddressRequestParam(shaddressid, shisdefault);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The courier company list is requested per shop, so mshopid scopes the result.
     */
    public void readKuaiDicmpList(String id, String mshopid,
                                  ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readKuaiDicmpListRequestParam(mshopid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * com and nu go to a helper method also named chaxunKuaiDiNo, which, unlike most builders used
     * here, has no RequestParam suffix.
     */
    public void chaxunKuaiDiNo(String id, String com, String nu,
                               ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.chaxunKuaiDiNo(com, nu);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Order list read available only in blocking form; orderstate is the only filter and no paging
     * arguments exist here.
     */
    public String readMallOrderList(String id, String orderstate) throws InterruptedException, ExecutionException, EmptyDataException {

        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readMallOrderList(orderstate);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Deletes using both payorderid and mordid, passed in that order to delMallOrder.
     */
    public void delMallOrder(String id, String payorderid, String mordid,
                             ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.delMallOrder(payorderid, mordid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Cancels an order by mordid and also sends the order's items as DelBuyCartItem entries, which
     * the helper builds into the same request.
     */
    public void mallOrderCancel(String id, String mordid,
                                ArrayList<DelBuyCartItem> items, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.mallOrderCancel(mordid, items);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Sends one request keyed by mordid through realOrderRemind.
     */
    public void realOrderRemind(String id, String mordid,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.realOrderRemind(mordid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Another no-argument read whose result depends on state held outside this class.
     */
    public void authorPanelInfo(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.authorPanelInfoRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The caller gives no arguments; the literal 1 is always passed to getPurchaseMain, so every
     * call builds the same parameters.
     */
    public void getPurchaseAdList(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseMain(1);
        ApiUtils.sendRequest(id, param, listener);

    }

    /**
     * Listener form of the collected-shops read.
     */
    public void mshopCollectList(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.mshopCollectListRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking form of the collected-shops read, sharing mshopCollectListRequestParam with the
     * overload above.
     */
    public String mshopCollectList(String id) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.mshopCollectListRequestParam();
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Listener form of the collected-products read.
     */
    public void mproCollectList(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.mproCollectListRequestParam();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking form of the collected-products read.
     */
    public String mproCollectList(String id) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.mproCollectListRequestParam();
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Product list read available only as a blocking call, paged with msgstart and msgdisplay
     * strings.
     */
    public String readProdureList(String id, String msgstart,
                                  String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readProdureListRequestParam(msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Sends both fid and fname to readTwoTypeIndexRequestParam, so both must describe the same
     * parent entry.
     */
    public void readTwoTypeIndex(String id, String fid, String fname,
                                 ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readTwoTypeIndexRequestParam(fid, fname);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Sends a list of AddCollectMshopItem entries as one request built by
     * copyCollectMshopRequestParam.
     */
    public void copyCollectMshop(String id, ArrayList<AddCollectMshopItem> msgbody,
                                 ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.copyCollectMshopRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking form of the shop list copy; it returns the server String.
     */
    public String copyCollectMshop(String id, ArrayList<AddCollectMshopItem> msgbody) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.copyCollectMshopRequestParam(msgbody);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * The product counterpart of copyCollectMshop takes DelBuyCartItem entries rather than a
     * separate collect item type.
     */
    public void copyCollectMpro(String id, ArrayList<DelBuyCartItem> msgbody,
                                ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.copyCollectMproRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking form of the product list copy.
     */
    public String copyCollectMpro(String id, ArrayList<DelBuyCartItem> msgbody) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.copyCollectMproRequestParam(msgbody);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Takes a whole CartToOrderResponseBody, the type whose name ties it to the cartToOrder step,
     * and builds the order request from it through addMallOrderRequestParam.
     */
    public void addMallOrder(String id, CartToOrderResponseBody msgbody, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.addMallOrderRequestParam(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Reads one order keyed by both mordid and payorderid; the two Strings must be given in that
     * order.
     */
    public void readOrderInfo(String id, String mordid, String payorderid,
                              ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readOrderInfo(mordid, payorderid);
        ApiUtils.sendRequest(id, param, listener);

    }

    /**
     * Blocking form of the order detail read.
     */
    public String readOrderInfo(String id, String mordid, String payorderid) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readOrderInfo(mordid, payorderid);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Sends one request keyed by mordid through editorderComplete.
     */
    public void editorderComplete(String id, String mordid,
                                  ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editorderComplete(mordid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Keyed by payorderid, not mordid, unlike the order-state calls just above.
     */
    public void editOrderPayStatus(String id, String payorderid,
                                   ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editOrderPayStatus(payorderid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The public name weixinPay maps to the helper method weixinpay; payorderid is its only input.
     */
    public void weixinPay(String id, String payorderid,
                          ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.weixinpay(payorderid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The whole EditOrderRequestBody is handed to editOrderInfo, which builds the request from its
     * fields.
     */
    public void editOrderInfo(String id, EditOrderRequestBody msgbody,
                              ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.editOrderInfo(msgbody);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Combines payorderid with paychalid, and both are forwarded unchanged to getPayOrderInfo.
     */
    public void getPayOrderInfo(String id, String payorderid,
                                String paychalid, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getPayOrderInfo(payorderid, paychalid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Blocking unpaid-order list read, filtered by orderstate and paged with msgstart and
     * msgdisplay.
     */
    public String readMallNoPayOrderList(String id, String orderstate, String msgstart, String msgdisplay) throws InterruptedException, ExecutionException, EmptyDataException {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readMallNoPayOrderList(orderstate, msgstart, msgdisplay);
        return ApiUtils.sendSyncRequest(id, param);
    }

    /**
     * Listener twin of the blocking read; both use readMallNoPayOrderList with the same three
     * values.
     */
    public void readMallNoPayOrderList(String id, String orderstate, String msgstart, String msgdisplay,
                                       ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.readMallNoPayOrderList(orderstate, msgstart, msgdisplay);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Reads the user's cards with no arguments beyond id and listener.
     */
    public void getMyBankList(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getMyBankList();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * paymoney is a String and is passed to payWalletBalance as given. Amount formatting, such as
     * "12.50", is the caller's job, along with pwdsecurity and pwdcode.
     */
    public void payWalletBalance(String id, String paymoney, String payorderid, String pwdsecurity, String pwdcode, ResponseListener listener) {

        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();

        String param = client.payWalletBalance(paymoney, payorderid, pwdsecurity, pwdcode);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Balance read needing only id and listener.
     */
    public void getWalletBalance(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();

        String param = client.getWalletBalance();

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Builds the check request with no password argument; only the fixed parameters from
     * checkWalletPassword are sent.
     */
    public void checkWalletPassword(String id, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.checkWalletPassword();

        ApiUtils.sendRequest(id, param, listener);
    }


    /**
     * isYiBao is a boxed Boolean forwarded to getBankList, which makes the request depend on that
     * flag; a null value is passed on unchanged.
     */
    public void getBankList(String id, Boolean isYiBao, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.getBankList(isYiBao);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The whole DefaultBankCardData object is handed to saveCard for building the request.
     */
    public void saveCard(String id, DefaultBankCardData bankCardData, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.saveCard(bankCardData);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Deletes one card by cardId.
     */
    public void deleteCard(String id, String cardId, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.deleteCard(cardId);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * The public name bankPayReq maps to the helper method bankPay. The argument order is
     * payorderid, bankcardno, then money, and all three are Strings.
     */
    public void bankPayReq(String id, String payorderid, String bankcardno, String money, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.bankPay(payorderid, bankcardno, money);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Forwards bkntno and result to bankPayReturn; neither value is checked here.
     */
    public void bankPayReturn(String id, String bkntno, String result, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.bankPayReturn(bkntno, result);

        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Builds the request from a YiBaoPayResponseBody entity through yiBaoPayrq.
     */
    public void yiBaoPayrq(String id, YiBaoPayResponseBody entity, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();
        String param = client.yiBaoPayrq(entity);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Sends the SMS code with bkordernumber, bkntno and verifytoken. These four Strings are passed
     * in this order to yibaopaySMSverify, so a swap compiles but sends the wrong fields.
     */
    public void yibaopaySMSverify(String id, String SMSCode, String bkordernumber, String bkntno, String verifytoken, ResponseListener listener) {
        HttpRequestParamHelper client = HttpRequestParamHelper.getInstance();

        String param = client.yibaopaySMSverify(SMSCode, bkordernumber, bkntno, verifytoken);

        ApiUtils.sendRequest(id, param, listener);
    }


    /**
     * Takes no arguments; getLikeProdureInfo alone decides the parameters.
     */
    public void getLikeProdureInfo(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getLikeProdureInfo();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Status read keyed by onebuylist_id.
     */
    public void getPurchaseProductStatus(String id, String onebuylist_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseProductStatus(onebuylist_id);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Keyed by onebuyorder_id rather than onebuylist_id, and it also carries an AddressData built
     * into the same request.
     */
    public void getUpdatePurchaseProductStatus(String id, String onebuyorder_id, AddressData address, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getUpdatePurchaseProductStatus(onebuyorder_id, address);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Address read keyed by onebuylist_id.
     */
    public void getSurePurchaseAddress(String id, String onebuylist_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getSurePurchaseAddress(onebuylist_id);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * awardid and price are forwarded as Strings to getSwitchPurchase.
     */
    public void getSwitchPurchase(String id, String awardid, String price, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getSwitchPurchase(awardid, price);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Keyed by onebuyorder_id, forwarded to getPurchaseReceiveProduct.
     */
    public void getPurchaseReceiveProduct(String id, String onebuyorder_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseReceiveProduct(onebuyorder_id);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Needs both onebuylist_id and produreid, in that order.
     */
    public void getPurchaseProductDetail(String id, String onebuylist_id, String produreid, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseProductDetail(onebuylist_id, produreid);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Category read with no arguments beyond id and listener.
     */
    public void getPurchaseProductCategory(String id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseProductCategory();
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * onebuynum is an int here, unlike the String counts used elsewhere in this class, so turning
     * it into text happens in getPurchaseCheckPay.
     */
    public void getPurchaseCheckPay(String id, int onebuynum, String onebuylist_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseCheckPay(onebuynum, onebuylist_id);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Takes the same int count and list id as getPurchaseCheckPay but builds its request with
     * getPurchaseSaveOrder.
     */
    public void getPurchaseSaveOrder(String id, int onebuynum, String onebuylist_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseSaveOrder(onebuynum, onebuylist_id);
        // Sent through ApiUtils.sendLongTimeRequest rather than sendRequest; getPurchasePayOrder
        // is the only other method that does this.
        ApiUtils.sendLongTimeRequest(id, param, listener);
    }

    /**
     * chargeamount is a double passed unchanged to getPurchaseCharge, which decides how the amount
     * is formatted into the request.
     */
    public void getPurchaseCharge(String id, double chargeamount, String paychannel, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseCharge(chargeamount, paychannel);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Forwards five Strings in this order: onebuyorder_id, paychannel, security, pwdsecurity,
     * pwdcode. All are the same type, so argument order is not checked at compile time.
     */
    public void getPurchasePayOrder(String id, String onebuyorder_id, String paychannel, String security, String pwdsecurity, String pwdcode, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchasePayOrder(onebuyorder_id, paychannel, security, pwdsecurity, pwdcode);
        // Uses sendLongTimeRequest, the same path as getPurchaseSaveOrder.
        ApiUtils.sendLongTimeRequest(id, param, listener);
    }

    /**
     * Result read keyed by onebuylist_id.
     */
    public void getPurchaseWin(String id, String onebuylist_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchaseWin(onebuylist_id);
        ApiUtils.sendRequest(id, param, listener);
    }

    /**
     * Keyed by onebuyorder_id; it is the last purchase-flow call and, like the rest, returns
     * nothing and leaves the result to the listener.
     */
    public void getPurchasePaySuccess(String id, String onebuyorder_id, ResponseListener listener) {

        HttpRequestParamHelper requestParamHelper = HttpRequestParamHelper
                .getInstance();
        String param = requestParamHelper.getPurchasePaySuccess(onebuyorder_id);
        ApiUtils.sendRequest(id, param, listener);
    }
}
