/*
 * Opens the one-buy tab on a local shop server and follows two of its entries. The first is the
 * all-goods grid, filtered with the type and sort drop-downs. The second is the list of latest
 * revealed rounds. Rows are read through OneBuyFixture.texts, and waits poll until the server's
 * replies fill them. The oneBuy part changes round state before the screens load, so the lists
 * show those changes.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshGridView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** From the one-buy tab: all goods by type and sort, and the latest revealed rounds. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGoodsTest {

    private ShopServer server;
    /**
     * The server's one-buy part, used to join rounds and read seeded rounds directly.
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

    @Test
    public void allGoodsByTypeAndSort() {
        MainActivity main = TestSupport.openOneBuyTab();
        main.findViewById(R.id.tv_all_product).performClick();
        PurchaseAllProductActivity all = TestSupport.next(PurchaseAllProductActivity.class);
        AbsListView goods = ((PullToRefreshGridView) all.findViewById(R.id.glv_common)).getRefreshableView();
        // The first page holds 10 goods.
        TestSupport.waitFor("the first page of all goods", () -> OneBuyFixture.texts(goods, R.id.tv_name).size() == 10);
        TextView type = (TextView) all.findViewById(R.id.tv_all);
        // Lets pending server replies settle before the drop-downs are used.
        TestSupport.waitForReplies();

        // the types drop down; one of them lists its goods, an odd count padded to full rows
        all.findViewById(R.id.rl_all).performClick();
        // The same lv_sort list serves both the type and the sort drop-down, which is why choices
        // is reused below.
        ListView choices = (ListView) all.findViewById(R.id.lv_sort);
        assertEquals(View.VISIBLE, choices.getVisibility());
        assertEquals(Arrays.asList("全部分类", "手机数码", "服饰鞋包", "居家生活"), OneBuyFixture.texts(choices, R.id.tv_name));
        // Position 3 is the fourth choice, the last type listed.
        choices.performItemClick(null, 3, 3);
        assertEquals("居家生活", type.getText().toString());
        TestSupport.waitFor("the type's goods", () -> OneBuyFixture.texts(goods, R.id.tv_name)
                .equals(Arrays.asList("智能电饭煲", "不锈钢保温杯", "空气净化器", "")));
        // a cell that showed a goods, reused for the blank filler: its 参与 opens no chooser
        ListAdapter cells = goods.getAdapter();
        // getView(3) is handed the view built for position 0 as its convertView, so the blank
        // filler reuses a goods cell; tapping its join must start nothing.
        cells.getView(3, cells.getView(0, null, goods), goods).findViewById(R.id.tv_join).performClick();
        // Runs posted work, so any activity start would be recorded before the check.
        TestSupport.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        all.findViewById(R.id.rl_sort).performClick();
        // The fourth sort choice orders by value, highest first.
        choices.performItemClick(null, 3, 3);
        assertEquals("价值(由高到低)", ((TextView) all.findViewById(R.id.tv_sort)).getText().toString());
        TestSupport.waitFor("the type's goods by shares, most first", () -> OneBuyFixture.texts(goods, R.id.tv_name)
                .equals(Arrays.asList("空气净化器", "智能电饭煲", "不锈钢保温杯", "")));
    }

    /**
     * Three revealed rounds: the card filled here, still counting down, then the two seeded rounds
     * with their winners.
     */
    @Test
    public void latestRevealedShowWinnersAndCountdowns() throws Exception {
        // the phone card fills now: revealed in three minutes; the seeded cup and charger are revealed
        oneBuy.join(oneBuy.goods.get("6").current, "7", "13712345678", "", 50);
        // Seeded round 11 supplies the winner name and award code the rows must show.
        OneBuyApi.Round cup = oneBuy.rounds.get("11");

        MainActivity main = TestSupport.openOneBuyTab();
        main.findViewById(R.id.tv_new_introduce).performClick();
        PurchaseLastActivity last = TestSupport.next(PurchaseLastActivity.class);
        ListView list = OneBuyFixture.list(last);
        // Three rows: the just-filled card and the two seeded rounds.
        TestSupport.waitFor("the revealed rounds", () -> OneBuyFixture.texts(list, R.id.tv_name).size() == 3);

        assertEquals(Arrays.asList("第1期   50元话费充值卡", "第1期   不锈钢保温杯", "第1期   华星 快充充电器"),
                OneBuyFixture.texts(list, R.id.tv_name));
        // The list's adapter is wrapped, so the inner adapter builds row 0 directly to read its
        // countdown views.
        View counting = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, counting.findViewById(R.id.rl_ing).getVisibility());
        // The reveal is three minutes away, so a freshly built row reads 02:5x.
        assertTrue(((TextView) counting.findViewById(R.id.tv_time)).getText().toString().startsWith("02:5"));
        assertEquals("获得者：" + cup.winner.username, OneBuyFixture.texts(list, R.id.tv_winner).get(1));
        assertEquals("幸运号码：" + cup.awardcode, OneBuyFixture.texts(list, R.id.tv_number).get(1));
        // The cup round's row shows a join count of 49.
        assertEquals("本次参与：49人次", OneBuyFixture.texts(list, R.id.tv_join).get(1));
    }
}
