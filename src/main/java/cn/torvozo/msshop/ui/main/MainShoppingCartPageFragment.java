/*
 * Shows the shopping cart as a list of shops with their products, plus a grid of recommended
 * products, and lets the user select, change quantities, delete and check out. Each load goes
 * through readBuyCartList, and onSuccess fills mDataList from the server reply when logged in or
 * from DbHelper when not. mDataList is bound to MainShoppingCartAdapter, so selection and quantity
 * methods change the beans in place and then call setAdapter. Typed quantities wait in
 * mTempHashMap until finishEdit or numberChange applies them. mIsEditMode decides which products
 * count as selectable, and getSelecedProduct must run before checkinput, deletion or checkout.
 */
package cn.torvozo.msshop.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ReadBuyCartListResponseBody;
import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.OnShopCartListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.MainShoppingCartAdapter;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtils;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;
import cn.torvozo.msshop.view.widget.MyGridView;
import cn.torvozo.msshop.view.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车页面
 *
 */
public class MainShoppingCartPageFragment extends Fragment implements View.OnClickListener, OnShopCartListener, ResponseListener, AdapterView.OnItemClickListener {
    /**
     * 商品gridView
     */
    private MyGridView mGridView;
    private MyListView mListView;

    private LinearLayout mLlCount;
    /**
     * Mirrors the header select-all checkbox; only setViewAll writes it, so the icon and this flag
     * stay in step.
     */
    private boolean mIsSelectAll;
    private ImageView mViewAll;
    private Button mBtnGo;
    private RelativeLayout mRlEmpty;
    private RelativeLayout mRlFunction;
    private Button mBtnEdit;
    private TextView mTvTotal;
    /**
     * True while the cart is in delete mode. In that mode isSoldOut always answers false and the
     * off-shelf check is skipped, so every selected product counts.
     */
    private boolean mIsEditMode = false;
    /**
     * Number of selected, counted product lines (not summed quantities), as computed by
     * updateHeji.
     */
    private int mTotalNum;
    private double mTotalprice;
    /**
     * Pending typed quantities keyed as "shopIndex=productIndex", for example "0=1" for the second
     * product of the first shop. Values are applied to the beans by finishEdit or numberChange,
     * then the map is cleared.
     */
    private HashMap<String, Integer> mTempHashMap;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Selected products grouped by shop, keyed by the parsed shop id and rebuilt on each
     * getSelecedProduct call.
     */
    private HashMap<Integer, ShopCartData> mSelectedShopMap;
    private UpdateShopCartReceiver mUpdateShopCartReceiver;
    private TextView mTvGuess;
    private DbHelper mDbHelper;

    private LinearLayout mLll_haha;
    private ScrollView mScrollview;

    /**
     * Creates the fragment and attaches the given bundle as its arguments.
     */
    public static MainShoppingCartPageFragment getInstance(Bundle bundle) {
        MainShoppingCartPageFragment fragment = new MainShoppingCartPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the hosting activity, so onDestroy must unregister it on
        // that same activity.
        mUpdateShopCartReceiver = new UpdateShopCartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update.shop.cart.action");
        getActivity().registerReceiver(mUpdateShopCartReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Every request in this class uses this tag, so this one call cancels all of the
        // fragment's pending cart requests before the receiver is removed.
        MsShopApplication.cancleRequest("MainShoppingCartPageFragment");
        getActivity().unregisterReceiver(mUpdateShopCartReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before initOrupdateData, because its setAdapter call uses
        // mListView.
        initView(view);
        initOrupdateData();
    }

    private void initView(View view) {
        mTvGuess = (TextView) view.findViewById(R.id.tv_guess);
        // setCompoundDrawables draws a drawable only within its bounds, so the icon is given a
        // 20×18 dp box first.
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_cart_collect);
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(20), ScreenUtil.dip2px(18));
        mTvGuess.setCompoundDrawables(eshangle, null, null, null);
        mScrollview = (ScrollView) view.findViewById(R.id.sv_page);
        mListView = (MyListView) view.findViewById(R.id.lv_product);
        mGridView = (MyGridView) view.findViewById(R.id.gv_productlist);
        mGridView.setFocusable(false);
        mGridView.setOnItemClickListener(this);
        mPtrFrame=(PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // A pull-down gesture on the frame calls refresh(). The response callbacks stop the
        // refresh spinner with refreshComplete().
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        mBtnEdit = (Button) view.findViewById(R.id.btn_edit);
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);

        // Gives the empty-cart layout the full screen height, so the empty state fills the page
        // when shown.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight());
        mRlEmpty.setLayoutParams(rl);
        mRlFunction = (RelativeLayout) view.findViewById(R.id.rl_function);
        mBtnGo = (Button) view.findViewById(R.id.btn_go);
        mTvTotal = (TextView) view.findViewById(R.id.tv_total);
        mLlCount = (LinearLayout) view.findViewById(R.id.ll_count);
        mViewAll = (ImageView) view.findViewById(R.id.view_all);
        mViewAll.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnGo.setOnClickListener(this);
        view.findViewById(R.id.btn_empty).setOnClickListener(this);

        mLll_haha = (LinearLayout) view.findViewById(R.id.ll_haha);
    }

    /**
     * Requests the cart again and clears the select-all icon. In normal mode the checkout label is
     * reset to a zero count until updateHeji runs after the response.
     */
    private void refresh() {
        getData();
        setViewAll(false);
        if (!mIsEditMode) {
            mBtnGo.setText("结算(0)");
        }

    }

    /**
     * Removes selected items from the local list only; the server or database side is handled by
     * deleteShopcartPro. A selected shop is dropped whole. In other shops only the selected
     * products are dropped.
     */
    private void deleteData() {
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData shop = mDataList.get(i);
            if (shop.isSelect()) {
                mDataList.remove(i);
                // Stepping the index back after remove keeps the next element from being skipped.
                // With [A(sel), B(sel), C], A is removed at i=0 and i returns to 0, so B, now at
                // index 0, is also checked and removed; C stays.
                i--;
            } else {
                ArrayList<ShopCartProductData> productList = shop.getProductList();
                if (productList != null) {
                    for (int j = 0; j < productList.size(); j++) {
                        ShopCartProductData product = productList.get(j);
                        if (product.isSelect()) {
                            productList.remove(j);
                            j--;
                        }
                    }
                    shop.setProductList(productList);
                }
            }
        }
        setAdapter();
        // Only the empty case switches the view here. A non-empty result leaves the current
        // visibility as it is.
        if (ListUtils.isEmpty(mDataList)) {
            setEmptyVisibility(true);
        }
    }

    /**
     * Creates the lists on first use, fires the cart request, and binds the adapter straight away.
     * The list may still be empty at this point; onSuccess fills it later and notifies the
     * adapter.
     */
    private void initOrupdateData() {

        if (mDataList == null) {
            mDataList = new ArrayList<ShopCartData>();
        }
        if (mProductList == null) {
            mProductList = new ArrayList<ProductDataItem>();
        }
        getData();
        if (mTempHashMap == null) {
            mTempHashMap = new HashMap<String, Integer>();
        }
        setAdapter();
    }

    private void getData() {
        // The helper is created before the request because onSuccess reads the local cart from it
        // when the user is not logged in.
        if (mDbHelper == null) {
            mDbHelper = DbHelper.getInstance(getActivity());
        }
        ApiHelper.getInstance().readBuyCartList("MainShoppingCartPageFragment", this);
    }

    /**
     * Logged in, the selected product and SKU ids are sent to delBuyCart, and refresh() reloads
     * the cart after success. Logged out, the selected beans are removed from the local database.
     * mSelectedDataList must already be filled by getSelecedProduct.
     */
    private void deleteShopcartPro() {
        if (LoginUtil.isLoginCurrent(getActivity())) {
            ArrayList<DelBuyCartItem> list = new ArrayList<DelBuyCartItem>();
            for (ShopCartProductData data : mSelectedDataList) {
                DelBuyCartItem item = new DelBuyCartItem();
                item.setMproid(data.getMproid());
                item.setMskuid(data.getMskuid());
                list.add(item);
            }
            PromptHelper.showLoadingDialog(getActivity());
            ApiHelper.getInstance().delBuyCart("MainShoppingCartPageFragment", list, new ResponseListener() {

                @Override
                public void onSuccess(String response) {
                    PromptHelper.dismissLoadingDialog();
                    refresh();
                }

                @Override
                public void onFail(String message) {
                    PromptHelper.dismissLoadingDialog();
                    PromptHelper.showToast(getActivity(), message);
                }

                @Override
                public void onError() {
                    PromptHelper.dismissLoadingDialog();
                    HttpErrorHelper.getInstance().showNetworkError();
                }
            });
        } else {
            mDbHelper.deleteShopcartList(mSelectedDataList);
        }
    }

    /**
     * Saves one product's quantity. Logged in, it sends product id, SKU id and getCartnum() to
     * editBuyCart and only hides the dialog on success. Logged out, it writes the bean through
     * DbHelper.updateShoppingCart.
     */
    private void updateData(final ShopCartProductData shopCartProductData) {
        if (LoginUtil.isLoginCurrent(getActivity())) {
            PromptHelper.showLoadingDialog(getActivity());
            ApiHelper.getInstance().editBuyCart("MainShoppingCartPageFragment", shopCartProductData.getMproid(), shopCartProductData.getMskuid(),
                    shopCartProductData.getCartnum(), new ResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            PromptHelper.dismissLoadingDialog();
                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(getActivity(), message);
                        }

                        @Override
                        public void onError() {
                            PromptHelper.dismissLoadingDialog();
                            HttpErrorHelper.getInstance().showNetworkError();
                        }
                    });
        } else {
            mDbHelper.updateShoppingCart(shopCartProductData);
        }
    }

    /**
     * The adapter is built once per mDataList instance and keeps that list reference. onResume and
     * the receiver therefore null both fields together before a new list is created.
     */
    private void setAdapter() {
        if (mMainShoppingCartAdapter == null) {
            mMainShoppingCartAdapter = new MainShoppingCartAdapter(mDataList);
            mMainShoppingCartAdapter.setOnShopCartListener(this);
            mListView.setAdapter(mMainShoppingCartAdapter);
        }
        mMainShoppingCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The edit button toggles between normal and delete mode. Leaving delete mode calls
        // finishEdit to save pending typed quantities, and disables the button until updateHeji
        // finds a selection. Entering delete mode turns the checkout button into an always-enabled
        // delete button. Both paths clear every selection afterwards.
        switch (v.getId()) {
            case R.id.btn_edit:
                if (mIsEditMode) {
                    mIsEditMode = false;
                    mBtnEdit.setText("编辑");
                    setEditMode(false);
                    mBtnGo.setText("结算(0)");
                    mBtnGo.setEnabled(false);
                    mLlCount.setVisibility(View.VISIBLE);
                    finishEdit();
                    mMainShoppingCartAdapter.setmIsEditMode(false);
                    // The total is reset to zero because selectAll(false) below leaves nothing
                    // selected.
                    mTvTotal.setText("￥" + NumberFormatUtil.format2("0"));

                } else {
                    mBtnEdit.setText("完成");
                    setEditMode(true);
                    mIsEditMode = true;
                    mBtnGo.setText("删除");
                    mBtnGo.setEnabled(true);
                    mLlCount.setVisibility(View.GONE);
                    mMainShoppingCartAdapter.setmIsEditMode(true);
                    mTvTotal.setText("￥" + NumberFormatUtil.format2("0"));
                }
                selectAll(false);
                break;
            case R.id.btn_empty:
                ((MainActivity) getActivity()).switchTab(0);
                break;
            case R.id.view_all:
                // Toggles every shop and product and recomputes the totals from the new selection.
                selectAll(mIsSelectAll ? false : true);
                updateHeji();
                break;
            case R.id.btn_go:
                // This must run first, since checkinput and both branches below read the freshly
                // built mSelectedDataList.
                getSelecedProduct();
                if (checkinput()) {
                    if (mIsEditMode) {
                        // The server or database delete and the local removal are both started
                        // here, so the list updates before the delete request returns.
                        deleteShopcartPro();
                        deleteData();
                    } else {
                        // Checking out needs a logged-in user; otherwise the login screen opens
                        // and the selection is kept.
                        if (!LoginUtil.isLoginCurrent(getActivity())) {
                            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                            // The order screen receives product id, SKU id and cart number for
                            // each selected, counted product, as a serializable extra named
                            // "data".
                            ArrayList<DelBuyCartItem> list = new ArrayList<DelBuyCartItem>();
                            for (ShopCartProductData data : mSelectedDataList) {
                                DelBuyCartItem item = new DelBuyCartItem();
                                item.setMproid(data.getMproid());
                                item.setMskuid(data.getMskuid());
                                item.setCartnum(data.getCartnum());
                                list.add(item);
                            }
                            intent.putExtra("data", list);
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows a long toast when nothing counted is selected. An empty or null list
     * fails.
     */
    private boolean checkinput() {
        if (ListUtils.isEmpty(mSelectedDataList)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.text_atleast_one), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 设置是否编辑模式
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        // Marks each shop bean with the mode so the adapter can render it, then redraws.
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData shopCartData = mDataList.get(i);
            shopCartData.setEditmode(editMode);
            mDataList.set(i, shopCartData);
        }
        setAdapter();
    }

    /**
     * 编辑完成
     */
    private void finishEdit() {

        // Copies each pending typed quantity into its product bean and saves that product with
        // updateData. This runs only when edit mode is switched off.
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData shopCartData = mDataList.get(i);
            ArrayList<ShopCartProductData> productList = shopCartData.getProductList();
            if (!ListUtils.isEmpty(productList)) {
                for (int j = 0; j < productList.size(); j++) {
                    // The key is rebuilt from the current indexes, so the stored pending entries
                    // match only while list positions are unchanged since typing.
                    if (mTempHashMap.containsKey(i + "=" + j)) {
                        ShopCartProductData shopCartProductData = productList.get(j);
                        shopCartProductData.setProduct_num(String.valueOf(mTempHashMap.get(i + "=" + j)));
                        productList.set(j, shopCartProductData);
                        updateData(shopCartProductData);

                    }
                }
            }
            shopCartData.setProductList(productList);
            mDataList.set(i, shopCartData);
        }
        setAdapter();
        mTempHashMap.clear();
    }

    /**
     * Stores the select-all flag and swaps the header checkbox icon to match.
     */
    public void setViewAll(boolean b) {
        mIsSelectAll = b;
        if (mIsSelectAll) {
            mViewAll.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
        } else {
            mViewAll.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_unchecked));
        }
    }

    /**
     * Sets the same selection on every shop and every product, including off-shelf and sold-out
     * ones. Those are filtered out later by updateHeji and getSelecedProduct.
     */
    public void selectAll(boolean b) {
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData shopCartData = mDataList.get(i);
            shopCartData.setSelect(b);
            ArrayList<ShopCartProductData> productList = shopCartData.getProductList();
            if (!ListUtils.isEmpty(productList)) {
                for (int j = 0; j < productList.size(); j++) {
                    ShopCartProductData shopCartProductData = productList.get(j);
                    shopCartProductData.setSelect(b);
                    productList.set(j, shopCartProductData);
                }
            }
            shopCartData.setProductList(productList);
            mDataList.set(i, shopCartData);
        }
        setAdapter();
        setViewAll(b);
    }

    /**
     * Toggles one shop's flag and copies the new value to all of its products. checkSelectAll then
     * syncs the header box; for example, selecting the last unselected shop turns the header box
     * on.
     */
    public void selectChildAll(int position) {
        ShopCartData shopCartData = mDataList.get(position);
        shopCartData.setSelect(!shopCartData.isSelect());
        ArrayList<ShopCartProductData> productList = shopCartData.getProductList();
        if (!ListUtils.isEmpty(productList)) {
            for (int j = 0; j < productList.size(); j++) {
                ShopCartProductData shopCartProductData = productList.get(j);
                shopCartProductData.setSelect(shopCartData.isSelect());
                productList.set(j, shopCartProductData);
            }
        }
        shopCartData.setProductList(productList);
        mDataList.set(position, shopCartData);
        setAdapter();
        checkSelectAll();
    }

    /**
     * Toggles one product, then recomputes its shop's flag. Only products that count are
     * considered: in normal mode, off-shelf items (status other than 1) and sold-out items are
     * ignored. Example in normal mode: A (status 1, stock 5) is just selected and B (status 0) is
     * unselected. B is skipped, so the shop becomes selected.
     */
    private void selectProduct(int shopposition, int productposition) {

        ShopCartData shopCartData = mDataList.get(shopposition);
        ArrayList<ShopCartProductData> productList = shopCartData.getProductList();

        ShopCartProductData shopCartProductData = productList.get(productposition);
        shopCartProductData.setSelect(!shopCartProductData.isSelect());
        productList.set(productposition, shopCartProductData);

        shopCartData.setProductList(productList);
        // A shop that was selected loses its flag as soon as one counted product is unselected.
        if (shopCartData.isSelect()) {

            for (int i = 0; i < productList.size(); i++) {
                if (!productList.get(i).isSelect()) {
                    if (!mIsEditMode && productList.get(i).getProduct_statu() != 1) {
                        // 下架商品没被选过，跳过

                    } else if(!isSoldOut(productList.get(i))){
                        // 不是下架，没被选过
                        shopCartData.setSelect(false);
                        break;
                    }
                }
            }
        } else {
            // A shop that was not selected gains the flag only when no counted product is left
            // unselected.
            boolean isSelect = true;
            for (int i = 0; i < productList.size(); i++) {
                if (!productList.get(i).isSelect()) {
                    if (!mIsEditMode && productList.get(i).getProduct_statu() != 1) {
                        // 下架商品没被选过，跳过
                    } else if(!isSoldOut(productList.get(i))){
                        // 不是下架，没被选过
                        isSelect = false;
                        break;
                    }
                }
            }
            if (isSelect) {
                shopCartData.setSelect(true);
            }
        }
        mDataList.set(shopposition, shopCartData);
        setAdapter();
        checkSelectAll();
    }

    /**
     * Syncs the header box with the shop flags. It is cleared when any shop is unselected and set
     * when all are selected. With an empty list the second branch finds no unselected shop and
     * sets the box checked.
     */
    private void checkSelectAll() {
        if (mIsSelectAll) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (!mDataList.get(i).isSelect()) {
                    setViewAll(false);
                    break;
                }
            }
        } else {
            boolean isSelectAll = true;
            for (int i = 0; i < mDataList.size(); i++) {
                if (!mDataList.get(i).isSelect()) {
                    isSelectAll = false;
                    break;
                }
            }
            if (isSelectAll) {
                setViewAll(true);
            }
        }
    }

    /**
     * Changes a quantity by one. Pending typed quantities are first written into the beans and the
     * map is cleared, so a typed value is the base for the step. Each shop is expected to carry a
     * product list here, since the loop reads its size without a null check.
     */
    private void numberChange(int shopPos, int productPos, boolean b) {
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData shopCartData = mDataList.get(i);
            ArrayList<ShopCartProductData> productList = shopCartData.getProductList();
            for (int j = 0; j < productList.size(); j++) {
                if (mTempHashMap.containsKey(i + "=" + j)) {
                    ShopCartProductData shopCartProductData = productList.get(j);
                    shopCartProductData.setProduct_num(String.valueOf(mTempHashMap.get(i + "=" + j)));
                    productList.set(j, shopCartProductData);
                }
            }
            shopCartData.setProductList(productList);
            mDataList.set(i, shopCartData);
        }
        mTempHashMap.clear();
        ShopCartData shopCartData = mDataList.get(shopPos);
        ArrayList<ShopCartProductData> productList = shopCartData.getProductList();
        ShopCartProductData shopCartProductData = productList.get(productPos);

        // Upper bound is getHasnum(). Lower bound is 1 and then getStartsalenum(). Example: at 3
        // with a start number of 2, minus gives 2; at 2 the same press only shows the toast. At 3
        // with a stock of 3, plus only shows the toast.
        int p = Integer.parseInt(shopCartProductData.getProduct_num());
        if (b) {

            if (p >= Integer.parseInt(shopCartProductData.getHasnum())) {
                PromptHelper.showToast(getActivity(), getResources().getString(R.string.text_nomore));
            } else {
                shopCartProductData.setProduct_num(String.valueOf((p + 1)));
                // Only a changed quantity is saved. When a bound blocks the step, the bean keeps
                // its value and nothing is sent.
                updateData(shopCartProductData);
            }
        } else {
            if (p <= 1) {
                PromptHelper.showToast(getActivity(), getResources().getString(R.string.text_noless));
            } else {
                if (p <= shopCartProductData.getStartsalenum()) {
                    PromptHelper.showToast(getActivity(), getResources().getString(R.string.text_noless));
                } else {
                    shopCartProductData.setProduct_num(String.valueOf((p - 1)));
                    updateData(shopCartProductData);
                }
            }
        }
        productList.set(productPos, shopCartProductData);
        shopCartData.setProductList(productList);
        mDataList.set(shopPos, shopCartData);
        setAdapter();

    }

    @Override
    public void onClickMinBtn(int shopposition, int productposition) {
        numberChange(shopposition, productposition, false);
    }

    @Override
    public void onClickPlusBtn(int shopposition, int productposition) {
        numberChange(shopposition, productposition, true);
    }

    @Override
    public void onClickItem(int id, int shopposition, int productposition) {
        switch (id) {
            // A shop checkbox toggles the whole shop, a product row opens its detail page with
            // productid as a string, and a product checkbox toggles that product. Both selection
            // paths recompute the totals.
            case R.id.view_status:
                selectChildAll(shopposition);
                updateHeji();
                break;
            case R.id.ll_item:
                Intent intent = new Intent();
                intent.putExtra("data", mDataList.get(shopposition).getProductList().get(productposition).getProductid() + "");
                intent.setClass(getActivity(), ProductActivity.class);
                startActivity(intent);
                break;
            case R.id.view_check:
                selectProduct(shopposition, productposition);
                updateHeji();
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the totals from selected products that count, as getSelecedProduct does. Price is
     * quantity times getMpromallprice(); for example, 2 × 9.9 plus 1 × 5 gives 24.8 with a count
     * of 2. In delete mode only the total text changes, and the delete label stays as it is.
     */
    private void updateHeji() {
        mTotalNum = 0;
        mTotalprice = 0;

        for (ShopCartData data : mDataList) {
            List<ShopCartProductData> list = data.getProductList();
            if (!ListUtils.isEmpty(list)) {
                for (ShopCartProductData product : list) {
                    if (product.isSelect()) {
                        if (!mIsEditMode && product.getProduct_statu() != 1) {

                        } else {
                            if (isSoldOut(product)) {

                            } else {
                                mTotalNum++;
                                mTotalprice += NumberFormatUtil.parseInt(product.getProduct_num()) * NumberFormatUtil.parseDouble(product.getMpromallprice());

                            }
                        }
                    }
                }
            }
        }
        mTvTotal.setText("￥" + NumberFormatUtil.format2(mTotalprice + ""));
        if (!mIsEditMode) {
            mBtnGo.setText("结算(" + mTotalNum + ")");
            if (mTotalNum <= 0) {
                mBtnGo.setEnabled(false);
            } else {
                mBtnGo.setEnabled(true);
            }
        }

    }

    @Override
    public void afterTextChanged(EditText textView, Editable s, int shopposition, int productposition) {

        // Handles a quantity typed into a row. "0" is replaced by "1" in the field. Any earlier
        // pending entry for this row is dropped, and a new value is stored only if it differs from
        // the bean, is above the start-sale number and does not exceed stock.
        if (s != null) {
            String number = s.toString();
            if (!StringUtils.isEmpty(number)) {
                if (number.equals("0")) {
                    number = "1";
                    textView.setText(number);
                    textView.setSelection(textView.length());
                }
                int numberChange = Integer.parseInt(number);


                // Bounds are checked here because the callback may arrive for a row whose data has
                // since been replaced.
                if (mDataList != null && mDataList.size() > shopposition) {
                    List<ShopCartProductData> productList = mDataList.get(shopposition).getProductList();
                    if (productList != null && productList.size() > productposition) {
                        ShopCartProductData productData = productList.get(productposition);
                        int productNumber = Integer.parseInt(productData.getProduct_num());

                        mTempHashMap.remove(shopposition + "=" + productposition);
                        // Example: stored 2, start number 1, stock 10. Typing 5 stores "0=1"→5 for
                        // row 0=1. Typing 12 resets the field to 10 and shows a stock toast.
                        // Typing 1 only shows the lower-bound toast and stores nothing.
                        if (productNumber != numberChange) {
                            if (numberChange <= productData.getStartsalenum()) {
                                PromptHelper.showToast(getActivity(), getResources().getString(R.string.text_noless));
                            } else {
                                int hasNum = Integer.parseInt(productData.getHasnum());
                                if (numberChange > hasNum) {
                                    textView.setText(hasNum + "");
                                    textView.setSelection(textView.length());
                                    PromptHelper.showToast(getActivity(), "当前库存为" + hasNum);
                                } else {
                                    mTempHashMap.put(shopposition + "=" + productposition, numberChange);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches between the empty-cart layout and the normal page parts (recommendation grid, edit
     * button, function bar and mLll_haha). The cart list view itself is not toggled here.
     */
    private void setEmptyVisibility(boolean visibility) {
        if (visibility) {
            mRlEmpty.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mBtnEdit.setVisibility(View.GONE);
            mRlFunction.setVisibility(View.GONE);
            mLll_haha.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mBtnEdit.setVisibility(View.VISIBLE);
            mRlFunction.setVisibility(View.VISIBLE);
            mLll_haha.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flat list of selected, counted products, rebuilt by getSelecedProduct before each delete or
     * checkout.
     */
    private ArrayList<ShopCartProductData> mSelectedDataList;

    /**
     * Builds two views of the current selection. One is a flat product list. The other is a
     * per-shop map holding a copy of each shop's id, name and cart count with only its selected
     * products. Both use the same rule: the product must be selected, must be on sale (status 1)
     * unless in delete mode, and must not be sold out.
     */
    private void getSelecedProduct() {
        if (mSelectedDataList == null) {
            mSelectedDataList = new ArrayList<ShopCartProductData>();
        }
        mSelectedDataList.clear();
        if (mSelectedShopMap == null) {
            mSelectedShopMap = new HashMap<Integer, ShopCartData>();
        }
        mSelectedShopMap.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData data = mDataList.get(i);

            List<ShopCartProductData> productList = data.getProductList();
            if (!ListUtils.isEmpty(productList)) {
                for (int j = 0; j < productList.size(); j++) {
                    ShopCartProductData product = productList.get(j);
                    if (product.isSelect()) {
                        if (mIsEditMode || product.getProduct_statu() == 1) {
                            if (!isSoldOut(product)) {
                                mSelectedDataList.add(product);
                            }
                        }
                    }
                }
            }
        }
        // A selected shop gets a fresh copy with its filtered products. For an unselected shop,
        // each counted product is added to the shop's existing map entry, or a new entry is
        // created for it.
        for (int i = 0; i < mDataList.size(); i++) {
            ShopCartData data = mDataList.get(i);
            if (data.isSelect()) {
                ShopCartData d = new ShopCartData();
                d.setMshopid(data.getMshopid());
                d.setMshopname(data.getMshopname());
                d.setMshopcartnum(data.getMshopcartnum());
                List<ShopCartProductData> productList = data.getProductList();
                ArrayList<ShopCartProductData> pl = new ArrayList<ShopCartProductData>();
                if (!ListUtils.isEmpty(productList)) {
                    for (ShopCartProductData product : productList) {
                        if (product.isSelect()) {
                            if (mIsEditMode || product.getProduct_statu() == 1) {
                                if (!isSoldOut(product)) {
                                    pl.add(product);
                                }
                            }
                        }
                    }
                }
				d.setProductList(pl);
				mSelectedShopMap.put(NumberFormatUtil.parseInt(d.getMshopid()), d);
			} else {
                List<ShopCartProductData> productList = data.getProductList();
                if (!ListUtils.isEmpty(productList)) {
                    for (int j = 0; j < productList.size(); j++) {
                        ShopCartProductData product = productList.get(j);
                        if (product.isSelect()) {
                            if (mIsEditMode || product.getProduct_statu() == 1) {
                                if(!isSoldOut(product)) {
                                    if (mSelectedShopMap.containsKey(NumberFormatUtil.parseInt(data.getMshopid()))) {
                                        ShopCartData shopCartData = mSelectedShopMap.get(Integer.parseInt(data.getMshopid()));
                                        ArrayList<ShopCartProductData> list = shopCartData.getProductList();
                                        if (list == null) {
                                            list = new ArrayList<ShopCartProductData>();
                                        }
                                        list.add(product);
                                        shopCartData.setProductList(list);
                                        mSelectedShopMap.put(NumberFormatUtil.parseInt(data.getMshopid()), shopCartData);
                                    } else {
                                        ShopCartData d = new ShopCartData();
                                        d.setMshopid(data.getMshopid());
                                        d.setMshopname(data.getMshopname());
                                        d.setMshopcartnum(data.getMshopcartnum());
                                        ArrayList<ShopCartProductData> list = new ArrayList<ShopCartProductData>();
                                        list.add(product);
                                        d.setProductList(list);
                                        mSelectedShopMap.put(NumberFormatUtil.parseInt(d.getMshopid()), d);
                                    }
                                }
                            }
						}
					}
				}
			}
		}
	}

    /**
     * Handles the cart read response: stops the pull spinner, then rebuilds mDataList in place.
     * The server list is used when logged in and the local database list when not. If parsing
     * yields null, the list and views are left unchanged.
     */
    @Override
    public void onSuccess(String response) {
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        ReadBuyCartListResponseBody result = HttpResultParserHelper.getInstance().parserResponse(response, ReadBuyCartListResponseBody.class);
        if (result != null) {

            mDataList.clear();
            if (LoginUtil.isLoginCurrent(getActivity())) {
                if (!ListUtils.isEmpty(result.getMsgcartlist())) {
                    mDataList.addAll(result.getMsgcartlist());
                }
            } else {
                // The local cart is taken from the database even though the server request was
                // made, so a logged-out user sees the local items once any parsable response
                // arrives.
                if (mDbHelper.queryShopcartList() != null && !ListUtils.isEmpty(mDbHelper.queryShopcartList())) {
                    mDataList.addAll(mDbHelper.queryShopcartList());
                }
            }

            if (mTempHashMap == null) {
                mTempHashMap = new HashMap<String, Integer>();
            }
            setAdapter();
            // The adapter may be the one created in initOrupdateData, so the current mode is
            // pushed to it again after each load.
            mMainShoppingCartAdapter.setmIsEditMode(mIsEditMode);
            // The recommendation grid is replaced only when the reply carries products; an empty
            // reply keeps the previous grid content.
            if (!ListUtils.isEmpty(result.getMsgprolist())) {
                mProductList.clear();
                mProductList.addAll(result.getMsgprolist());

                if (mProductAdapter == null) {
                    mProductAdapter = new ProductAdapter();
                    mGridView.setAdapter(mProductAdapter);
                }
                mProductAdapter.notifyDataChanged(mProductList, true);
            }

            if (ListUtils.isEmpty(mDataList)) {
                setEmptyVisibility(true);
            } else {
                setEmptyVisibility(false);
                // Totals are recomputed only for a non-empty cart, so the checkout button and
                // total reflect any selection already on the new beans.
                updateHeji();
            }
            mScrollview.scrollTo(0, 0);
        }
    }

    /**
     * A failed or unparsed request stops the spinner and shows the empty-cart layout. No error
     * message is shown here.
     */
    @Override
    public void onFail(String message) {
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        setEmptyVisibility(true);
    }

    @Override
    public void onError() {
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        setEmptyVisibility(true);
        HttpErrorHelper.getInstance().showNetworkError();
    }

    /**
     * Recommended products shown in the grid; onItemClick indexes into it by grid position.
     */
    private ArrayList<ProductDataItem> mProductList;

    private ProductAdapter mProductAdapter;
    private MainShoppingCartAdapter mMainShoppingCartAdapter;
    /**
     * The cart shops shown by mMainShoppingCartAdapter. Its reference is replaced only together
     * with the adapter.
     */
    private List<ShopCartData> mDataList;

    /**
     * Opens the detail page for the tapped recommendation, passing its mproid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDataItem productDataItem = mProductList.get(position);
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("data", productDataItem.mproid);
        startActivity(intent);
    }

    /**
     * Each time the fragment resumes, it rebuilds the list and adapter and requests the cart
     * again, then clears all selections and scrolls to the top. On first display this runs right
     * after onViewCreated has already called initOrupdateData.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDbHelper == null) {
            mDbHelper = DbHelper.getInstance(getActivity());
        }
        mDataList = null;
        mMainShoppingCartAdapter = null;
        initOrupdateData();
        selectAll(false);
        mScrollview.scrollTo(0, 0);
    }

    /**
     * Only normal mode can report a product as sold out: when its stock text is empty, or when it
     * parses to zero or less. For example, "0" and "" are sold out and "3" is not. Delete mode
     * always returns false, so sold-out items can still be selected and deleted.
     */
    private boolean isSoldOut(ShopCartProductData product) {
        boolean isSoldOut = false;

        if (!mIsEditMode) {
            String mprohasnum = product.getMprohasnum();
            if (!TextUtils.isEmpty(mprohasnum)) {
                if (Integer.parseInt(mprohasnum) <= 0) {
                    isSoldOut = true;
                }
            } else {
                isSoldOut = true;
            }
        }

        return isSoldOut;
    }

    /**
     * On the "update.shop.cart.action" broadcast it performs the same full reload as onResume: new
     * list and adapter, a fresh request, cleared selection, and a scroll to the top.
     */
    public class UpdateShopCartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update.shop.cart.action")) {
                mDataList = null;
                mMainShoppingCartAdapter = null;
                initOrupdateData();
                selectAll(false);
                mScrollview.scrollTo(0, 0);
            }
        }
    }

}
