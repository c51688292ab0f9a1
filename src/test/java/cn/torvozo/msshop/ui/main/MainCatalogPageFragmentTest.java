/*
 * Drives MainActivity's category tab against a new ShopServer for each test. openTab switches to
 * the tab and idles, and tab climbs from lv_category to the tab's own container, because the home
 * tab reuses the same ids. One test adds seven copies of product 2001 to the catalogue, then
 * follows a parent row, a child row and the resulting CatelogeActivity through two pages of
 * products to a ProductActivity launch. The other checks two cases: categories loaded earlier
 * still show while the server is down, and once the kept value is blanked, the failure view's
 * retry loads the categories when the server is back.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.cateloge.CatelogeActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import shopserver.Catalogue;
import shopserver.ShopServer;

/** The category tab: parents and their children; a child opens its products, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MainCatalogPageFragmentTest {

    /**
     * A new server from TestSupport.startServer for each test; tests change its data or its down
     * state through this field.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Builds MainActivity through setup and switches tabs by clicking rb_catalog, then idles so
     * the work the switch posts runs before callers read the lists.
     */
    private static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_catalog).performClick();
        TestSupport.idle();
        return main;
    }

    /** The category tab's view (the home tab has views of the same ids). */
    private static View tab(MainActivity main) {
        // Two getParent calls up from lv_category reach the category tab's container, so later
        // lookups such as tl_loading or layout_load_faile search only inside this tab.
        return (View) main.findViewById(R.id.lv_category).getParent().getParent();
    }

    /** The names of the second-level rows shown on the right. */
    private static String childNames(ListView detail) {
        StringBuilder names = new StringBuilder();
        // Reads only the rows laid out as children, not the adapter's full count, and joins their
        // names with spaces; two rows give "手机 电脑" after the trailing space is trimmed.
        for (int i = 0; i < detail.getChildCount(); i++) {
            names.append(((TextView) detail.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void childOpensItsCategoryProductsPageByPage() {
        // The entries added to this list show up in the server's later replies; the page count of
        // 8 further down depends on them.
        JsonArray products = server.part(Catalogue.class).list("products");
        for (int i = 1; i <= 7; i++) {
            // Each copy is a deep copy of product 2001 with only mproid changed, to 8001 through
            // 8007, so 2001 and the seven copies make eight matching products.
            JsonObject product = server.part(Catalogue.class).find("products", "mproid", "2001").deepCopy();
            product.addProperty("mproid", "800" + i);
            products.add(product);
        }
        MainActivity main = openTab();
        ListView parents = (ListView) main.findViewById(R.id.lv_category);
        ListView detail = (ListView) main.findViewById(R.id.lv_detail);
        // Three parent rows plus two laid-out child rows mean the category reply has arrived and
        // the first parent's children are on the right.
        TestSupport.waitFor("categories", () -> parents.getCount() == 3 && detail.getChildCount() == 2);
        assertEquals("手机 电脑", childNames(detail));

        // Clicks the second parent (position 1), then idles so its children replace the right-hand
        // list.
        parents.performItemClick(parents.getChildAt(1), 1, 0);
        TestSupport.idle();
        assertEquals("男装 女装", childNames(detail));
        // The first child row's ll_child is the clickable part; its name is checked before the
        // click that starts CatelogeActivity.
        View tshirt = detail.getChildAt(0).findViewById(R.id.ll_child);
        assertEquals("T恤", ((TextView) tshirt.findViewById(R.id.tv_child_name)).getText().toString());
        tshirt.performClick();
        Intent open = TestSupport.started(CatelogeActivity.class);

        // Replays the captured intent into a real CatelogeActivity, so its title and its product
        // request come from the extras the category tab set.
        CatelogeActivity screen = Robolectric.buildActivity(CatelogeActivity.class, open).setup().get();
        assertEquals("T恤", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        // gv_productlist can be missing until the first page arrives, so the lookup is repeated
        // inside the condition.
        TestSupport.waitFor("first page", () -> screen.findViewById(R.id.gv_productlist) != null);
        GridView grid = (GridView) screen.findViewById(R.id.gv_productlist);
        // The grid's adapter comes wrapped, so it is unwrapped to reach the ProductAdapter and its
        // loaded items.
        ProductAdapter adapter = (ProductAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        assertEquals(6, adapter.getData().size());
        // Each check scrolls to the last position to trigger the next page; the two remaining
        // products bring the six of the first page to 8.
        TestSupport.waitFor("next page", () -> {
            grid.setSelection(grid.getCount() - 1);
            return adapter.getData().size() == 8;
        });
        // Product 2001 stays first, and the last copy, 8007, sits at index 7.
        assertEquals("2001", adapter.getData().get(0).mproid);
        assertEquals("8007", adapter.getData().get(7).mproid);

        // Grid position 7 is product 8007, whose id reaches ProductActivity as the data extra.
        grid.performItemClick(null, 7, 0);
        Intent product = TestSupport.started(ProductActivity.class);
        assertEquals("8007", product.getStringExtra("data"));
    }

    @Test
    public void keptCategoriesShowWhenTheServerIsDown() {
        // The first opening loads the three parents while the server is up, so they can be kept
        // under the category key that is blanked further down.
        MainActivity first = openTab();
        ListView parents = (ListView) first.findViewById(R.id.lv_category);
        TestSupport.waitFor("categories", () -> parents.getCount() == 3);

        // With the server down, a new MainActivity's refresh fails, yet the wait still sees three
        // parents listed and laid out, and the loading view ends up gone.
        server.setDown(true);
        MainActivity later = openTab();
        ListView kept = (ListView) later.findViewById(R.id.lv_category);
        TestSupport.waitFor("the failed refresh", () -> kept.getCount() == 3 && kept.getChildCount() == 3);
        assertEquals(View.GONE, tab(later).findViewById(R.id.tl_loading).getVisibility());

        // nothing kept: the failure shows, and its retry loads once the server is back
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).putString("category", "");
        // Blanking the category entry leaves a fresh tab nothing to fall back on while the server
        // is still down.
        MainActivity fresh = openTab();
        View retry = tab(fresh).findViewById(R.id.layout_load_faile);
        // retry is looked up once inside tab(fresh) and reused; the condition waits until it is
        // actually displayed.
        TestSupport.waitFor("the failure", () -> retry.isShown());
        server.setDown(false);
        // The server is brought back before the click, so the request that retry sends fills
        // lv_category with the three parents.
        retry.performClick();
        ListView loaded = (ListView) fresh.findViewById(R.id.lv_category);
        TestSupport.waitFor("categories", () -> loaded.getCount() == 3);
    }
}
