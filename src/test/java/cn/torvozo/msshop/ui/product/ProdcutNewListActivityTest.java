/*
 * Runs ProdcutNewListActivity against a local test shop server whose catalogue array each test
 * changes before the screen opens, so the app sees the added or removed products. The four tests
 * cover paging to the end of the list and refreshing by pull, where the last row and the footer
 * sit once all pages are in, the empty-catalogue message, and the failed state with its retry. The
 * server is started before each test and stopped after it, so no test sees another's changes.
 */
package cn.torvozo.msshop.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Catalogue;
import shopserver.ShopServer;

/** The new-arrivals list: pages of the server's newest products, pull to refresh, empty and failed states. */
@RunWith(RobolectricTestRunner.class)
public class ProdcutNewListActivityTest {

    private ShopServer server;
    private JsonArray products;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The tests rely on this being the array the server answers from: entries added or removed
        // here are what the app receives.
        products = server.part(Catalogue.class).list("products");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private void addProduct(String id, String name) {
        // Deep-copying the first product gives the new entry every field of a real product while
        // the original stays untouched; only the id and name change, so each new product can be
        // told apart.
        JsonObject product = products.get(0).getAsJsonObject().deepCopy();
        product.addProperty("mproid", id);
        product.addProperty("mproname", name);
        products.add(product);
    }

    private ProdcutNewListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProdcutNewListActivity.class);
        return Robolectric.buildActivity(ProdcutNewListActivity.class, intent).setup().get();
    }

    private static ProductAdapter adapter(GridViewWithHeaderAndFooter grid) {
        // The grid hands out its own wrapping adapter for header and footer views; the product
        // list itself lives in the wrapped ProductAdapter.
        return (ProductAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsNewestPagesToTheEndAndRefreshesOnPull() {
        for (int i = 1; i <= 4; i++) {
            // Adds products 9001 to 9004; with the catalogue's 12 that makes 16, and the newest,
            // 新品4, is expected first.
            addProduct("900" + i, "新品" + i);
        }
        ProdcutNewListActivity activity = open();
        // while the first page loads, the loading tip stands in the grid's place
        TestSupport.waitFor("first page", () -> activity.findViewById(R.id.gv_productlist) != null);
        final GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.gv_productlist);
        assertFalse(adapter(grid).getData().isEmpty());
        // A page holds 6 products, so the 16 arrive as pages of 6, 6 and 4.
        assertEquals(6, adapter(grid).getData().size());
        assertEquals("新品4", adapter(grid).getData().get(0).mproname);

        // the end of the list brings the next pages, until all 16 are in
        TestSupport.waitFor("all pages", () -> {
            // Moving to the last row inside the condition means each check scrolls to the end of
            // what has loaded so far, which asks for the next page.
            grid.setSelection(grid.getCount() - 1);
            return adapter(grid).getData().size() == 16;
        });
        // Newest first: 9004, 9003, 9002 and 9001 take positions 0 to 3, and the catalogue's own
        // products follow.
        assertEquals("9001", adapter(grid).getData().get(3).mproid);
        assertEquals("1001", adapter(grid).getData().get(8).mproid);
        TestSupport.waitFor("all loaded", () -> TestSupport.find(grid, activity.getString(R.string.common_loading_finish)) != null);

        // Added after all pages are in, so only a refresh can bring 新品5 into the list.
        addProduct("9005", "新品5");
        // The pull only starts a refresh with the grid at its top.
        grid.setSelection(0);
        TestSupport.idle();
        PtrClassicFrameLayout frame = (PtrClassicFrameLayout) activity.findViewById(R.id.rotate_header_web_view_frame);
        TestSupport.pullDown(frame);
        assertTrue(frame.isRefreshing());
        TestSupport.waitFor("refreshed", () -> !frame.isRefreshing());
        assertEquals("新品5", adapter(grid).getData().get(0).mproname);
        // A refresh starts over from the first page, 6 products led by 新品5, instead of adding to
        // the 16 already shown.
        assertEquals(6, adapter(grid).getData().size());
    }

    @Test
    public void lastProductAndFooterShowInFullAtTheEnd() {
        // 13 products: an odd count
        for (int i = products.size(); i < 13; i++) {
            // The loop starts from the current count of 12 and adds one product, 9012, to make 13,
            // which splits into pages of 6, 6 and 1.
            addProduct("90" + i, "新品" + i);
        }
        ProdcutNewListActivity activity = open();
        TestSupport.waitFor("first page", () -> activity.findViewById(R.id.gv_productlist) != null);
        final GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.gv_productlist);
        final String end = activity.getString(R.string.common_loading_finish);
        // scrolled down as a finger does, to the end of all pages; the places are read at once (a later
        // layout, e.g. when an image arrives, puts a grid that is not in touch mode back at its top)
        final int[] lastBottomFooterTopBottom = new int[3];
        TestSupport.waitFor("the end of all pages", () -> {
            grid.scrollListBy(grid.getHeight());
            View text = TestSupport.find(grid, end);
            // The finished text alone is not enough: the count check makes sure the last page,
            // holding a single product, is already in the adapter.
            if (text == null || adapter(grid).getData().size() != 13) {
                return false;
            }
            grid.scrollListBy(grid.getHeight()); // with the footer in sight, this stops at the grid's end
            // The finished text sits three levels inside the footer view, so its third parent is
            // the footer whose edges are compared.
            View footer = (View) text.getParent().getParent().getParent();
            // Position 12 is the 13th and last product; child views are indexed from the first
            // visible position, hence the subtraction.
            lastBottomFooterTopBottom[0] = grid.getChildAt(12 - grid.getFirstVisiblePosition()).getBottom();
            lastBottomFooterTopBottom[1] = footer.getTop();
            lastBottomFooterTopBottom[2] = footer.getBottom();
            return true;
        });
        // the last product stands above the footer, and the footer inside the grid
        assertTrue(lastBottomFooterTopBottom[0] <= lastBottomFooterTopBottom[1]);
        // The footer's bottom must not reach into the grid's bottom padding.
        assertTrue(lastBottomFooterTopBottom[2] <= grid.getHeight() - grid.getPaddingBottom());
    }

    @Test
    public void emptyCatalogueShowsEmptyState() {
        // Emptied in place, because a new array would not reach the server.
        while (products.size() > 0) {
            products.remove(0);
        }
        ProdcutNewListActivity activity = open();
        View frame = activity.findViewById(R.id.rotate_header_web_view_frame);
        TestSupport.waitFor("empty state", () -> TestSupport.find(frame, activity.getString(R.string.common_loading_no_data)) != null);
    }

    @Test
    public void serverDownShowsFailedStateAndTryAgainLoads() {
        // Set before opening, so the very first load fails.
        server.setDown(true);
        ProdcutNewListActivity activity = open();
        View frame = activity.findViewById(R.id.rotate_header_web_view_frame);
        TestSupport.waitFor("failed state", () -> frame.findViewById(R.id.layout_load_faile) != null
                && frame.findViewById(R.id.layout_load_faile).isShown());

        server.setDown(false);
        // With the server back up, the retry loads the first page of 6 from the catalogue's 12
        // products.
        frame.findViewById(R.id.layout_load_faile).performClick();
        TestSupport.waitFor("list after trying again", () -> activity.findViewById(R.id.gv_productlist) != null
                && adapter((GridViewWithHeaderAndFooter) activity.findViewById(R.id.gv_productlist)).getData().size() == 6);
    }
}
