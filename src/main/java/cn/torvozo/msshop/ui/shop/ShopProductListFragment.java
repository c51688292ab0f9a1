/*
 * Shows one shop's header (logo, name, description popup, collect button) above a pull-to-refresh
 * grid of its products. The product list is loaded by MVCUltraHelper from a ShopProductDataSource
 * built with the shop id in the "data" argument. Shop details arrive separately as a
 * ShopDetailData event over EventBus; this fills the header and sets mShopDetail, which the
 * collect button needs. Collect state has two stores: when logged in it comes from the event's
 * mshopcollect flag and changes go to the server through ApiHelper; when logged out it comes from
 * and goes to the local DbHelper. The collect button's tag holds the current state as a boolean.
 */
package cn.torvozo.msshop.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ShopDetailData;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.ShopProductDataSource;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.HalfWindowPopupwindow;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *         商店信息+商品列表
 */
public class ShopProductListFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private GridViewWithHeaderAndFooter mGvList;
    /**
     * 该类封装了下拉刷新(上滑显示更多)的逻辑
     */
    private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;

    private ProductAdapter mAdapter;

    /**
     * Shop id from the "data" argument; stays null when the fragment has no arguments.
     */
    private String mShopId;

    /**
     * Parity tracks the description popup: even means closed, odd means open.
     */
    private int mClickNum = 0;

    private ImageView mIvShop;

    private TextView mTvShopName;

    private TextView mTvCollect;

    /**
     * Shows the shop description; its text is set when the ShopDetailData event arrives.
     */
    private HalfWindowPopupwindow mPopupWindow;


    /**
     * Local store for collected shops, used only while no user is logged in.
     */
    private DbHelper mHelper;

    /**
     * Null until the ShopDetailData event arrives; collect taps are ignored until then.
     */
    private ShopDetailData mShopDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so detail events reach onEventMainThread
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    public static ShopProductListFragment getInstance(Bundle bundle) {

        ShopProductListFragment f = new ShopProductListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.title_shoplist;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopdetail, container, false);

        PtrClassicFrameLayout mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mGvList = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_productlist);
        mGvList.setOnItemClickListener(this);
        view.findViewById(R.id.tv_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_desc).setOnClickListener(this);

        mIvShop = (ImageView) view.findViewById(R.id.iv_product);
        mTvShopName = (TextView) view.findViewById(R.id.tv_shopname);
        mTvCollect = (TextView) view.findViewById(R.id.tv_collect);

        mPopupWindow = new HalfWindowPopupwindow(getActivity());

        mListViewHelper = new MVCUltraHelper<>(mPtrFrame);


        Bundle bundle = getArguments();
        // Without arguments no data source or adapter is set, so mAdapter stays null and only the
        // empty state shows.
        if (bundle != null) {
            mShopId = getArguments().getString("data");
            ShopProductDataSource dataSource = new ShopProductDataSource(mShopId);
            mListViewHelper.setDataSource(dataSource);

            mAdapter = new ProductAdapter();

            mListViewHelper.setAdapter(mAdapter);
            // 执行首次刷新
            mListViewHelper.refresh();
        } else {
            //没有店铺参数时 不进行请求
            mListViewHelper.getLoadView().showEmpty();
        }

        mHelper = DbHelper.getInstance(getActivity());
        // Logged out, the initial collect state is read from the local database here; logged in,
        // it waits for the event's flag.
        if (!LoginUtil.isLoginCurrent(getActivity())) {
            if (mHelper.existShopForid(mShopId)) {
                showCollected();
            } else {
                showCollectless();
            }
        }

        return view;
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_desc:
                // Example: first tap, count 0, shows the popup and becomes 1; second tap, count 1,
                // dismisses it and becomes 2.
                if (mClickNum % 2 == 1) {
                    mPopupWindow.dismissing();
                } else {
                    mPopupWindow.showAsDropDown(v);
                }
                mClickNum++;
                break;
            case R.id.tv_collect:
                // collectShop reads mshopid from the details and may insert them, so taps before
                // the event are dropped.
                if (mShopDetail != null) {
                    // The tag holds the current state and the opposite is requested: a collected
                    // shop (true) calls collectShop(false) to remove it.
                    boolean flag = (boolean) v.getTag();
                    collectShop(!flag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * flag true collects and false removes. Logged in, the server is told "yes" or "no" and the
     * button changes only in onSuccess. Logged out, the change is made in the local database and
     * shown at once.
     */
    private void collectShop(final boolean flag) {
        if (LoginUtil.isLoginCurrent(getActivity())) {
            // The request tag matches the one cancelled in onDestroy; concatenating with "" turns
            // the shop id into a string.
            ApiHelper.getInstance().editShopCollect("ShopProductListFragment", "" + mShopDetail.mshopid, flag ? "yes" : "no", new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    if (flag) {
                        PromptHelper.showToast(getActivity(), "收藏成功!");
                        showCollected();
                    } else {
                        PromptHelper.showToast(getActivity(), "取消收藏成功!");
                        showCollectless();
                    }
                }

                @Override
                public void onFail(String message) {
                    if (flag) {
                        PromptHelper.showToast(getActivity(), "收藏失败,请稍后再试!");
                    } else {
                        PromptHelper.showToast(getActivity(), "取消收藏失败,请稍后再试!");
                    }
                }

                // onError shows the same failure toasts as onFail and leaves the button unchanged.
                @Override
                public void onError() {
                    if (flag) {
                        PromptHelper.showToast(getActivity(), "收藏失败,请稍后再试!");
                    } else {
                        PromptHelper.showToast(getActivity(), "取消收藏失败,请稍后再试!");
                    }
                }
            });
        } else {
            if (flag) {
                // A false result from the insert is reported as already collected, and the button
                // is left as it is.
                if (mHelper.insertCollectShop(mShopDetail)) {
                    PromptHelper.showToast(getActivity(), "收藏成功!");
                    showCollected();
                } else {
                    PromptHelper.showToast(getActivity(), "已经收藏!");
                }
            } else {
                // Deletes by the argument shop id, while the insert above stores the received
                // details.
                mHelper.deleteCollectShopForId(mShopId);
                PromptHelper.showToast(getActivity(), "取消收藏成功!");
                showCollectless();
            }

        }
    }

    /**
     * Tag false marks the shop as not collected, so the next tap asks to collect it.
     */
    private void showCollectless() {
        mTvCollect.setText("收藏");
        mTvCollect.setTag(false);
        mTvCollect.setBackgroundColor(getResources().getColor(R.color.bg_collected_color));
    }

    private void showCollected() {
        // Tag true marks the shop as collected, so the next tap asks to remove it.
        mTvCollect.setTag(true);
        mTvCollect.setText("已收藏");
        mTvCollect.setBackgroundColor(getResources().getColor(R.color.bg_collect_color));
    }

    /**
     * Called by EventBus on the main thread for each posted ShopDetailData, so views can be
     * updated directly.
     */
    public void onEventMainThread(ShopDetailData event) {
        mShopDetail = event;
        mTvShopName.setText(event.mshopname);
        ImageLoader.getInstance().displayImage(event.mshoplogo, mIvShop, DisplayImageOptionsFactory.build());
        mPopupWindow.setMessage(event.mshopdesc);
        // Only logged-in users take collect state from the server flag, where "1" means collected;
        // the logged-out state came from the database.
        if (LoginUtil.isLoginCurrent(getActivity())) {
            if ("1".equals(event.mshopcollect)) {
                showCollected();
            } else {
                showCollectless();
            }
        }

    }


    @Override
    public void onDestroy() {
        // Stops the helper, stops event delivery, then cancels this fragment's tagged requests
        // before the base teardown.
        mListViewHelper.destory();
        EventBus.getDefault().unregister(this);
        MsShopApplication.cancleRequest("ShopProductListFragment");
        super.onDestroy();

    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Log.i("dev", position + "");
        // position indexes directly into the adapter's data list.
        ProductDataItem productDataItem = mAdapter.getData().get(position);
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        // The product id goes under "data" for ProductActivity to read.
        intent.putExtra("data", productDataItem.mproid);
        getActivity().startActivity(intent);
    }


}
