/*
 * Shows the user's shipping addresses in a pull-to-refresh list where each entry can be made the
 * default, deleted or edited, and a button opens the add screen. MVCUltraHelper ties the refresh
 * frame, AddressDataSource and AddressListAdapter together; the adapter calls back into the
 * AddressListener methods here, which call ApiHelper and, on success, reload the list and post an
 * OperationFinishEvent. While started, the fragment is registered on EventBus, so finish events
 * from other screens trigger a reload and Boolean events update the flag handed to the add screen.
 * After the first reload completes, an empty list opens the add screen automatically.
 */
package cn.torvozo.msshop.ui.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.OperationFinishEvent;
import cn.torvozo.msshop.logic.business.AddressDataSource;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.AddressListAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;
import cn.torvozo.msshop.view.mvchelper.mvc.OnStateChangeListener;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.AddressLoadViewHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddressManageListFragment extends BaseFragment implements
        AddressListAdapter.AddressListener, OnStateChangeListener<ArrayList<AddressData>> {

    /**
     * Holds the refresh frame, data source and adapter; the adapter's data is the list as last
     * loaded, which deleteAddress and onEndRefresh read.
     */
    private MVCUltraHelper<ArrayList<AddressData>> mListViewHelper;
    private Button mBtnAdd;
    /**
     * Last Boolean received over EventBus, false until one arrives; passed on unchanged under the
     * "data" key to every add screen opened from here.
     */
    private boolean mFlag = false;

    public static AddressManageListFragment getInstance(Bundle bundle) {
        AddressManageListFragment fragment = new AddressManageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registration is paired with onStop, so onEvent methods fire only while the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container,
                false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        final PtrClassicFrameLayout mPtrFrameLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.rotate_header_list_view_frame);
        mBtnAdd = (Button) view.findViewById(R.id.btn_add);
        // The listener, data source and adapter are all set before refresh() so the first load has
        // somewhere to read from and report to.
        mListViewHelper = new MVCUltraHelper<ArrayList<AddressData>>(mPtrFrameLayout,
                new AddressLoadViewHelper(), new LoadMoreHelper());
        mListViewHelper.setOnStateChangeListener(this);
        mListViewHelper.setDataSource(new AddressDataSource());
        mListViewHelper.setAdapter(new AddressListAdapter(this));
        mListViewHelper.refresh();

        mBtnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("data", mFlag);
                // add() rather than replace() keeps this list under the new screen, and the
                // back-stack entry lets Back return to it.
                getFragmentManager().beginTransaction().addToBackStack("add")
                        .add(R.id.func_container, AddressAddFragment.getInstance(b)).commit();
            }
        });
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_addresslist_manage;
    }

    @Override
    public void setDefaultAddress(final AddressData data, String stgeid, final boolean isChecked) {
        // The loading dialog is dismissed in each of the three callbacks, whichever way the
        // request ends.
        PromptHelper.showLoadingDialog(getActivity());
        // The flag goes as "1" when checked and "0" otherwise; the tag is the same string
        // onDestroy cancels by, so the two must match.
        ApiHelper.getInstance().setDefaultshaddress("AddressManageListFragment", stgeid, isChecked ? "1" : "0", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                PromptHelper.dismissLoadingDialog();
                mListViewHelper.refresh();
                // Posting reaches every registered subscriber, this fragment included, so its
                // onEvent also reloads.
                EventBus.getDefault().post(new OperationFinishEvent("update"));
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
    }

    @Override
    public void deleteAddress(final AddressData data) {
        // The listener runs for whichever dialog button is pressed, so only the confirm button's
        // id leads to the delete request.
        PromptHelper.showTipDialog(getActivity(), null, "确定删除收货地址吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialog_btn_sure) {
                    PromptHelper.showLoadingDialog(getActivity());
                    ApiHelper.getInstance().shaddressDelete("AddressManageListFragment", data.shaddressid, new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            PromptHelper.dismissLoadingDialog();
                            // The adapter still holds the list from before the delete, so with [A
                            // (default), B, C] and A deleted, size 3 passes the check and index 1
                            // gives B, which becomes the new default; with only one address
                            // nothing is reassigned.
                            if (data.shisdefault.equals("1") && mListViewHelper.getAdapter().getData().size() >= 2) {

                                //默认地址被删除，重新设定默认地址，设第二个地址为默认
                                AddressData address = mListViewHelper.getAdapter().getData().get(1);
                                setDefaultAddress(address, address.shaddressid, true);
                            }
                            // Reloads the list whether or not a new default was requested;
                            // setDefaultAddress reloads again when its own request succeeds.
                            mListViewHelper.refresh();
                            EventBus.getDefault().post(new OperationFinishEvent("delete"));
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
                }
            }
        });

    }

    @Override
    public void editAddress(AddressData data) {
        // The edit screen receives the selected address as a Serializable under the "data" key.
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        getFragmentManager().beginTransaction().addToBackStack("edit")
                .add(R.id.func_container, AddressEditFragment.getInstance(b)).commit();
    }

    @Override
    protected void onAsyncLoadData() {
    }

    @Override
    public void onRefreshDatas() {
    }

    /**
     * Called by EventBus for every OperationFinishEvent posted while registered, whatever its
     * text.
     */
    public void onEvent(OperationFinishEvent event) {
        //当新增，编辑，删除的时候进行刷新
        mListViewHelper.refresh();
    }

    /**
     * Any Boolean posted on the default bus lands here, so only the latest value is kept.
     */
    public void onEvent(Boolean event) {
        mFlag = event.booleanValue();
    }

    @Override
    public void onClickItem(AddressData data) {
    }

    @Override
    public void onDestroy() {
        // Cancels requests made under this tag when the fragment is destroyed.
        MsShopApplication.cancleRequest("AddressManageListFragment");
        super.onDestroy();
    }

    @Override
    public void onStartRefresh(
            IDataAdapter<ArrayList<AddressData>> adapter) {

    }

    /**
     * Set to true after the first completed refresh, so the empty-list check below runs just once
     * per fragment instance.
     */
    private boolean mIsFirst = false;

    @Override
    public void onEndRefresh(IDataAdapter<ArrayList<AddressData>> adapter,
                             ArrayList<AddressData> result) {
        if (!mIsFirst) {
            //第一次进来并且地址为空,弹出添加地址页面
            mIsFirst = true;
            // Checks the adapter's data, not the result argument; the fragment-manager check skips
            // the add screen when the fragment is no longer attached.
            if ((mListViewHelper.getAdapter().getData() == null || mListViewHelper.getAdapter().getData().size() == 0) && getFragmentManager() != null) {
                Bundle b = new Bundle();
                b.putBoolean("data", mFlag);
                getFragmentManager().beginTransaction().addToBackStack("add")
                        .add(R.id.func_container, AddressAddFragment.getInstance(b)).commit();
            }
        }
    }

    /**
     * Load-more start and end are not used; only the end of a refresh is acted on.
     */
    @Override
    public void onStartLoadMore(
            IDataAdapter<ArrayList<AddressData>> adapter) {

    }

    @Override
    public void onEndLoadMore(IDataAdapter<ArrayList<AddressData>> adapter,
                              ArrayList<AddressData> result) {

    }
}
