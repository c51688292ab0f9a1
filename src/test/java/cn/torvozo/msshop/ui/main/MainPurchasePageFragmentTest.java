/*
 * Robolectric tests drive the one-buy tab of MainActivity against a local ShopServer that is
 * started before each test and stopped after it. page() finds a pager page by its fragment tag,
 * and names() inflates that page's list rows to read the goods names in order. waitForPage() polls
 * names() until the page begins with the expected names. The tests change rounds through OneBuyApi
 * between requests, then check the order of each sorted page, the ad count, load more and refresh,
 * the retry after a failed load, and whether the sort bar still follows the pager after the
 * activity is recreated.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.view.materialrefreshlayout.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** The one-buy tab: ads, the four sorted pages of open rounds, pull to refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class MainPurchasePageFragmentTest {

    private ShopServer server;
    /**
     * The one-buy part of the server; tests read its goods map and call join on it to change
     * rounds between requests.
     */
    private OneBuyApi oneBuy;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server, so the joins and states one test adds are not seen by
        // the next.
        server = TestSupport.startServer();
        oneBuy = server.part(OneBuyApi.class);
    }

    @After
    public void tearDown() {
        // Runs in @After, so the server is stopped even when the test fails.
        TestSupport.stop(server);
    }

    static View page(MainActivity main, int index) {
        // The tag "android:switcher:<pager id>:<index>" is the one FragmentPagerAdapter gives the
        // fragments it adds. findFragmentByTag returns null for a page the pager has not made yet,
        // and then getView() throws.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return page.getView();
    }

    /** The goods names a page of the tab shows, row by row, two a row. */
    static List<String> names(MainActivity main, int index) {
        ListView list = (ListView) page(main, index).findViewById(R.id.lv_common);
        List<String> names = new ArrayList<String>();
        // Before the first reply the list has no adapter, so the result is empty and waitForPage
        // keeps polling.
        if (list.getAdapter() == null) {
            return names;
        }
        // The list's adapter is a wrapper (the refresh layout's header and footer views), so the
        // wrapped adapter is read to count only goods rows.
        android.widget.ListAdapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int row = 0; row < rows.getCount(); row++) {
            // Each row is inflated fresh with a null convert view, so no recycled row holds stale
            // text.
            ViewGroup cells = (ViewGroup) rows.getView(row, null, list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                // Cells that are not visible are skipped, so a row filled on one side only adds
                // one name.
                if (cells.getChildAt(i).getVisibility() == View.VISIBLE) {
                    names.add(((TextView) cells.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
                }
            }
        }
        return names;
    }

    private static void waitForPage(MainActivity main, int index, String... first) {
        List<String> want = Arrays.asList(first);
        TestSupport.waitFor("page " + index + " starting " + want, () -> {
            List<String> names = names(main, index);
            // The size check keeps subList in range. The prefix match lets a longer page pass: for
            // example, want = [a, b] matches a ten-name page that starts with a, b.
            return names.size() >= want.size() && names.subList(0, want.size()).equals(want);
        });
    }

    @Test
    public void tabShowsAdsAndSortedPagesThatRefreshAndLoadMore() throws Exception {
        // the seeded joins make the charger's and the cup's second rounds; popularity by joins
        for (String user : new String[] {"1", "2", "3"}) {
            // Three users each take one share of the current round of goods "10".
            oneBuy.join(oneBuy.goods.get("10").current, user, "用户" + user, "", 1);
        }
        MainActivity main = TestSupport.openOneBuyTab();
        ViewPager pages = (ViewPager) main.findViewById(R.id.pager);

        // progress first, ten a page
        waitForPage(main, 0, "无线蓝牙耳机", "青木 纯棉T恤", "华星 X1 智能手机", "华星 快充充电器", "智能电饭煲",
                "远山 轻薄笔记本", "青木 碎花连衣裙", "50元话费充值卡", "轻便跑步鞋", "双肩背包");
        // The page holds exactly ten rows, a full page, not only the ten expected names as a
        // prefix.
        assertEquals(10, names(main, 0).size());
        // Two ads in the broadcast pager, and two children in the container beside it.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_broadcast)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_broad_container)).getChildCount());

        // pulled up: the next page
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) page(main, 0).findViewById(R.id.refresh);
        // Runs a load more as a pull up would, asking for the next page.
        refresh.autoRefreshLoadMore();
        // Ten rows from the first page plus two from the second page make 12.
        TestSupport.waitFor("the second page", () -> names(main, 0).size() == 12);
        assertEquals(Arrays.asList("不锈钢保温杯", "空气净化器"), names(main, 0).subList(10, 12));

        // pulled down after the air purifier nearly filled: it leads
        oneBuy.join(oneBuy.goods.get("12").current, "1", "用户1", "", 1200);
        // A pull-down refresh reloads from the first page.
        refresh.autoRefresh();
        waitForPage(main, 0, "空气净化器", "无线蓝牙耳机");
        // The refresh replaces the rows instead of appending them, so the count falls from 12 back
        // to one page of 10.
        assertEquals(10, names(main, 0).size());

        // the sort bar's tabs: popularity, newest rounds, shares up, then down on a second tap
        ViewGroup sortBar = (ViewGroup) main.findViewById(R.id.sb_bar);
        // The sort bar's child index matches the pager page. The click switches pages at once, so
        // the page is asserted without waiting.
        sortBar.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
        waitForPage(main, 1, "智能电饭煲");
        sortBar.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        waitForPage(main, 2, "不锈钢保温杯", "华星 快充充电器", "空气净化器", "智能电饭煲");
        sortBar.getChildAt(3).performClick();
        assertEquals(3, pages.getCurrentItem());
        waitForPage(main, 3, "不锈钢保温杯", "50元话费充值卡", "华星 快充充电器", "青木 纯棉T恤");
        // A second tap on the same tab keeps page 3 but reverses its order, so the list is awaited
        // again.
        sortBar.getChildAt(3).performClick();
        waitForPage(main, 3, "远山 轻薄笔记本", "华星 X1 智能手机", "空气净化器");
    }

    @Test
    public void failedFirstPageIsTriedAgainFromItsTip() {
        // While the server is down its requests fail, so the first page cannot load.
        server.setDown(true);
        MainActivity main = TestSupport.openOneBuyTab();
        View failed = page(main, 0).findViewById(R.id.layout_load_faile);
        // isShown is true only when the tip and every ancestor are visible.
        TestSupport.waitFor("the failure tip", () -> failed.isShown());

        server.setDown(false);
        // The tip itself is the retry button.
        failed.performClick();
        waitForPage(main, 0, "无线蓝牙耳机");
        // a refresh that fails keeps the rows and says so
        server.setDown(true);
        ((MaterialRefreshLayout) page(main, 0).findViewById(R.id.refresh)).autoRefresh();
        TestSupport.waitForToast("刷新失败");
        // The ten rows from the earlier successful load are kept after the failed refresh.
        assertEquals(10, names(main, 0).size());
    }

    @Test
    public void pagesAndSortBarStayInStepAfterTheScreenIsMadeAgain() {
        // the screen is made again (rotation), then the user swipes the pages and taps 总需人次 twice
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_purchase).performClick();
        // The first page must load before the recreate, so the test covers a tab that already
        // holds data.
        waitForPage(controller.get(), 0, "无线蓝牙耳机");
        controller.recreate();
        // recreate() makes a new activity, so views must be looked up on this instance, not on the
        // old one.
        MainActivity main = controller.get();
        ViewPager pages = (ViewPager) main.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        TestSupport.waitFor("page 1", () -> !names(main, 1).isEmpty());
        ViewGroup sortBar = (ViewGroup) main.findViewById(R.id.sb_bar);
        // Swiping to page 1 moves the sort bar's selection to child 1, the same index.
        assertTrue("sort bar on 人气", sortBar.getChildAt(1).findViewById(R.id.tv_sort).isSelected());
        sortBar.getChildAt(3).performClick();
        sortBar.getChildAt(3).performClick();
        assertEquals(3, pages.getCurrentItem());
        // Swiping back to page 2 selects child 2 and must clear child 3, which the two taps had
        // selected.
        pages.setCurrentItem(2);
        assertTrue("sort bar on 最新", sortBar.getChildAt(2).findViewById(R.id.tv_sort).isSelected());
        assertFalse("sort bar off 总需人次", sortBar.getChildAt(3).findViewById(R.id.tv_sort).isSelected());
    }
}
