/*
 * Shows the same paged join-record list as PurchaseAccountJoinAllFragment, but requests open state
 * 1 and does no account logging. The base list fragment drives getRequest, parseRequestListResult
 * and setAdapter over the shared mDataList. Row taps and row buttons open the product or record
 * detail screens.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAccountJoinEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountJoinAdapter;
import cn.torvozo.msshop.ui.base.BaseNoTitleListFragment;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAccountJoinEndFragment extends BaseNoTitleListFragment implements IAdapterClickListener{

    private PurchaseAccountJoinAdapter mAdapter;
    private ArrayList<PurchaseAccountJoinEnitity> mDataList;
    /**
     * Passed with every page request; the All fragment sends 99 here instead.
     */
    private int mOpenState = 1;
    @Override
    protected void initView(View view) {
        
        // Exists before super.initView, since the base setup may read it through getDataList.
        if (mDataList == null) {
            mDataList = new ArrayList<PurchaseAccountJoinEnitity>();
        }

        super.initView(view);
        
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                
                    // Retry shows loading state 1 and posts background message 1 for the base
                    // fragment to handle.
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(1);
                        break;
                    // The empty-list button sends the user to MainActivity with "onebuy" set and
                    // closes the host activity.
                    case R.id.btn_empty:
                        Intent it = new Intent(getActivity(), MainActivity.class);
                        it.putExtra("onebuy", true);
                        startActivity(it);
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    @Override
    protected String getRequest(boolean isFirstLoadData) {
        Log.e("cjlcjl","endindex="+(isFirstLoadData ? 1 : mCurPageIndex));
        HttpRequestParamHelper hrph = HttpRequestParamHelper.getInstance();
        // A first load always asks for page 1, a later one for mCurPageIndex.
        String request = hrph.getPurchaseJoin(isFirstLoadData ? 1
                : mCurPageIndex, mOpenState);
        return request;
    }

    @Override
    protected void parseRequestListResult(String result,
            boolean isFirstLoadData) {
        // Page 1 replaces the list; later pages are appended to it.
        if (isFirstLoadData) {
            mDataList.clear();
        }
        mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseJoin(
                result.toString()));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Subtracting header views turns the row position into a list index: with one header, row
        // 1 is item 0.
        PurchaseAccountJoinEnitity enitity = mDataList.get(arg2 - mListView.getHeaderViewsCount());
        Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
        it.putExtra("id", enitity.getOnebuylist_id());
        startActivity(it);
        
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        return false;
    }

    @Override
    protected List getDataList() {
        return mDataList;
    }

    @Override
    public void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseAccountJoinAdapter(mDataList,true);
            mAdapter.setIAdapterClickListener(this);
            mListView.setAdapter(mAdapter);
        }

        // No records shows tips state 5, whose button is the btn_empty case in initView.
        if (mDataList.size() == 0) {
            mTlLoading.show(5, "暂时没有记录哦",
                    "马上试试手气", getResources().getColor(R.color.common_orange), R.drawable.btn_orange);
        }
        // Notified even when empty so rows cleared by a first load disappear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void adapterClick(int id, int position) {
        Intent it = null;
        switch (id) {
            // The detail screen gets the cached user id and login name, together with this row's
            // list id and buy count.
            case R.id.tv_join_detail:
                it = new Intent(getActivity(), PurchaseProductJoinRecordDetailActivity.class);
                it.putExtra("userId", AppDataCache.getInstance(getActivity()).getAuthorid());
                it.putExtra("productId", mDataList.get(position).getOnebuylist_id());
                it.putExtra("phone", AppDataCache.getInstance(getActivity()).getLoginname());
                it.putExtra("number", mDataList.get(position).getAllbuynum());
                startActivity(it);
                
                break;
            // Buy opens the product detail with "choose" set to true.
            case R.id.tv_buy:
                it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                it.putExtra("id", mDataList.get(position).getOnebuylist_id());
                it.putExtra("choose", true);
                startActivity(it);
                break;
            default:
                break;
        }
    }

}
