/*
 * Loads the product lines of one order for a return screen. refresh and loadMore both fetch the
 * order detail by the stored order id and parse it into OrderDetailData. The full detail is posted
 * on the default EventBus, while only the first shop's mprolist is returned to the list
 * controller. hasMore reports false.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class OrderReturnDataSource implements IDataSource<ArrayList<AddOrderProductData>> {
    /**
     * This field holds the order id passed to readOrderInfo, even though the constructor parameter
     * is named status.
     */
    private String mOrderid;

    public OrderReturnDataSource(String status) {
        mOrderid = status;
    }

    @Override
    public ArrayList<AddOrderProductData> refresh() throws Exception {
        return loadData();
    }

    @Override
    public ArrayList<AddOrderProductData> loadMore() throws Exception {
        return loadData();
    }

    /**
     * Returns null when the fetch is interrupted or fails with an ExecutionException. A null body,
     * an empty msgordlist or an EmptyDataException each give a new empty list.
     */
    private ArrayList<AddOrderProductData> loadData() {
        ArrayList<AddOrderProductData> data = null;
        try {
            String cataloginfo = ApiHelper.getInstance().readOrderInfo("MineOrderReturnActivity", mOrderid, "");
            OrderDetailData catelog = HttpResultParserHelper.getInstance().parserResponse(cataloginfo, OrderDetailData.class);
            if (catelog != null && !ListUtils.isEmpty(catelog.msgordlist)) {
                // The whole detail is posted before the product list is returned, so subscribers
                // can read fields beyond the products. Nothing is posted when msgordlist is empty.
                EventBus.getDefault().post(catelog);
                // Only the first shop's products are returned; products of any later shop in
                // msgordlist are left out.
                data = catelog.msgordlist.get(0).mprolist;
            } else {
                data = new ArrayList<>();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            data = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            data = null;
        } catch (com.android.volley.EmptyDataException e) {
            e.printStackTrace();
            data = new ArrayList<>();
        }


        return data;
    }

    @Override
    public boolean hasMore() {
        return false;
    }


}
