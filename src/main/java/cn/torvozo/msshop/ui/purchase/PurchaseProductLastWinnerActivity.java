/*
 * Lists earlier winners of one product, with paging, the tips layout and the list view supplied by
 * BaseListActivity. This class gives it the page request, the parsing of each result into
 * mDataList, and the adapter. Tapping a row opens the product detail for that record, and the
 * adapter's click callback opens the winner's user page.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductLastWinnerEnitity;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.adapter.PurchaseProductLastWinnerAdapter;
import cn.torvozo.msshop.ui.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductLastWinnerActivity extends BaseListActivity<PurchaseProductLastWinnerEnitity>
        implements View.OnClickListener, IAdapterClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;

    private List<PurchaseProductLastWinnerEnitity> mDataList;
    private PurchaseProductLastWinnerAdapter mAdapter;
    private String mProductId;

    @Override
    protected void initViewData() {
        if (mDataList == null) {
            mDataList = new ArrayList<PurchaseProductLastWinnerEnitity>();
        }
        // The product id comes from the "id" extra and is sent with every page request.
        mProductId = getIntent().getStringExtra("id");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("往期揭晓");
        mIvBack.setOnClickListener(this);
        // The base setup runs last, after mDataList and mProductId exist, so getDataList does not
        // return null from here on.
        super.initViewData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, PurchaseProductDetailActivity.class);
        // The header count is subtracted to map the list position to a mDataList index; the
        // record's onebuylist id is passed on as "id".
        it.putExtra("id", mDataList.get(position-mListView.getHeaderViewsCount()).getOnebuylist_id());
        startActivity(it);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseProductLastWinnerAdapter(mDataList);
            mAdapter.setIAdapterClickListener(this);
            mListView.setAdapter(mAdapter);
        }
        // An empty list after loading shows tips state 5 with the "暂无揭晓" text in place of the
        // rows.
        if(mDataList.size()==0){
            mTlLoading.show(5, "暂无揭晓", R.drawable.ic_purchase_load_error);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<PurchaseProductLastWinnerEnitity> getDataList() {
        return mDataList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishAnimationActivity();
                break;

            default:
                break;
        }
    }

    @Override
    protected String getRequest(boolean refresh) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        // A refresh always asks for page 1; otherwise the base class's current page index is used.
        String request = helper.getPurchaseProductLast(refresh ? 1 : mCurPageIndex, mProductId);
        return request;
    }

    @Override
    protected void parseRequestListResult(String result, boolean refresh) {
        // A refresh replaces the rows; a later page is appended to them.
        if (refresh) {
            mDataList.clear();
        }
        mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseProductLastWinner(result.toString()));
    }

    @Override
    public void adapterClick(int id, int position) {
        Intent it=new Intent(this, PurchaseUserActivity.class);
        // Here the position comes from the adapter callback and indexes mDataList directly, with
        // no header offset.
        it.putExtra("userName", mDataList.get(position).getUsername());
        it.putExtra("userPic", mDataList.get(position).getUser_thumurl());
        it.putExtra("userId", mDataList.get(position).getAwardauthorid());
        startActivity(it);
    }
}
