/*
 * Loads the draw calculation for one product, whose id comes from the "id" intent extra, and shows
 * it as a formula text plus a list of participation records. initData shows the loading layout and
 * queues MSG_BACK_GET_LIST; handleBackgroundMessage turns that into a network request through
 * getList, and the request callbacks post MSG_UI_GET_LIST_SUCCESS or MSG_UI_GET_LIST_FAILED back
 * as UI messages. On success handleUiMessage parses the response into mPurchaseComputeEnitity and
 * mDataList, hides the loading layout, then calls setAdapter, which also rebuilds the formula
 * text. On failure the loading layout shows its failure state, and tapping it runs the same
 * request again.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseComputeDetailEnitity;
import cn.torvozo.msshop.data.bean.PurchaseComputeEnitity;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.ui.adapter.PurchaseComputeDetailAdapter;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.main.MainTfbWebViewActivity;
import cn.torvozo.msshop.view.widget.MyListView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/** 开奖计算公式 */
public class PurchaseComputeDetailActivity extends BaseWorkerActivity implements View.OnClickListener
{
    /** UI */
    private ImageView mIvBack; // 返回
    private TextView mTvTitle; // 标题
    private ScrollView mSvContainer;
    private TextView mTvDetail; // 详情
    private TextView mTvFormula; // 公式
    private TextView mTvRecord; // 记录
    private TextView mTvNumber;
    /**
     * Used with state 1 while a request is running and state 2 after it fails; the click listener
     * below only reacts to the failure layout.
     */
    private TipsLayout mTlLoading;
    private MyListView mListView;
    private PurchaseComputeDetailAdapter mAdapter;

    /** Message */
    private static final int MSG_BACK_GET_LIST = 0x101;
    private static final int MSG_UI_GET_LIST_FAILED = 0x104;
    private static final int MSG_UI_GET_LIST_SUCCESS = 0x105;

    /** Logic */
    private int mCurPageIndex = 1;
    private String mProductId = "";
    private List<PurchaseComputeDetailEnitity> mDataList;
    /**
     * Stays null until the first successful response; initCompute and the formula click both read
     * it and depend on that load having finished.
     */
    private PurchaseComputeEnitity mPurchaseComputeEnitity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_compute_detail);
        setStatusBarTint(PurchaseComputeDetailActivity.this);
        initView();
        initData();
    }

    private void initView()
    {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);

        mSvContainer = (ScrollView) findViewById(R.id.sv_container);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvFormula = (TextView) findViewById(R.id.tv_formula);
        mTvRecord = (TextView) findViewById(R.id.tv_record);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvFormula.setOnClickListener(this);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mListView = (MyListView) findViewById(R.id.lv_compute);
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener()
        {
            @Override
            public void onTipLayoutClick(int viewId)
            {
                switch (viewId)
                {
                case R.id.layout_load_faile:
                    // Retry follows the same order as the first load: show the loading state, then
                    // queue the background request.
                    mTlLoading.show(1);
                    sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                    break;

                default:
                    break;
                }
            }
        });
    }

    private void initData()
    {
        mTvTitle.setText("计算详情");

        // Read before the first request is queued, because getList builds the URL from this id.
        mProductId = getIntent().getStringExtra("id");
        if (mDataList == null)
        {
            mDataList = new ArrayList<PurchaseComputeDetailEnitity>();
        }
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    /** 根据计算填充内容 每次都全部刷新 */
    private void initCompute()
    {
        String str1 = "=";
        String str2 = "数值A";
        String str3 = "%";
        String str4 = "商品所需人次数";
        String str5 = "(取余)+10000001" + "\n" + "=";

        // The top line holds the formula in words and this second line holds the same formula
        // filled in with the server's numbers, so both lines use the same operator layout.
        String declimer1 = "" + mPurchaseComputeEnitity.getCalcnumber();
        String declimer2 = "%";

        String declimer3 = "" + mPurchaseComputeEnitity.getTotalnum();
        String declimer4 = "(取余)+10000001" + "\n" + "=";

        // 得到最终结果
        String calDecimal = "" + mPurchaseComputeEnitity.getAwardcode();

        // The final text is "=数值A%商品所需人次数(取余)+10000001", a newline, "=", then calcnumber, "%",
        // totalnum and the same "(取余)+10000001" line, ending with awardcode.
        String newString = new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5)
                .append(declimer1).append(declimer2).append(declimer3).append(declimer4).append(calDecimal).toString();
        SpannableString newBuilder = new SpannableString(newString);
        // Each span offset is the summed length of the pieces before it, so changing any piece
        // moves every later span. Only the operator pieces are colored common_text_black; names
        // and numbers keep the TextView's own color. For example str1 gives [0,1), "%" gives [4,5)
        // and str5 gives [12,27).
        newBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), 0,
                (str1.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        newBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)),
                (str1 + str2).length(), (str1 + str2 + str3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        newBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)),
                (str1 + str2 + str3 + str4).length(), (str1 + str2 + str3 + str4 + str5).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With a calcnumber of 123456 (six characters), this span starts at 27 + 6 = 33 and colors
        // the "%" at [33,34).
        newBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)),
                (str1 + str2 + str3 + str4 + str5 + declimer1).length(),
                (str1 + str2 + str3 + str4 + str5 + declimer1 + declimer2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        newBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)),
                (str1 + str2 + str3 + str4 + str5 + declimer1 + declimer2 + declimer3).length(),
                (str1 + str2 + str3 + str4 + str5 + declimer1 + declimer2 + declimer3 + declimer4).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvDetail.setText(newBuilder);
        mTvNumber.setText("=商品的最后一个号码分配完毕时间点前本站全部商品的最后100个参与时间之和(包含该商品的最后一人次的参与时间)");
        mTvRecord.setText("截止该商品最后参与时间【" + mPurchaseComputeEnitity.getLastcreatetime() + "】网站所有商品的最后100条参与时间");

        // Posting defers the scroll until after the layout caused by the new text and list
        // content, so the container opens at its top.
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                mSvContainer.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    /**
     * The adapter is created once on mDataList and reused; later calls only notify it. It always
     * finishes by rebuilding the formula text from the newest result.
     */
    private void setAdapter()
    {
        if (mAdapter == null)
        {
            mAdapter = new PurchaseComputeDetailAdapter(mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        initCompute();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_formula:

            // 计算公式
            Intent it = new Intent(PurchaseComputeDetailActivity.this, MainTfbWebViewActivity.class);
            it.putExtra("title", "计算公式");
            // The URL comes from the loaded result, so this click only works after a successful
            // load.
            it.putExtra("url", mPurchaseComputeEnitity.getCalculate_url());
            startActivity(it);
            break;
        case R.id.iv_back:
            finishAnimationActivity();
            break;

        default:
            break;
        }
    }

    /**
     * 解析计算结果及参与记录
     * 
     * @param result 返回数据
     * @param isRefresh 是否同时解析计算结果
     */
    private void parseRequestListResult(String result, boolean isRefresh)
    {
        if (isRefresh)
        {
            mPurchaseComputeEnitity = HttpResultParserHelper.getInstance().parserResponse(result,
                    PurchaseComputeEnitity.class);
        }
        mDataList.addAll(HttpResultParserHelper.getInstance().parseProductCompute(result));
    }

    /**
     * The type argument only picks which UI message the callbacks send; a type other than
     * MSG_BACK_GET_LIST sends nothing, whatever the outcome.
     */
    private void getList(final int type)
    {
        HttpRequestParamHelper paramHelper = HttpRequestParamHelper.getInstance();
        // Uses the page index as it is when the request is built; the index only moves forward in
        // handleUiMessage after success.
        String url = paramHelper.getPurchaseCompute(mCurPageIndex, mProductId);
        ApiUtils.sendRequest("PurchaseComputeDetailActivity", url, new ResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                switch (type)
                {
                case MSG_BACK_GET_LIST:
                    Message msgGetList = new Message();
                    msgGetList.what = MSG_UI_GET_LIST_SUCCESS;
                    // The raw response string travels in msg.obj, and handleUiMessage reads it
                    // back through toString.
                    msgGetList.obj = result;
                    sendUiMessage(msgGetList);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onFail(String result)
            {
                switch (type)
                {
                case MSG_BACK_GET_LIST:
                    // onFail and onError lead to the same failure state, so the user sees one
                    // retry layout for both.
                    sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onError()
            {
                switch (type)
                {
                case MSG_BACK_GET_LIST:
                    sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg)
    {
        switch (msg.what)
        {
        case MSG_BACK_GET_LIST:
            getList(MSG_BACK_GET_LIST);
            break;
        default:
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg)
    {
        switch (msg.what)
        {
        case MSG_UI_GET_LIST_FAILED:
            mTlLoading.show(2);
            break;
        case MSG_UI_GET_LIST_SUCCESS:
            // Increased before parsing, so the stored index already points at the next page once
            // this one is shown.
            ++mCurPageIndex;
            // Parsing comes before setAdapter, because setAdapter calls initCompute, which reads
            // mPurchaseComputeEnitity.
            parseRequestListResult(msg.obj.toString(), true);
            mTlLoading.hide();
            setAdapter();
            break;
        default:
            break;
        }
    }
}
