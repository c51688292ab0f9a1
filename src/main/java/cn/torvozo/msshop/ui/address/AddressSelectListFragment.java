/*
 * Shows the shipping-address list for picking one, using the same refresh frame and data source as
 * the management list but with a selection adapter. An address passed in the "select" argument is
 * marked in the adapter before the first load. Tapping an entry, when the "type" argument is
 * "select", hands that address back to the calling activity as its result and closes the activity.
 * The add button and the title bar's right button open the add screen and the management list,
 * whose finish events reload this list while it is started.
 */
package cn.torvozo.msshop.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.OperationFinishEvent;
import cn.torvozo.msshop.logic.business.AddressDataSource;
import cn.torvozo.msshop.ui.adapter.AddressListSelectAdapter;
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

public class AddressSelectListFragment extends BaseFragment implements
        AddressListSelectAdapter.AddressListener, OnStateChangeListener<ArrayList<AddressData>> {


    /**
     * Used as the result code, not a request code, when returning the chosen address.
     */
    private static final int SELECT_ADDRESS = 0x65;
    private MVCUltraHelper<ArrayList<AddressData>> mListViewHelper;
    /**
     * Kept as a field so the preselected address id can be set on it after it is attached.
     */
    private AddressListSelectAdapter mAddressListSelectAdapter;
    private Button mBtnAdd;
    /**
     * Latest Boolean from EventBus, forwarded under "data" to the add and manage screens opened
     * here.
     */
    private boolean mFlag = false;

    public static AddressSelectListFragment getInstance(Bundle bundle) {
        AddressSelectListFragment fragment = new AddressSelectListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Paired with onStop so events are only delivered between start and stop.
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
        mListViewHelper = new MVCUltraHelper<ArrayList<AddressData>>(mPtrFrameLayout,
                new AddressLoadViewHelper(), new LoadMoreHelper());
        mListViewHelper.setDataSource(new AddressDataSource());
        mListViewHelper.setOnStateChangeListener(this);
        mAddressListSelectAdapter = new AddressListSelectAdapter(this);
        mListViewHelper.setAdapter(mAddressListSelectAdapter);
        Bundle b = getArguments();
        // Arguments are optional; without a "select" entry no address is marked.
        if (b != null) {
            if (b.getSerializable("select") != null) {
                AddressData data = (AddressData) b.getSerializable("select");
                mAddressListSelectAdapter.setAddressId(data.shaddressid);
            }
        }
        // Refresh is started only after the adapter has the preselected id, so the first drawn
        // list already shows it.
        mListViewHelper.refresh();
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("data", mFlag);

                getFragmentManager().beginTransaction().addToBackStack("add")
                        .add(R.id.func_container, AddressAddFragment.getInstance(b)).commit();
            }
        });

        // The title bar's right button opens the management list on top of this one.
        setRightTextButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("data", mFlag);

                getFragmentManager().beginTransaction().addToBackStack("manage")
                        .add(R.id.func_container, AddressManageListFragment.getInstance(b)).commit();
            }
        }, "管理");
    }


    @Override
    protected int getTitle() {
        return R.string.text_title_addresslist;
    }

    @Override
    protected void onAsyncLoadData() {
    }

    @Override
    public void onRefreshDatas() {
    }

    /**
     * Reloads after any add, edit or delete posted by the other address screens.
     */
    public void onEvent(OperationFinishEvent event) {
        //当新增，编辑，删除的时候进行刷新
        Log.e("devdev", "event");
        mListViewHelper.refresh();
    }

    public void onEvent(Boolean event) {
        mFlag = event.booleanValue();
    }

    @Override
    public void onClickItem(AddressData data) {

        // Taps are ignored unless the arguments say "select" under "type".
        if (getArguments() != null) {
            if ("select".equals(getArguments().getString("type"))) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                // The chosen address travels back as a Serializable extra under "data", and
                // finish() ends the whole hosting activity.
                getActivity().setResult(SELECT_ADDRESS, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests registered under this fragment's tag when it is destroyed.
        MsShopApplication.cancleRequest("AddressSelectListFragment");
        super.onDestroy();
    }

    @Override
    public void onStartRefresh(
            IDataAdapter<ArrayList<AddressData>> adapter) {

    }

    /**
     * Makes the empty-list check in onEndRefresh run only after the first completed refresh.
     */
    private boolean mIsFirst = false;

    @Override
    public void onEndRefresh(IDataAdapter<ArrayList<AddressData>> adapter,
                             ArrayList<AddressData> result) {
        if (!mIsFirst) {
            //第一次进来并且地址为空,弹出添加地址页面
            mIsFirst = true;
            // Looks at the adapter's data rather than the result argument; a null or empty list
            // opens the add screen.
            if (mListViewHelper.getAdapter().getData() == null || mListViewHelper.getAdapter().getData().size() == 0) {
                Bundle b = new Bundle();
                b.putBoolean("data", mFlag);

                getFragmentManager().beginTransaction().addToBackStack("add")
                        .add(R.id.func_container, AddressAddFragment.getInstance(b)).commit();
            }
        }
    }

    /**
     * Load-more callbacks are not used by this list.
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
