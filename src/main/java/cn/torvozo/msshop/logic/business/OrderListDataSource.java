/*
 * Loads one order list filtered by a status code and hands it to a list controller. refresh and
 * loadMore share loadData, which fetches with the stored tag and status and parses the reply into
 * ReadMallOrderListResponseBody. When orders come back, it also posts the reply's msgkfphone on
 * the default EventBus for any subscriber. hasMore reports false.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.OrderData;
import cn.torvozo.msshop.data.bean.ReadMallOrderListResponseBody;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class OrderListDataSource implements IDataSource<ArrayList<OrderData>> {

    /**
     * These status codes are passed to readMallOrderList as the status argument; ORDERFINISH is
     * "9", not "4".
     */
    public static final String WAITPAY = "1";
    public static final String WAITSEND = "2";
    public static final String WAITRECEIVER = "3";
    public static final String ORDERFINISH = "9";

    private String status;
    private String tag;

    /**
     * The tag comes first and the status second, the reverse of the order of the fields above.
     */
    public OrderListDataSource(String tag, String status) {
        this.status = status;
        this.tag = tag;
    }


    @Override
    public ArrayList<OrderData> refresh() throws Exception {


        return loadData();
    }

    @Override
    public ArrayList<OrderData> loadMore() throws Exception {
        return loadData();
    }

    /**
     * Returns null when the fetch is interrupted or fails with an ExecutionException. A null body,
     * an empty list or an EmptyDataException each give a new empty list.
     */
    private ArrayList<OrderData> loadData() {
        ArrayList<OrderData> data = null;
        try {
            String cataloginfo = ApiHelper.getInstance().readMallOrderList(tag, status);
            ReadMallOrderListResponseBody catelog = HttpResultParserHelper.getInstance().parserResponse(cataloginfo, ReadMallOrderListResponseBody.class);
            if (catelog != null && !ListUtils.isEmpty(catelog.msgordlist)) {
                // msgkfphone is posted only when the list is non-empty, and before the list is
                // returned, so subscribers hear nothing for an empty or failed load.
                EventBus.getDefault().post(catelog.msgkfphone);
                data = catelog.msgordlist;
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
