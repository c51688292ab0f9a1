/*
 * Drives the product-list screen's pull-to-refresh helper against a local shop server. It shows
 * that when the next page fails to load, the items already loaded stay in place, and the page can
 * be fetched again by clicking the grid's footer. The server starts inside the test and is stopped
 * in tearDown after each run.
 */
package cn.torvozo.msshop.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.ProductListDataSource;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.Catalogue;
import shopserver.ShopServer;

/** The new-arrivals list as its screen wires it: a next page that fails is offered again on its footer. */
@RunWith(RobolectricTestRunner.class)
public class MVCUltraHelperTest {

    private ShopServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void failedNextPageIsTriedAgainFromTheFooter() throws Exception {
        server = TestSupport.startServer();
        JsonArray products = server.part(Catalogue.class).list("products");
        // Four copies of the first product, each with its own mproid (9001 to 9004), make the
        // catalogue large enough for a second page, since the test later waits for 12 items in
        // all.
        for (int i = 1; i <= 4; i++) {
            JsonObject product = products.get(0).getAsJsonObject().deepCopy();
            product.addProperty("mproid", "900" + i);
            products.add(product);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_prodcut_list_new);
        MVCUltraHelper<ArrayList<ProductDataItem>> helper = new MVCUltraHelper<ArrayList<ProductDataItem>>(
                (PtrClassicFrameLayout) activity.findViewById(R.id.rotate_header_web_view_frame));
        final GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.gv_productlist);
        helper.setDataSource(new ProductListDataSource());
        final ProductAdapter adapter = new ProductAdapter();
        helper.setAdapter(adapter);
        helper.refresh();
        // The first page must bring exactly 6 items, and the failed load must leave this count
        // unchanged.
        TestSupport.waitFor("first page", () -> adapter.getData().size() == 6);

        server.setDown(true);
        final String failed = activity.getString(R.string.common_loading_error);
        // Each poll scrolls to the last cell again, so the grid keeps asking for the next page
        // until the error text appears.
        TestSupport.waitFor("failed footer", () -> {
            grid.setSelection(grid.getCount() - 1);
            return TestSupport.find(grid, failed) != null;
        });
        assertEquals(6, adapter.getData().size());

        // With the server back, the click goes to the view two parents above the error text, which
        // serves as the footer here; the retried page then takes the list to 12.
        server.setDown(false);
        ((View) TestSupport.find(grid, failed).getParent().getParent()).performClick();
        TestSupport.waitFor("next page", () -> adapter.getData().size() == 12);
        helper.destory();
    }
}
