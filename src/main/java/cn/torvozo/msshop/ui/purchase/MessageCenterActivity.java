/*
 * Shows the user's messages as a paged list and sends a tapped message to the screen its content
 * type names. The base list class drives loading: getRequest builds the request for page 1 or the
 * current page, parseRequestListResult fills mDataList, and setAdapter binds and refreshes that
 * list. All three share the one list created in initViewData. A win notice passed in the "push"
 * extra is handled once at start-up. The header buttons either go back or open a chat screen that
 * needs a login.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.MessageEnitity;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PurchaseWinHelper;
import cn.torvozo.msshop.logic.business.WebsiteHelper;
import cn.torvozo.msshop.ui.adapter.MessageCenterAdapter;
import cn.torvozo.msshop.ui.base.BaseListActivity;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.main.MainTfbWebViewActivity;
import cn.torvozo.msshop.ui.mine.MineOrderDetailActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseListActivity<MessageEnitity> implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;

    private MessageCenterAdapter mAdapter;
    /**
     * Backing list shared by the adapter, item clicks and the parse step. It is created once in
     * initViewData and reused, so a refresh only changes its contents.
     */
    private List<MessageEnitity> mDataList;
    private ImageView mIvMenu;

    @Override
    protected void initViewData() {
        if (mDataList == null) {
            mDataList = new ArrayList<MessageEnitity>();
        }

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("消息中心");
        mIvBack.setOnClickListener(this);
        
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mIvMenu.setOnClickListener(this);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.ic_menu_chat);

        // The list is created above this call, so any base setup that reads getDataList or calls
        // setAdapter finds it non-null.
        super.initViewData();
       
        PurchaseWinEnitity enitity = (PurchaseWinEnitity) getIntent()
                .getSerializableExtra("push");
        if (enitity != null) {
            // Read once: a recreated screen keeps its intent and would open the win screen again.
            getIntent().removeExtra("push");
            // Only message type "1" opens the win screen; any other type leaves the user on the
            // list.
            if (enitity.getMsgtype().equals("1")) {
                purchaseWin(enitity);
            }
        }
    }

    /**
     * Clears the stored win record for this message data before starting the win screen, which
     * receives the whole entity under "win".
     */
    private void purchaseWin(PurchaseWinEnitity enitity) {
        PurchaseWinHelper.getInstance().clearPurchaseWin(this,
                enitity.getMsgdata());

        Intent it = new Intent(this, PurchaseWinActivity.class);
        it.putExtra("win", enitity);
        startActivity(it);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // List rows count header views, so they are subtracted to index mDataList: with one
        // header, row 3 is item 2.
        int position = pos - mListView.getHeaderViewsCount();
        MessageEnitity message = mDataList.get(position);
        Intent it = new Intent();
        // Types 2, 3 and 4 all open the status screen with the list id, and type 1 opens the
        // product screen with no extras. Types not listed below do nothing.
        switch (message.getMsgcontenttype()) {
            case 1:
                it.setClass(this, PurchaseAccountProductActivity.class);
                startActivity(it);
                break;
            case 2:
                it.setClass(this, PurchaseAccountProductStatusActivity.class);
                it.putExtra("onebuylist_id", message.getOnebuy_listid());
                startActivity(it);
                break;
            case 3:
                it.setClass(this, PurchaseAccountProductStatusActivity.class);
                it.putExtra("onebuylist_id", message.getOnebuy_listid());
                startActivity(it);
                break;
            case 4:
                it.setClass(this, PurchaseAccountProductStatusActivity.class);
                it.putExtra("onebuylist_id", message.getOnebuy_listid());
                startActivity(it);
                break;
            case 10:// 升级通知
                Intent intent = new Intent(this, MainTfbWebViewActivity.class);
                intent.putExtra("title", "升级通知");
                intent.putExtra("url", message.getMembercenterurl());
                startActivity(intent);
                break;

            case 20:// 订单信息
                it.setClass(this, MineOrderDetailActivity.class);
                it.putExtra("data", message.getOrder_id());
                startActivity(it);
                break;

            case 30:
                // The merchant page needs a logged-in user; otherwise the login screen opens in
                // its place.
                if (LoginUtil.isLoginCurrent(this)) {
                    it.putExtra("title", "我是商家");
                    it.putExtra(
                            "url",
                            WebsiteHelper.getInstance().getShoperUrl(this,
                                    message.getMenuagenturl()));
                    it.setClass(this, MainTfbWebViewActivity.class);
                    startActivity(it);
                } else {
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageCenterAdapter(mDataList);
            mListView.setAdapter(mAdapter);
        }

        // An empty list puts the tips layout into its state 5 with the no-messages text. The
        // adapter is still notified so cleared rows disappear.
        if (mDataList.size() == 0) {
            mTlLoading.show(5, "暂时没有消息",
                    R.drawable.common_transparent);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<MessageEnitity> getDataList() {
        return mDataList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishAnimationActivity();
                break;
                
            case R.id.iv_menu:
                // Any exception from the login check or from starting a screen is caught, and a
                // "login.success.action" broadcast is sent in its place.
                try{
                    if (LoginUtil.isLoginCurrent(this)) {
                        Intent it = new Intent(this, ChatActivity.class);
                        it.putExtra("userId", "msshop_hxyh_10000");
                        startActivity(it);
                    } else {
                        Intent it = new Intent(this, UserLoginActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    }
                }catch(Exception e){
                    sendBroadcast(new Intent("login.success.action"));
                }
               
                break;

            default:
                break;
        }
    }

    @Override
    protected String getRequest(boolean isFirstLoadData) {
        Log.e("cjlcjl","index="+(isFirstLoadData ? 1 : mCurPageIndex));
        HttpRequestParamHelper hrph = HttpRequestParamHelper.getInstance();
        // The first load always asks for page 1; later loads ask for mCurPageIndex, which the base
        // class keeps.
        String request = hrph.getMessageCenter(isFirstLoadData ? 1
                : mCurPageIndex);
        return request;
    }

    @Override
    protected void parseRequestListResult(String result, boolean isFirstLoadData) {
        // A first load replaces the list and any later page is appended, so after pages 1 and 2
        // the list holds both in order.
        if (isFirstLoadData) {
            mDataList.clear();
        }
        mDataList.addAll(HttpResultParserHelper.getInstance().parseMessageList(
                result.toString()));
    }

}
