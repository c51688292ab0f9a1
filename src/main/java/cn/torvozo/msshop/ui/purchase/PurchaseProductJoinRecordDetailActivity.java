/*
 * Shows the join records of one user for one product, paged from the server, under a header with
 * the product name, issue number, total join count and the user's masked phone. Requests start as
 * background messages, which getList turns into one HTTP request per page. The response callbacks
 * post UI messages, and handleUiMessage then parses the page into mDataList and refreshes the
 * adapter. mCurPageIndex is the only paging state: it rises by one after each successful page. The
 * first page also fills the header, and later pages are loaded by the list footer.
 */
package cn.torvozo.msshop.ui.purchase;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseJoinRecordDetailEnitity;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.ui.adapter.PurchaseProductJoinRecordDetailAdapter;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshBase;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductJoinRecordDetailActivity extends BaseWorkerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;

    private LoadMoreFtView mFootview;
    private List<PurchaseJoinRecordDetailEnitity> mDataList;
    /**
     * The 0x10x background codes start requests, and the UI codes report their results; getList
     * uses the background code to choose which UI code to send.
     */
    private final static int MSG_BACK_GET_LIST = 0x101;// 获取数据
    private final static int MSG_BACK_LOAD_MORE_LIST = 0x102;
    private final static int MSG_UI_GET_LIST_FAILED = 0x104;
    private final static int MSG_UI_GET_LIST_SUCCESS = 0x105;
    private final static int MSG_UI_LOAD_MORE_LIST_SUCCESS = 0x106;// 获取数据
    private final static int MSG_UI_LOAD_MORE_LIST_FAILED = 0x107;

    private TextView mTvNameNumber;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvNumber;
    private PurchaseProductJoinRecordDetailAdapter mAdapter;
    /**
     * Show codes passed to this view (1 while loading, 2 when the first page fails) are used as
     * given and not explained here.
     */
    private TipsLayout mTlLoading;// 这个控件显示当前Tips的状态，如加载，加载失败，加载空

    private String mProductId = "";
    private String mUserId="";
    private String mPhone="";
    /**
     * Next page to request, starting at 1. It rises only on success, so a retry after a failure
     * asks for the same page again.
     */
    private int mCurPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_product_join_record_detail);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 功能描述：初始化这个Activity布局，控件id绑定，添加监听器
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);
        mTvNameNumber = (TextView) findViewById(R.id.tv_name_number);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.rlv_common);
        // The library flag is set as given before the list is taken from the wrapper.
        mPullRefreshListView.mMyflag = true;
        mListView = mPullRefreshListView.getRefreshableView();
        // 去掉分隔线
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.common_transparent);
        // 显示加载更多
        mFootview = new LoadMoreFtView(this);
        mFootview.setText("");
        // Retry hook on the footer: it resends the load-more request, reusing the unchanged
        // mCurPageIndex.
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            @Override
            public void loadDataAgain() {
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });
        mFootview.setVisibility(View.GONE);
        mListView.addFooterView(mFootview);
        // Pull-down refresh is off; new pages come only from the middle-visible callback below or
        // from the footer retry.
        mPullRefreshListView.setPullToRefreshEnabled(false);
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

            @Override
            public void onMiddleVisible() {
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });

        // Tapping the failure area of the tips layout shows the loading state again and repeats
        // the first-page request.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * 功能描述：初始化这个Activity的数据，如获取字符串，请求参数等
     */
    private void initData() {
        mTvTitle.setText("参与详情");
        Log.e("cjlcjl", "mUserId=" + mUserId);
        // The intent extras replace the empty-string defaults, so any of them may be null if the
        // caller did not set it.
        mProductId = getIntent().getStringExtra("productId");
        mUserId = getIntent().getStringExtra("userId");
        mPhone = getIntent().getStringExtra("phone");
        String phone = mPhone;
        // Only an 11-character phone is masked. For example "12345678901" becomes "123" + "****" +
        // "8901" = "123****8901"; any other length, or null, is shown unchanged.
        if (phone != null && phone.length() == 11) {
            phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7, mPhone.length());
        }
        mTvPhone.setText(phone);
        // The list is created once and later only appended to, because the adapter keeps this same
        // instance.
        if (mDataList == null) {
            mDataList = new ArrayList<PurchaseJoinRecordDetailEnitity>();
        }
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    /**
     * The adapter is built over mDataList on the first call and reused afterwards, so later addAll
     * calls appear after notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseProductJoinRecordDetailAdapter(mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views come before the data rows, so subtracting their count turns the list
        // position into a mDataList index.
        int pos=position - mListView.getHeaderViewsCount();
        // At most one row stays expanded. Any expanded row is collapsed, and the tapped row is
        // expanded only if it was not already expanded. For example, with row 2 expanded, tapping
        // row 4 collapses 2 and expands 4, while tapping row 2 collapses it and leaves none
        // expanded. A tap on the footer gives pos == size and so only collapses.
        for (int i = 0; i < mDataList.size(); i++) {
            PurchaseJoinRecordDetailEnitity enitity=mDataList.get(i);
            if(enitity.isDetail()){
                enitity.setDetail(false);
                mDataList.set(i, enitity);
            }else if(pos==i){
                enitity.setDetail(true);
                mDataList.set(i, enitity);
            }
        }
        setAdapter();
    }

    /**
     * 功能描述：根据是否是get list。来解析不同的获取列表的结构
     * @param response 列表的json
     * @param isGetList true为首次获取列表并解析头部信息，false为加载更多
     */
    @SuppressWarnings("unchecked")
    private void parseRequestListResult(String response,boolean isGetList) {
        // Only the first page carries the header fields name, index and allbuynum; later pages
        // skip them and are only appended.
        if(isGetList){
            String name=HttpResultParserHelper.getInstance().parseString(response, "name");
            String index=HttpResultParserHelper.getInstance().parseString(response, "index");
            mTvNameNumber.setText("第"+index+"期  ");
            mTvName.setText(name);
            String allbuynum=HttpResultParserHelper.getInstance().parseString(response, "allbuynum");
            SpannableString msp = new SpannableString("本期参与："+allbuynum+"人次");
            // The prefix "本期参与：" is five characters, so the red span covers exactly the count. For
            // example, allbuynum "120" colours characters 5 to 8.
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 5, allbuynum.length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvNumber.setText(msp);
        }
        // Rows are appended and never cleared, so each page adds to what is already shown.
        mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseJoinDetail(response));
    }

    /**
     * The type argument is the background code that started the request; the callbacks use it to
     * send the matching success or failure UI message.
     */
    private void getList(final int type) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        // The page, product and user are read when the request is built, so mCurPageIndex must
        // already point at the page to fetch.
        String request = helper.getPurchaseProductJoinDetail(mCurPageIndex,mProductId,mUserId);
        ApiUtils.sendRequest(getLocalClassName(), request, new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        Message msg = new Message();
                        msg.what = MSG_UI_GET_LIST_SUCCESS;
                        // The raw response string travels in msg.obj to handleUiMessage, which
                        // parses it.
                        msg.obj = response;
                        sendUiMessage(msg);
                        break;

                    case MSG_BACK_LOAD_MORE_LIST:
                        Message msgMore = new Message();
                        msgMore.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                        msgMore.obj = response;
                        sendUiMessage(msgMore);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onFail(String message) {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                        break;

                    case MSG_BACK_LOAD_MORE_LIST:
                        sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
                        break;

                    default:
                        break;
                }

            }

            // onError is treated the same as onFail: both send the failure message for the request
            // type.
            @Override
            public void onError() {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                        break;

                    case MSG_BACK_LOAD_MORE_LIST:
                        sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
                        break;

                    default:
                        break;
                }

            }
        });

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_LIST:
                getList(MSG_BACK_GET_LIST);
                break;

            case MSG_BACK_LOAD_MORE_LIST:
                getList(MSG_BACK_LOAD_MORE_LIST);
                break;

            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_LIST_FAILED:
                mTlLoading.show(2);
                break;

            case MSG_UI_GET_LIST_SUCCESS:
                // The index is advanced before parsing, so the next load-more asks for the
                // following page.
                mCurPageIndex++;
                // Parsing comes before setAdapter so that the adapter is notified after the new
                // rows are in the list.
                parseRequestListResult(msg.obj.toString(),true);
                mTlLoading.hide();
                setAdapter();
                break;

            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(),false);
                mPullRefreshListView.onRefreshComplete();
                setAdapter();
                // Footer status 3 is set after a successful extra page, and 4 after a failed one;
                // the footer's retry then reloads the same page.
                mFootview.setStatus(3);
                break;

            case MSG_UI_LOAD_MORE_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                mFootview.setStatus(4);
                break;

            default:
                break;
        }

    }
}
