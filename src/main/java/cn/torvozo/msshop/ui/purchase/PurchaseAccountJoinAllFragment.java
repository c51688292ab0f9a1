/*
 * Lists the user's join records for one tab of the record pager, paging them from the server with
 * open state 99. The base list fragment calls getRequest and parseRequestListResult to fill
 * mDataList, then setAdapter to bind it. Taps on a row, or on a row's buttons, open product or
 * record detail screens from the same list. After each parse the totals may be logged for one
 * account.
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
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountJoinAdapter;
import cn.torvozo.msshop.ui.base.BaseNoTitleListFragment;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAccountJoinAllFragment extends BaseNoTitleListFragment implements IAdapterClickListener{

    private PurchaseAccountJoinAdapter mAdapter;
    private ArrayList<PurchaseAccountJoinEnitity> mDataList;
    /**
     * Sent as the second argument to getPurchaseJoin on every page; PurchaseAccountJoinEndFragment
     * sends 1 in its place.
     */
    private int mOpenState = 99;
    @Override
    protected void initView(View view) {
        
        // Created before super.initView so it exists for any base call that reads getDataList or
        // the adapter.
        if (mDataList == null) {
            mDataList = new ArrayList<PurchaseAccountJoinEnitity>();
        }

        super.initView(view);
        
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                
                    // Retry after a load failure shows the tips layout's state 1 and posts
                    // background message 1 for the base fragment to handle.
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(1);
                        break;
                    // The empty-list button opens MainActivity with "onebuy" set and finishes the
                    // host activity.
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
        Log.e("cjlcjl","allindex="+(isFirstLoadData ? 1 : mCurPageIndex));
        HttpRequestParamHelper hrph = HttpRequestParamHelper.getInstance();
        // Page 1 on a first load, otherwise the base-kept mCurPageIndex, always with the fixed
        // open state.
        String request = hrph.getPurchaseJoin(isFirstLoadData ? 1
                : mCurPageIndex, mOpenState);
        return request;
    }

    @Override
    protected void parseRequestListResult(String result,
            boolean isFirstLoadData) {
        if (isFirstLoadData) {
            mDataList.clear();
        }
        mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseJoin(
                result.toString()));
        
        // Runs after the merge, so its totals cover every page loaded so far, not just the latest
        // one.
        testLog();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Header rows are subtracted so the tap maps onto mDataList.
        PurchaseAccountJoinEnitity enitity = mDataList.get(arg2 - mListView.getHeaderViewsCount());
        Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
        it.putExtra("id", enitity.getOnebuylist_id());
        startActivity(it);
        
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // Returning false leaves long presses unhandled.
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

        // An empty result shows state 5 of the tips layout with a text, a button label and orange
        // styling. Its button is the btn_empty case above.
        if (mDataList.size() == 0) {
            mTlLoading.show(5, "暂时没有记录哦",
                    "马上试试手气", getResources().getColor(R.color.common_orange), R.drawable.btn_orange);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void adapterClick(int id, int position) {
        Intent it = null;
        switch (id) {
            // The record detail screen receives the logged-in user's id and login name from
            // AppDataCache, plus this row's list id and buy count.
            case R.id.tv_join_detail:
                it = new Intent(getActivity(), PurchaseProductJoinRecordDetailActivity.class);
                it.putExtra("userId", AppDataCache.getInstance(getActivity()).getAuthorid());
                it.putExtra("productId", mDataList.get(position).getOnebuylist_id());
                it.putExtra("phone", AppDataCache.getInstance(getActivity()).getLoginname());
                it.putExtra("number", mDataList.get(position).getAllbuynum());
                startActivity(it);
                
                break;
            // Buying opens the product detail with "choose" set, unlike a plain row tap, which
            // passes only the id.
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
    
    // Writes the purchase totals to a log file for one test account
    private void testLog(){
        // Only that one login name triggers logging. Example: rows with buy counts 2 and 5 give
        // number 7 and a count of 2.
        if(AppDataCache.getInstance(getActivity()).getLoginname().equals("13900000000")){
            int number=0;
            for(int i =0;i<mDataList.size();i++){
                number+=mDataList.get(i).getAllbuynum();
            }
            LogFile.oneBuyFile("account_join","购买总金额="+number +"\n"+"购买总数量="+mDataList.size());
        }
    }

}
