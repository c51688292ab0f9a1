/*
 * Walks from the one-buy tab's revealed rounds into the first round's details, then onto its
 * winner's page. It checks that page's three tabs against the server's seeded data: the rounds
 * joined, the goods won, and the posts web view. The list helper reaches each ViewPager page
 * through the fragment tag the pager gives it. The test relies on the seeded player 9003 and on
 * round "11".
 */
package cn.torvozo.msshop.ui.purchase;

import static cn.torvozo.msshop.ui.purchase.OneBuyFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** Another player's page, reached from a winner: the rounds joined, the goods won, the show-order posts. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUserActivityTest {

    private ShopServer server;
    /**
     * The server's one-buy part, read to build the expected list of goods won.
     */
    private OneBuyApi oneBuy;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        oneBuy = server.part(OneBuyApi.class);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so tab 0
     * is the joins and tab 1 the goods won. The page must already exist, or getView on a null
     * fragment throws.
     */
    private static ListView list(PurchaseUserActivity user, int tab) {
        View page = user.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.rlv_common)).getRefreshableView();
    }

    @Test
    public void winnersPageShowsJoinsWinsAndPosts() {
        // the seeded player 9003 filled the cup's first round alone, joined the charger and the earphones
        MainActivity main = TestSupport.openOneBuyTab();
        main.findViewById(R.id.tv_new_introduce).performClick();
        PurchaseLastActivity last = TestSupport.next(PurchaseLastActivity.class);
        ListView rounds = OneBuyFixture.list(last);
        // Two revealed rounds are expected before one is clicked.
        TestSupport.waitFor("the revealed rounds", () -> texts(rounds, R.id.tv_name).size() == 2);
        // Position getHeaderViewsCount() is the first data row, past any header views.
        rounds.performItemClick(null, rounds.getHeaderViewsCount(), 0);
        PurchaseProductDetailActivity detail = TestSupport.next(PurchaseProductDetailActivity.class);
        TestSupport.waitFor("the winner", () -> detail.findViewById(R.id.ll_end).isShown());
        detail.findViewById(R.id.iv_winner).performClick();
        PurchaseUserActivity user = TestSupport.next(PurchaseUserActivity.class);
        // The winner's page shows the player's mobile number in full as the name.
        assertEquals("13933334444", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());

        // joins, the last joined first, each in its state
        ListView joins = list(user, 0);
        TestSupport.waitFor("the joins", () -> texts(joins, R.id.tv_name).size() == 3);
        assertEquals("第1期  无线蓝牙耳机", texts(joins, R.id.tv_name).get(0));
        assertEquals("第1期  不锈钢保温杯", texts(joins, R.id.tv_name).get(1));
        assertEquals("第1期  华星 快充充电器", texts(joins, R.id.tv_name).get(2));
        // Builds row 0 from the wrapped adapter directly, which gives its view without depending
        // on the list's layout.
        View open = ((WrapperListAdapter) joins.getAdapter()).getWrappedAdapter().getView(0, null, joins);
        assertEquals(View.VISIBLE, open.findViewById(R.id.rl_start).getVisibility());
        assertEquals("本期参与：150人次", ((TextView) open.findViewById(R.id.tv_join_number)).getText().toString());
        // In the joins list the winner's mobile is shown with its middle four digits masked.
        assertEquals("获得者：139****4444", texts(joins, R.id.tv_join).get(1));

        // the goods won, the last first
        user.findViewById(R.id.tv_product).performClick();
        assertEquals(1, ((ViewPager) user.findViewById(R.id.vp_order)).getCurrentItem());
        // Each closed round won by 9003 is added at the front, so the expected list is the map's
        // iteration order reversed. The equals below then needs the screen to show exactly these
        // names in that order.
        List<String> won = new ArrayList<String>();
        for (OneBuyApi.Round round : oneBuy.rounds.values()) {
            if (round.closed() && round.winner.authorid.equals("9003")) {
                won.add(0, "第1期  " + round.goods.name);
            }
        }
        ListView wins = list(user, 1);
        TestSupport.waitFor("the goods won", () -> texts(wins, R.id.tv_name).equals(won));
        // The lucky number of round "11" must be among the won rows.
        assertTrue(texts(wins, R.id.tv_number).contains("幸运号码：" + oneBuy.rounds.get("11").awardcode));

        // the posts: the show-order pages of this player
        user.findViewById(R.id.tv_sai).performClick();
        WebView posts = (WebView) user.findViewById(R.id.wv_loading);
        // The posts tab loads a URL into its WebView; the shadow records the last one, which must
        // ask for 9003's post list with mypost=0.
        String url = shadowOf(posts).getLastLoadedUrl();
        assertTrue(url, url.contains("a=postlist&userid=9003&mypost=0"));
    }
}
