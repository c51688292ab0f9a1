/*
 * Shows the latest revealed products as a paged list on top of BaseListActivity, which calls
 * getRequest, parseRequestListResult and setAdapter and reads getDataList. A self-rescheduling UI
 * message counts down each product's remaining milliseconds every 66 ms and redraws the list when
 * any count changed. Tapping a row opens PurchaseProductDetailActivity for that product's id.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.PurchaseLastAdapter;
import cn.torvozo.msshop.ui.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/** 最新揭晓 */
public class PurchaseLastActivity extends BaseListActivity<PurchaseProductEnitity>implements View.OnClickListener
{
    /** UI */
    private TextView mTvTitle;
    private ImageView mIvBack;
    private PurchaseLastAdapter mAdapter;

    /** Message */
    private static final int MSG_UI_COUNT_DOWN = 0x901; // 倒计时
    
    /** Logic */
    private static final int INTEVAL_TIME = 66; // 倒计时间隔毫秒数
    /**
     * Holds every loaded page in order; a refresh empties it before the first page is added.
     */
    private List<PurchaseProductEnitity> mDataList; // 数据集合

    @Override
    protected void initViewData()
    {
        if (mDataList == null)
        {
            mDataList = new ArrayList<PurchaseProductEnitity>();
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("最新揭晓");
        mIvBack.setOnClickListener(this);

        // Starts the countdown loop before the base class loads data; each tick schedules the next
        // one, so it keeps running while the activity handles UI messages.
        sendEmptyUiMessage(MSG_UI_COUNT_DOWN);
        super.initViewData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 打开商品详情
        Intent it = new Intent(PurchaseLastActivity.this, PurchaseProductDetailActivity.class);
        // List positions include header views, so the header count is subtracted to get the data
        // index; with one header, position 1 maps to item 0.
        it.putExtra("id", mDataList.get(position - mListView.getHeaderViewsCount()).getOnebuylist_id());
        startActivity(it);
    }

    @Override
    protected void setAdapter()
    {
        if (mAdapter == null)
        {
            mAdapter = new PurchaseLastAdapter(mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<PurchaseProductEnitity> getDataList()
    {
        return mDataList;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_back:
            finishAnimationActivity();
            break;
        default:
            break;
        }

    }

    @Override
    protected String getRequest(boolean isRefresh)
    {
        // A refresh always asks for page 1, and paging asks for the base class's current page.
        int index = isRefresh?1:mCurPageIndex;
        Log.e("cjlcjl", "index="+index);
        HttpRequestParamHelper paramHelper = HttpRequestParamHelper.getInstance();
        String url = paramHelper.getPurchaseLast(isRefresh ? 1 : mCurPageIndex);
        return url;
    }

    @Override
    protected void parseRequestListResult(String result, boolean isRefresh)
    {
        if (isRefresh)
        {
            mDataList.clear();
        }
        // On refresh the old items are cleared first, so the new first page replaces them;
        // otherwise the parsed page is added after the items already loaded.
        mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result.toString()));
        testLog();
    }

    private void testLog()
    {
        // Runs only when the cached login name equals a fixed value; it then writes the sum of
        // getTotalnum over all loaded items and the item count to LogFile.
        if(AppDataCache.getInstance(this).getLoginname().equals("13000000000"))
        {
            int total = 0;
            for(int i=0;i<mDataList.size();i++)
            {
                total+=mDataList.get(i).getTotalnum();
            }
            LogFile.oneBuyFile("last", "已购买总金额="+total+"\n已购买商品数="+mDataList.size());
        }
    }
    
    @Override
    public void handleUiMessage(Message msg)
    {
        // The base class handles its own messages first; this switch only adds the countdown tick.
        super.handleUiMessage(msg);
        switch (msg.what)
        {
        case MSG_UI_COUNT_DOWN:
            // 倒计时
            boolean needRefresh = false;
            for (int i = 0; i < mDataList.size(); i++)
            {
                // Only positive counts are lowered, by 66 each tick; for example 100 becomes 34,
                // then -32, and after that the item is left alone.
                if (mDataList.get(i).getStatems() > 0)
                {
                    PurchaseProductEnitity btc = mDataList.get(i);
                    btc.setStatems(btc.getStatems() - INTEVAL_TIME);
                    needRefresh = true;
                    mDataList.set(i, btc);
                }
            }
            // The adapter is notified only when at least one count changed, so no redraw happens
            // once every countdown has reached zero or below.
            if (needRefresh)
            {
                setAdapter();
            }
            sendEmptyUiMessageDelayed(MSG_UI_COUNT_DOWN, INTEVAL_TIME);
            break;
        default:
            break;
        }
    }
}
