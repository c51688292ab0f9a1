/*
 * Supplies a single page of unpaid orders to a list controller. refresh and loadMore both run the
 * same fetch through ApiHelper, with a fixed tag and the fixed arguments "1", "0" and "100", and
 * parse the reply into ReadMallNoPayOrderListResponseBody. hasMore reports false, so nothing in
 * this source offers a further page.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.NoPayOrderDataItem;
import cn.torvozo.msshop.data.bean.ReadMallNoPayOrderListResponseBody;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class NoOrderListDataSource implements IDataSource<ArrayList<NoPayOrderDataItem>> {



    @Override
    public ArrayList<NoPayOrderDataItem> refresh() throws Exception {


        return loadData();
    }

    @Override
    public ArrayList<NoPayOrderDataItem> loadMore() throws Exception {
        return loadData();
    }

    /**
     * A failed fetch (interrupted or an ExecutionException) returns null. A null body, an empty
     * msgordlist or an EmptyDataException each return a new empty list. A caller can therefore
     * tell a failed load from an order list that is just empty.
     */
    private ArrayList<NoPayOrderDataItem> loadData() {
        ArrayList<NoPayOrderDataItem> data = null;
        try {
            String cataloginfo = ApiHelper.getInstance().readMallNoPayOrderList("MineOrderWaitPayFragment", "1", "0", "100");
            ReadMallNoPayOrderListResponseBody catelog = HttpResultParserHelper.getInstance().parserResponse(cataloginfo, ReadMallNoPayOrderListResponseBody.class);
            if (catelog != null && !ListUtils.isEmpty(catelog.msgordlist)) {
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

    /**
     * The same request is sent on refresh and loadMore, so a further page would only repeat the
     * first.
     */
    @Override
    public boolean hasMore() {
        return false;
    }
}
