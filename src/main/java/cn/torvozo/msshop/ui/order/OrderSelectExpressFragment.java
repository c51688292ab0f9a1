/*
 * Lets the user pick an express carrier for one shop within an order and sends the choice back to
 * the previous screen. After the view is built, it requests the carrier list for the shop id in
 * the arguments and fills a grid once the response is parsed. Tapping a grid cell tags the chosen
 * ExpressData with the shop index, posts it on the default EventBus, and pops this fragment off
 * the back stack. The request carries the class name as its tag so onDestroy can cancel it.
 */
package cn.torvozo.msshop.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ExpressData;
import cn.torvozo.msshop.data.bean.ReadKuaiDicmpListResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.ExpressGridAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderSelectExpressFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {
    private GridView mGridView;
    private ArrayList<ExpressData> mDatas;

    public static OrderSelectExpressFragment getInstance(Bundle bundle) {
        OrderSelectExpressFragment f = new OrderSelectExpressFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_express_select;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_express_select, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView) view.findViewById(R.id.express_gridview);

        mGridView.setOnItemClickListener(this);

        // Arguments carry the shop id as a String under "data" and the shop index as an int under
        // "type"; without them no request is sent.
        Bundle bun = getArguments();
        if (bun != null) {
            String mshopid = bun.getString("data");
            // The tag must match the one in onDestroy, or the request is not cancelled.
            ApiHelper.getInstance().readKuaiDicmpList("OrderSelectExpressFragment", mshopid, this);
        }


    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // mDatas is set only in onSuccess, and the grid has no items until then, so clicks cannot
        // arrive before the list exists.
        ExpressData expressData = mDatas.get(position);

        // 把当前点击的实体类发送出去退出fragment
        if (getArguments() != null) {
            int shopindex = getArguments().getInt("type");  //订单商家序号
            // Subscribers use shopiindex to tell which shop in the order this carrier belongs to.
            expressData.shopiindex = shopindex;
            EventBus.getDefault().post(expressData);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSuccess(String response) {
        ReadKuaiDicmpListResponseBody result = HttpResultParserHelper.getInstance().parserResponse(response, ReadKuaiDicmpListResponseBody.class);
        // A null parse result leaves the grid without an adapter.
        if (result != null) {
            mDatas = result.msgkdlist;
            ExpressGridAdapter adapter = new ExpressGridAdapter(mDatas);
            mGridView.setAdapter(adapter);
        }
    }

    @Override
    public void onFail(String message) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onDestroy() {
        // 取消请求
        MsShopApplication.cancleRequest("OrderSelectExpressFragment");

        super.onDestroy();
    }
}
