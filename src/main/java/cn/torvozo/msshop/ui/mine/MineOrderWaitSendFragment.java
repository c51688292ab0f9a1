/*
 * Shows the user's orders in a pull-to-refresh list loaded by an OrderListDataSource, and turns
 * taps on each row's buttons into detail, chat, login, reminder, confirm-receipt, return or
 * courier-tracking actions chosen by the order's state code. onCreate subscribes to a local update
 * broadcast and to EventBus. onCreateView builds the list helper and starts the first load.
 * onDestroy undoes both subscriptions, cancels pending requests by tag and releases the helper.
 * The update broadcast and a successful confirm-receipt both reload the list through the same
 * helper.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.OrderData;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.OrderListDataSource;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.ui.adapter.MineOrderAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.OrderLoadViewHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineOrderWaitSendFragment extends Fragment implements IAdapterClickListener {
    private PtrClassicFrameLayout mPtrFrame;
    
    private ListView mListView;
    
    /**
     * Built in onCreateView and used by the receiver, the confirm-receipt callback and onDestroy,
     * so all of them need the view to have been created first.
     */
    private MVCUltraHelper<ArrayList<OrderData>> mListViewHelper;

    private MineOrderAdapter mAdapter;
    
    private ArrayList<OrderData> mDataList;
    
    private UpdateReceiveOrderReceiver mBroadcast;
    
    /**
     * Holds the service phone from String events, or the fallback number when the event text is
     * empty.
     */
    private String mPhone;
    
    public static MineOrderWaitSendFragment newInstance(){
        MineOrderWaitSendFragment rf = new MineOrderWaitSendFragment();
        return rf;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        mBroadcast=new UpdateReceiveOrderReceiver();
        
        // 依据意图的Action字符串添加对应的广播接收器
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("update.orderlist.receive.action");
        // The receiver is registered with the local manager in onCreate and removed in onDestroy,
        // so it spans the whole fragment lifetime rather than the view's.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcast, filter);
        // EventBus finds the onEventMainThread methods below by their parameter types, so it must
        // be unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.common_list,container,false);
        
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        
        mListView = (ListView) view.findViewById(R.id.lv_list);
        
        // Ties the pull-to-refresh frame to a helper that shows loading and empty states and to a
        // helper that pages in more rows.
        mListViewHelper = new MVCUltraHelper<ArrayList<OrderData>>(mPtrFrame, new OrderLoadViewHelper(), new LoadMoreHelper());
        
        // The first argument is the same request tag used in the OrderListHelper calls and
        // cancelled in onDestroy, so all of this screen's requests can be cancelled at once.
        OrderListDataSource dataSoucre = new OrderListDataSource("MineOrderWaitReceiveFragment", "2");
        
        mListViewHelper.setDataSource(dataSoucre);
        
        mAdapter = new MineOrderAdapter();
        
        mAdapter.setIAdapterClickListener(this);
        
        mListViewHelper.setAdapter(mAdapter);
        
        // Loads the first page as soon as the view exists, without waiting for a pull.
        mListViewHelper.refresh();
        return view;
    }
    /**
     * EventBus runs this on the main thread for every posted ArrayList<OrderData>, whoever posted
     * it, because dispatch is by parameter type.
     */
    public void onEventMainThread(ArrayList<OrderData> mDataList) {
        this.mDataList = mDataList;
    }
    /**
     * TextUtils.isEmpty is true for both null and "", so either one falls back to the fixed
     * number; any other text is stored unchanged.
     */
    public void onEventMainThread(String storeservice) {
              if(TextUtils.isEmpty(storeservice)){
            mPhone="4000000000";
        }else{
            mPhone=storeservice;
        }
    }
    @Override
    public void adapterClick(int id, int position){
        
      // position indexes the adapter's current data, so it must come from a row that is still in
      // the list.
      OrderData orderData = mAdapter.getData().get(position);
       switch (id) {
       case R.id.ll_productlist:
           Intent it = new Intent(getActivity(),MineOrderDetailActivity.class);
           it.putExtra("data", orderData.mordid);
           getActivity().startActivity(it);
           break;
       case R.id.btn_three:
           // The state string is parsed again in each branch; a non-numeric value throws
           // NumberFormatException out of this method.
           if(2==Integer.parseInt(orderData.mshopordstate)){
               // If the login check or either launch throws, the activity sends a global
               // login-success broadcast through Context.sendBroadcast, not through the local
               // manager.
               try {
                   if(LoginUtil.isLoginCurrent(getActivity())){
                       Intent intent = new Intent(getActivity(), ChatActivity.class);
                       intent.putExtra("userId", "msshop_hxyh_10000");
                       startActivity(intent);
                   }else{
                       Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                       // 登录界面已在栈顶时不重复创建
                       intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                       startActivity(intent);
                   }
               } catch (Exception e) {
                   getActivity().sendBroadcast(new Intent("login.success.action"));
               }
           }else if(3==Integer.parseInt(orderData.mshopordstate)){
               // State 3 opens the return flow for this order id instead of chat.
               OrderListHelper.goToReturnPage(getActivity(), orderData.mordid);
           }else{
               // Any state other than 2 or 3 takes the same chat-or-login path as state 2.
               try {
                   if(LoginUtil.isLoginCurrent(getActivity())){
                       Intent intent = new Intent(getActivity(), ChatActivity.class);
                       intent.putExtra("userId", "msshop_hxyh_10000");
                       startActivity(intent);
                   }else{
                       Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                       // 登录界面已在栈顶时不重复创建
                       intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                       startActivity(intent);
                   }
               } catch (Exception e) {
                   getActivity().sendBroadcast(new Intent("login.success.action"));
               }
           }
           break;
       case R.id.btn_two:
           // These are separate ifs, but a state cannot be both 2 and 3, so at most one action
           // runs per tap.
           if(2==Integer.parseInt(orderData.mshopordstate)){
               OrderListHelper.waring("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid);
           }
          if(3==Integer.parseInt(orderData.mshopordstate)){
              
              // On success this list reloads, the local finish broadcast tells the other list to
              // reload, and the host switches to tab index 2; the cast requires the host to be a
              // MineOrderActivity.
              OrderListHelper.finishOrder("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid, new OnOperationListener() {
                  @Override
                  public void success() {
                      mListViewHelper.refresh();
                      MineOrderActivity activity=(MineOrderActivity)getActivity();
                      Intent it = new Intent("update.orderlist.finish.action");
                      LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
                      activity.switchTab(2);
                  }
              });
          }
           break;
       case R.id.btn_one:
           // State 3 looks up tracking by courier company and tracking number; state 2 sends a
           // reminder instead, the same as btn_two does.
           if(3==Integer.parseInt(orderData.mshopordstate)){
               OrderListHelper.readExpressInfo(getActivity(), orderData.mordkdcompany, orderData.mordkdno);
           }
           if(2==Integer.parseInt(orderData.mshopordstate)){
               OrderListHelper.waring("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid);
           }
           break;
       default:
           break;
       }
            
        
    }
    
    @Override
    public void onDestroy() {
        // Teardown runs before super.onDestroy, while getActivity() can still supply the context
        // the local manager needs.
        EventBus.getDefault().unregister(this);
        MsShopApplication.cancleRequest("MineOrderWaitReceiveFragment");
        mListViewHelper.destory();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcast);
        super.onDestroy();
    }
    /**
     * Declared as a non-static inner class so onReceive can reach this fragment's mListViewHelper.
     */
    public class UpdateReceiveOrderReceiver extends BroadcastReceiver {
        // 当接收到广播时，回调该函数
        @Override
        public void onReceive(Context context, Intent intent) {
            mListViewHelper.refresh();
        }
    }
}
