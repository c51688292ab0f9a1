/*
 * Runs MainActivity's home tab against a new ShopServer for each test. The tests check the head
 * blocks built from the server's reply, paging of the product list at its end, and the screen each
 * block starts. start waits until the unwrapped product adapter holds the expected count. fromHome
 * is public so the browsing screens' tests can get their starting intent from a real click on the
 * home page. The last two tests cover the web container's TFB bridge as links leave the server's
 * site and come back, and the offline path: connectivity broadcasts show and hide the network hint
 * and trigger a reload, and a page written in the background shows when the server is down.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.brand.BrandActivity;
import cn.torvozo.msshop.ui.cateloge.CatelogeActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAllProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;
import cn.torvozo.msshop.view.bannerview.MyViewFlow;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;
import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** The home tab: its blocks from the server, more products at the end, each block's screen, the page kept for offline. */
@RunWith(RobolectricTestRunner.class)
public class MainHomePageFragmentTest {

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
     * The pull-to-refresh view wraps the actual ListView; getRefreshableView returns it, so
     * headers, selection and item clicks act on the real list.
     */
    private static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.rlv_common)).getRefreshableView();
    }

    private static int products(ListView list) {
        // The list's adapter is wrapped around the header views, so the wrapped adapter's count is
        // the number of products alone; before any adapter is set, the count is 0.
        return list.getAdapter() == null ? 0 : ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** MainActivity with its home tab loaded. */
    private static MainActivity start(int products) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for exactly this many products, 4 for a first page, so callers know the home
        // request has finished and the head blocks are built.
        TestSupport.waitFor("the home page", () -> products(list(main)) == products);
        return main;
    }

    /** The screen the home page starts on a click on the view of this id (the browsing screens' tests start here). */
    public static Intent fromHome(int id, Class<? extends Activity> screen) {
        // Waits for the first four products before clicking, so the view with this id is already
        // present in the head.
        start(4).findViewById(id).performClick();
        return TestSupport.started(screen);
    }

    private static void clickItem(View grid, int position) {
        // Clicks go by position with a null view, so the block's item handler has to work from the
        // position alone.
        AdapterView<?> view = (AdapterView<?>) grid;
        view.performItemClick(null, position, 0);
    }

    @Test
    public void fillsItsBlocksAndLoadsMoreProductsAtTheEnd() {
        MainActivity main = start(4);
        // ll_head_container holds the head blocks above the product rows, in the order given
        // below, so child 3 is the events block.
        ViewGroup head = (ViewGroup) main.findViewById(R.id.ll_head_container);
        // banner, finance, one-buy, events, shops, categories, brands
        assertEquals(7, head.getChildCount());
        assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.gv_tfb)).getCount());
        // Child 3, the events block, holds three entries.
        assertEquals(3, ((ViewGroup) head.getChildAt(3)).getChildCount());
        assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.gv_shoplist)).getCount());
        assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.gv_list)).getCount());
        assertEquals("品牌特卖", ((TextView) main.findViewById(R.id.tv_subtitle)).getText().toString());

        ListView list = list(main);
        // Each check scrolls to the last row, which triggers the next page; a count of 8 means a
        // second page of four was appended.
        TestSupport.waitFor("more products", () -> {
            list.setSelection(list.getCount() - 1);
            return products(list) == 8;
        });
        // most sold first: the last of the next page is the eighth most sold
        list.performItemClick(null, list.getHeaderViewsCount() + 7, 0);
        assertEquals("1005", TestSupport.started(ProductActivity.class).getStringExtra("data"));
    }

    @Test
    public void eachBlockOpensItsScreen() {
        MainActivity main = start(4);
        // A click on the search box starts MainSearchActivity; only the start is checked, not its
        // extras.
        main.findViewById(R.id.et_search).performClick();
        TestSupport.started(MainSearchActivity.class);

        // Category position 1 carries id 2 and the name 服饰 into CatelogeActivity's extras.
        clickItem(main.findViewById(R.id.gv_list), 1);
        Intent category = TestSupport.started(CatelogeActivity.class);
        assertEquals("2", category.getStringExtra("id"));
        assertEquals("服饰", category.getStringExtra("name"));

        // The featured shop image carries shop 1 and grid position 1 carries shop 5, while ll_more
        // starts ShopActivity with type 1 instead of a shop id.
        main.findViewById(R.id.iv_shop1).performClick();
        assertEquals("1", TestSupport.started(ShopActivity.class).getStringExtra("data"));
        clickItem(main.findViewById(R.id.gv_shoplist), 1);
        assertEquals("5", TestSupport.started(ShopActivity.class).getStringExtra("data"));
        main.findViewById(R.id.ll_more).performClick();
        assertEquals(1, TestSupport.started(ShopActivity.class).getIntExtra("type", 0));

        // The brand block follows the same pattern: the featured brand is 1, grid position 3 is
        // brand 2, and rl_brand passes type 1.
        main.findViewById(R.id.iv_brand1).performClick();
        assertEquals("1", TestSupport.started(BrandActivity.class).getStringExtra("data"));
        clickItem(main.findViewById(R.id.gv_brandlist), 3);
        assertEquals("2", TestSupport.started(BrandActivity.class).getStringExtra("data"));
        main.findViewById(R.id.rl_brand).performClick();
        assertEquals(1, TestSupport.started(BrandActivity.class).getIntExtra("type", 0));

        ViewGroup head = (ViewGroup) main.findViewById(R.id.ll_head_container);
        ((ViewGroup) head.getChildAt(3)).getChildAt(1).performClick();
        // Entry 1 of the events block opens the market with data 2.
        assertEquals("2", TestSupport.started(MainMarketActivity.class).getStringExtra("data"));

        // the one-buy block: its winners, its entries
        String revealed = null;
        // The expected id is the first closed round in the order the server's round map iterates;
        // the first row of the winners list has to open that round.
        for (OneBuyApi.Round round : server.part(OneBuyApi.class).rounds.values()) {
            if (revealed == null && round.closed()) {
                revealed = round.id;
            }
        }
        clickItem(main.findViewById(R.id.lv_purchase), 0);
        assertEquals(revealed, TestSupport.started(PurchaseProductDetailActivity.class).getStringExtra("id"));
        // The car, phone and special-sale images each start a different screen: a product detail
        // by goodsid, a product list by typeId, and shop 4.
        main.findViewById(R.id.iv_purchase_car).performClick();
        assertEquals("1001", TestSupport.started(PurchaseProductDetailActivity.class).getStringExtra("goodsid"));
        main.findViewById(R.id.iv_purchase_phone).performClick();
        assertEquals("1", TestSupport.started(PurchaseAllProductActivity.class).getStringExtra("typeId"));
        main.findViewById(R.id.iv_purchase_te).performClick();
        assertEquals("4", TestSupport.started(ShopActivity.class).getStringExtra("data"));
        main.findViewById(R.id.iv_purchase).performClick();
        // iv_purchase starts no screen; it moves the main pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void bannerAndFinanceLinksOpenTheWebContainer() {
        MainActivity main = start(4);
        // The banner's selected view is the one on screen; a click on its image starts the web
        // container with that banner's title and link.
        MyViewFlow banner = (MyViewFlow) main.findViewById(R.id.bv_adlist);
        banner.getSelectedView().findViewById(R.id.iv_product).performClick();
        Intent page = TestSupport.started(MainTfbWebViewActivity.class);
        assertEquals("新品上市", page.getStringExtra("title"));
        // The url is the server's base address followed by /wap/new.
        assertEquals(server.baseUrl() + "/wap/new", page.getStringExtra("url"));

        clickItem(main.findViewById(R.id.gv_tfb), 3);
        page = TestSupport.started(MainTfbWebViewActivity.class);
        assertEquals("理财", page.getStringExtra("title"));

        // Only create runs, which is enough for the WebView to load the url extra; the container's
        // click handling is then driven through the shadow's WebViewClient.
        MainTfbWebViewActivity web = Robolectric.buildActivity(MainTfbWebViewActivity.class, page).create().get();
        WebView view = (WebView) web.findViewById(R.id.wv_loading);
        assertEquals(server.baseUrl() + "/wap/finance", shadowOf(view).getLastLoadedUrl());
        // a link off the page's own site is followed without the TFB bridge, and a link back brings it again
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getJavascriptInterface("TFB"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/wap/new");
        assertNotNull(shadowOf(view).getJavascriptInterface("TFB"));
        // The title stays the one from the intent after both navigations, and iv_back then
        // finishes the screen.
        assertEquals("理财", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void keptPageShowsOfflineAndTheNetworkComingBackReloads() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The server is down before anything has been kept, so the failure layout is the only
        // outcome the wait can see.
        server.setDown(true);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        View failed = offline.findViewById(R.id.layout_load_faile);
        TestSupport.waitFor("nothing kept", failed::isShown);

        // no network, then wifi: the hint shows and goes, and an empty home page loads again
        shadowOf(net).setActiveNetworkInfo(null);
        // Changing the shadow's active network notifies nobody by itself; the CONNECTIVITY_ACTION
        // broadcast is what the app's receiver reacts to, here by showing rl_net_hint.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_net_hint).getVisibility());
        // The server comes back before wifi is reported, so the reload that the broadcast triggers
        // can succeed and hide the hint.
        server.setDown(false);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor("the home page", () -> products(list(offline)) == 4);
        assertEquals(View.GONE, offline.findViewById(R.id.rl_net_hint).getVisibility());

        // the page it showed is kept (written in the background), and shown when the server can't be reached
        CountDownLatch written = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this task counts down, any
        // write queued before it on that executor has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(5, TimeUnit.SECONDS));
        server.setDown(true);
        // A new MainActivity with the server down has to show the kept page: four products and all
        // seven head blocks.
        MainActivity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the kept page", () -> products(list(kept)) == 4);
        assertEquals(7, ((ViewGroup) kept.findViewById(R.id.ll_head_container)).getChildCount());
    }
}
