/*
 * Checks the three tabs of PurchaseAccountJoinActivity against a local test shop server: all
 * joins, running ones and revealed ones. The user buys 3 shares of goods 6's open round, so that
 * round keeps running, and all remaining shares of goods 4's round, which is revealed at once
 * because the reveal delay is zero. The test waits for each tab's list, compares round ids and the
 * share count, switches tabs and follows a running row's 继续买 button.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.PurchaseAccountJoinEnitity;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.OneBuyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** My joins: all rounds I took part in, the running ones and the revealed ones, on three tabs. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAccountJoinTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void tabsListAllRunningAndRevealedJoins() throws Exception {
        Users.User user = TestSupport.login(server, "13800001401", "secret1");
        OneBuyApi oneBuy = server.part(OneBuyApi.class);
        oneBuy.revealDelayMs = 0;
        OneBuyApi.Round running = oneBuy.goods.get("6").current;
        oneBuy.join(running, user.authorid, user.mobile, user.logo, 3);
        OneBuyApi.Round revealed = oneBuy.goods.get("4").current;
        // The remaining shares are the total less those already bought, so this buy fills the
        // round.
        oneBuy.join(revealed, user.authorid, user.mobile, user.logo, revealed.goods.totalnum - revealed.buynum());

        Intent open = TestSupport.fromMeTab(R.id.ll_purchase_join, PurchaseAccountJoinActivity.class);
        PurchaseAccountJoinActivity screen = Robolectric.buildActivity(PurchaseAccountJoinActivity.class, open)
                .setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_order);
        ListView all = list(pager, 0);
        ListView ing = list(pager, 1);
        ListView end = list(pager, 2);
        // Each list fills on its own, so the test waits for all three counts together.
        TestSupport.waitFor("the three lists", () -> rows(all) == 2 && rows(ing) == 1 && rows(end) == 1);
        // In the list of all joins, the revealed round comes first.
        assertEquals(revealed.id, ((PurchaseAccountJoinEnitity) all.getItemAtPosition(0)).getOnebuylist_id());
        assertEquals(running.id, ((PurchaseAccountJoinEnitity) ing.getItemAtPosition(0)).getOnebuylist_id());
        assertEquals(revealed.id, ((PurchaseAccountJoinEnitity) end.getItemAtPosition(0)).getOnebuylist_id());
        assertEquals(3, ((PurchaseAccountJoinEnitity) ing.getItemAtPosition(0)).getAllbuynum());

        screen.findViewById(R.id.tv_end).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.tv_end).isSelected());
        // a running row's 继续买 opens its round to take part again
        TestSupport.idle();
        TextView buy = (TextView) ing.getChildAt(0).findViewById(R.id.tv_buy);
        assertEquals("继续买", buy.getText().toString());
        buy.performClick();
        Intent again = TestSupport.started(PurchaseProductDetailActivity.class);
        assertEquals(running.id, again.getStringExtra("id"));
        assertTrue(again.getBooleanExtra("choose", false));
    }

    private static ListView list(ViewPager pager, int page) {
        // The pager's child at the page's index is taken as that page's view.
        return ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.rlv_common)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // -1 stands for a list whose adapter is not set yet, which no expected count matches;
        // otherwise the rows are counted without header rows.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
