/*
 * Feeds the address list to an IDataSource-driven list view. refresh and loadMore both fetch the
 * whole list through ApiHelper.readShaddressinfo and parse it with HttpResultParserHelper. hasMore
 * returns false, so paging ends after the first load. Each load also posts a Boolean on the
 * default EventBus: true when the list is non-empty, false when it is empty or the request failed.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.ReadShaddressinfoResponseBody;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class AddressDataSource implements
        IDataSource<ArrayList<AddressData>>
{

    @Override
    public ArrayList<AddressData> refresh() throws Exception
    {
        return loadData();
    }

    @Override
    public ArrayList<AddressData> loadMore() throws Exception
    {
        return loadData();
    }

    @Override
    public boolean hasMore()
    {
        return false;
    }

    /**
     * Returns the parsed list, null after an InterruptedException or ExecutionException, or an
     * empty list after an EmptyDataException. Any other exception propagates to the refresh or
     * loadMore caller, in which case no event is posted.
     */
    private ArrayList<AddressData> loadData()
    {
        ArrayList<AddressData> reList = null;
        try
        {
            String result = ApiHelper.getInstance().readShaddressinfo(
                    "'" + "AddressListFragment");
            ReadShaddressinfoResponseBody responseBody = HttpResultParserHelper
                    .getInstance().parserResponse(
                            result, ReadShaddressinfoResponseBody.class);
            // The EventBus event is posted before the list is returned, so subscribers hear about
            // emptiness before the list view gets the data.
            if (ListUtils.isEmpty(responseBody.getMsgkeylist()))
            {
                EventBus.getDefault().post(false);
            } else
            {
                EventBus.getDefault().post(true);
            }
            reList = responseBody.getMsgkeylist();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
            EventBus.getDefault().post(false);
        } catch (ExecutionException e)
        {
            e.printStackTrace();
            EventBus.getDefault().post(false);
        } catch (EmptyDataException e)
        {
            e.printStackTrace();
            EventBus.getDefault().post(false);
            reList = new ArrayList<AddressData>();
        }
        return reList;
    }
}
