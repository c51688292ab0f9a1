/*
 * ShopActivity shows either the list of shops or one shop's products, depending on its intent. The
 * tests open it both ways and collect a shop twice. A guest's collection is written to the local
 * DbHelper database and read back when the shop is reopened. A logged-in user's collection goes
 * through the server and leaves the local database unchanged. The open helper waits for a view id
 * because the content arrives after the server replies.
 */
package cn.torvozo.msshop.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.adapter.ShopListAdapter;
import cn.torvozo.msshop.ui.main.MainHomePageFragmentTest;
import shopserver.ShopServer;

/** Shops: the list, a shop's products, collecting a shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The helper's database is closed after each test, before the server is stopped.
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        TestSupport.stop(server);
    }

    /**
     * Waits until the view with the given id exists, that is until the shop list or the product
     * grid has been laid in.
     */
    private static ShopActivity open(Intent intent, int id) {
        ShopActivity screen = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TestSupport.waitFor("the list", () -> screen.findViewById(id) != null);
        return screen;
    }

    private static String collect(ShopActivity shop) {
        return ((TextView) shop.findViewById(R.id.tv_collect)).getText().toString();
    }

    @Test
    public void listOpensAShopWhoseProductsShowAndAGuestCollectsIt() {
        // The home page's more button is what starts the shop list.
        Intent all = MainHomePageFragmentTest.fromHome(R.id.ll_more, ShopActivity.class);
        ShopActivity list = open(all, R.id.gv_shoplist);
        GridView shops = (GridView) list.findViewById(R.id.gv_shoplist);
        // The grid's adapter is a wrapper, so the shop adapter is unwrapped to count its data:
        // five shops.
        ShopListAdapter adapter = (ShopListAdapter) ((WrapperListAdapter) shops.getAdapter()).getWrappedAdapter();
        assertEquals(5, adapter.getData().size());
        // Position 1 is the second shop, which is opened with its id "2" as the "data" extra.
        shops.performItemClick(null, 1, 0);
        Intent open = TestSupport.started(ShopActivity.class);
        assertEquals("2", open.getStringExtra("data"));

        ShopActivity shop = open(open, R.id.gv_productlist);
        assertEquals("青木服饰专营店", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
        GridView grid = (GridView) shop.findViewById(R.id.gv_productlist);
        // Shop "2" has two products.
        assertEquals(2, ((ProductAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter()).getData().size());

        // a guest's collection is kept on the phone
        assertEquals("收藏", collect(shop));
        shop.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", collect(shop));
        assertTrue(DbHelper.getInstance(shop).existShopForid("2"));
        // Reopening with the same intent reads the collected flag back from the local database.
        ShopActivity again = open(open, R.id.gv_productlist);
        assertEquals("已收藏", collect(again));
        // A second click removes the collection, both on screen and in the database.
        again.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏", collect(again));
        assertFalse(DbHelper.getInstance(shop).existShopForid("2"));
    }

    @Test
    public void loggedInCollectionIsKeptByTheServer() throws Exception {
        TestSupport.login(server, "13800000006", "abc123");
        // Opens shop "2" directly, without going through the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("data", "2");
        ShopActivity shop = open(open, R.id.gv_productlist);
        assertEquals("收藏", collect(shop));
        shop.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitFor("the collect", () -> "已收藏".equals(collect(shop)));
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        // The logged-in collection leaves no row in the local database.
        assertFalse(DbHelper.getInstance(shop).existShopForid("2"));

        ShopActivity again = open(open, R.id.gv_productlist);
        // The flag now comes from the server's reply, so it is waited for rather than read at
        // once.
        TestSupport.waitFor("the server's flag", () -> "已收藏".equals(collect(again)));
        again.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitFor("the removal", () -> "收藏".equals(collect(again)));
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
    }
}
