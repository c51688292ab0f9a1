/*
 * Checks the brand list, which is sorted by the first letter of each name with a letter side bar,
 * and the path from one brand to its products and then to a product page. addBrand adds JSON brand
 * entries to the ShopServer catalogue before the screen loads. The test checks the order of the
 * loaded list, drives a side-bar touch that scrolls the list to a letter, and follows two item
 * clicks through the intents they start.
 */
package cn.torvozo.msshop.ui.brand;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.BrandDataItem;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.main.MainHomePageFragmentTest;
import cn.torvozo.msshop.ui.product.ProductActivity;
import shopserver.Catalogue;
import shopserver.ShopServer;

/** Brands: all of them by the letter of their name, the side bar's letters, a brand's products. */
@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private void addBrand(String id, String name) {
        JsonObject brand = new JsonObject();
        brand.addProperty("mbrandid", id);
        brand.addProperty("mbrandname", name);
        brand.addProperty("mbrandlogo", "brand_" + id);
        // The brand goes into the server's own catalogue list, so a screen built afterwards loads
        // it along with the brands already there.
        server.part(Catalogue.class).list("brands").add(brand);
    }

    @Test
    public void brandsByLetterOpenTheirProducts() {
        // Adds nine brands: ids 4 to 7 named with a digit first ("4号" and so on), and ids 8 to 12
        // named 安然8 to 安然12.
        for (int i = 4; i <= 12; i++) {
            addBrand(String.valueOf(i), i < 8 ? i + "号" : "安然" + i);
        }
        Intent all = MainHomePageFragmentTest.fromHome(R.id.rl_brand, BrandActivity.class);
        BrandActivity screen = Robolectric.buildActivity(BrandActivity.class, all).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_brand);
        // Twelve rows means the three catalogue brands plus the nine just added.
        TestSupport.waitFor("the brands", () -> list.getCount() == 12);
        // The five 安然 brands come first under A, followed by 华星 at 5 and 远山 at 7.
        assertEquals("安然8", ((BrandDataItem) list.getItemAtPosition(0)).mbrandname);
        assertEquals("华星", ((BrandDataItem) list.getItemAtPosition(5)).mbrandname);
        assertEquals("远山", ((BrandDataItem) list.getItemAtPosition(7)).mbrandname);
        // Names that start with a digit are filed under "#" and fill the end of the list.
        assertEquals("#", ((BrandDataItem) list.getItemAtPosition(11)).sortLetters);

        // the side bar's "Y" brings 远山 to the top
        View bar = screen.findViewById(R.id.sidrbar);
        // Touches the bar at 24.5/27 of its height, the middle of the 25th of 27 equal bands,
        // which the test expects to be Y.
        float y = bar.getHeight() * 24.5f / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("Y", ((TextView) screen.findViewById(R.id.tv_dialog)).getText().toString());
        TestSupport.idle();
        // After idling, the list has scrolled so that 远山, the first brand under Y, is the top row.
        assertEquals(7, list.getFirstVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));

        // Clicking 远山's row reopens BrandActivity for that one brand, with the brand id as the
        // data extra.
        list.performItemClick(null, 7, 0);
        Intent open = TestSupport.started(BrandActivity.class);
        assertEquals("3", open.getStringExtra("data"));
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, open).setup().get();
        TestSupport.waitFor("the brand's products", () -> brand.findViewById(R.id.gv_productlist) != null);
        assertEquals("远山", ((TextView) brand.findViewById(R.id.tv_brandname)).getText().toString());
        GridView grid = (GridView) brand.findViewById(R.id.gv_productlist);
        ProductAdapter products = (ProductAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        // The grid's adapter is wrapped, so the ProductAdapter has to be unwrapped to read its
        // data; 远山 has one product.
        assertEquals(1, products.getData().size());
        grid.performItemClick(null, 0, 0);
        Intent product = TestSupport.started(ProductActivity.class);
        // Clicking the grid item opens the product page with that product's id.
        assertEquals("1003", product.getStringExtra("data"));
    }
}
