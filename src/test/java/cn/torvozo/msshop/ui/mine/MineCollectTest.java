/*
 * Robolectric tests of a logged-in user's product and shop collections against a local ShopServer.
 * Items are collected and removed by tapping the collect button on a product or shop page, and
 * toggleCollect() waits for that page's toast. The collection lists are then opened as the me tab
 * opens them. Their counts are read through adapter(), which unwraps a wrapped adapter and returns
 * null while the list view is out of the tree. After an item is removed from its page, a pull-down
 * refresh must drop it from the list.
 */
package cn.torvozo.msshop.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.adapter.MineCollectShopAdapter;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My collections from the me tab: the products and shops a logged-in user collected; an item opens its page, where it can be removed. */
@RunWith(RobolectricTestRunner.class)
public class MineCollectTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Collections belong to a user, so each test logs in first.
        TestSupport.login(server, "13800000009", "abc123");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Taps the collect button of a product or shop page and waits for the answer. */
    private static void toggleCollect(Intent page, Class<? extends android.app.Activity> type, String answer) {
        android.app.Activity activity = Robolectric.buildActivity(type, page).setup().get();
        // The collect button gets a tag once the page has loaded, and only then does a tap act.
        TestSupport.waitFor("the page", () -> activity.findViewById(R.id.tv_collect).getTag() != null);
        // Clears earlier toasts, so that a toast with the same text from a previous call cannot
        // satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_collect).performClick();
        TestSupport.waitForToast(answer);
    }

    private static Intent product(String mproid) {
        // Product and shop pages both take their id in the "data" extra.
        return new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("data", mproid);
    }

    private static Intent shop(String mshopid) {
        return new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("data", mshopid);
    }

    /** The list's adapter, while the list shows (the load views take its place). */
    private static ListAdapter adapter(android.app.Activity screen, int list) {
        AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
        // While loading, the load views stand in for the list and findViewById returns null, so
        // null is passed on.
        ListAdapter adapter = view == null ? null : (ListAdapter) view.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(android.app.Activity screen, int list) {
        ListAdapter adapter = adapter(screen, list);
        // -1 means no list is shown, which is kept apart from 0, an empty list.
        return adapter == null ? -1 : adapter.getCount();
    }

    @Test
    public void collectedProductsOpenTheirPageAndGoWhenRemoved() {
        toggleCollect(product("1001"), ProductActivity.class, "收藏成功!");
        // 1001 is collected first and 2001 second.
        toggleCollect(product("2001"), ProductActivity.class, "收藏成功!");

        MineCollectProductActivity list = Robolectric.buildActivity(MineCollectProductActivity.class,
                TestSupport.fromMeTab(R.id.rl_collect_product, MineCollectProductActivity.class)).setup().get();
        TestSupport.waitFor("the list", () -> count(list, R.id.gv_productlist) == 2);
        // The later collection, 2001, comes first.
        assertEquals("2001", ((ProductAdapter) adapter(list, R.id.gv_productlist)).getData().get(0).mproid);

        ((AdapterView<?>) list.findViewById(R.id.gv_productlist)).performItemClick(null, 0, 0);
        Intent page = TestSupport.started(ProductActivity.class);
        assertEquals("2001", page.getStringExtra("data"));
        // The same intent that the list started is used to open the page and remove the item.
        toggleCollect(page, ProductActivity.class, "取消收藏成功!");

        // A pull-down refresh reloads the list, since the removal happened on another screen.
        TestSupport.pullDown(list.findViewById(R.id.rotate_header_web_view_frame));
        TestSupport.waitFor("the list without it", () -> count(list, R.id.gv_productlist) == 1);
        // Only 1001 is left.
        assertEquals("1001", ((ProductAdapter) adapter(list, R.id.gv_productlist)).getData().get(0).mproid);
    }

    @Test
    public void collectedShopsOpenTheirPageAndGoWhenRemoved() {
        toggleCollect(shop("2"), ShopActivity.class, "收藏成功!");

        MineCollectShopActivity list = Robolectric.buildActivity(MineCollectShopActivity.class,
                TestSupport.fromMeTab(R.id.rl_collect_shop, MineCollectShopActivity.class)).setup().get();
        TestSupport.waitFor("the list", () -> count(list, R.id.lv_list) == 1);
        // The shop collected as "2" shows this name.
        assertEquals("青木服饰专营店", ((MineCollectShopAdapter) adapter(list, R.id.lv_list)).getData().get(0).getMshopname());

        ((AdapterView<?>) list.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Intent page = TestSupport.started(ShopActivity.class);
        assertEquals("2", page.getStringExtra("data"));
        toggleCollect(page, ShopActivity.class, "取消收藏成功!");

        TestSupport.pullDown(list.findViewById(R.id.ptrClassicFrameLayout));
        // The empty view may not be in the tree yet, so its presence is checked before its text.
        TestSupport.waitFor("the empty list", () -> list.findViewById(R.id.tv_empty) != null && list.findViewById(R.id.tv_empty).isShown()
                && "您还没有收藏".equals(((TextView) list.findViewById(R.id.tv_empty)).getText().toString()));
    }
}
