/*
 * Follows a round's detail screen and its sub-pages on a local shop server. The first test fills
 * the phone card round with two joins and sets a long reveal delay. It opens the detail from the
 * latest list, then moves the round's opentime close and pulls to refresh, so the countdown
 * reaches the winner. The compute, code, record and past-winner pages are then checked against the
 * server's round data. The second test opens the detail by goods id and by a round id the server
 * does not know.
 */
package cn.torvozo.msshop.ui.purchase;

import static cn.torvozo.msshop.ui.purchase.OneBuyFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** A round's detail: countdown to the reveal, the winner, how the code was worked out, joins and codes, past winners. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseProductDetailTest {

    private ShopServer server;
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
    public void filledRoundCountsDownToItsWinnerAndShowsHowAndWho() throws Exception {
        // Ten minutes, so the countdown below reads as hours:minutes:seconds starting with 00.
        oneBuy.revealDelayMs = 600000;
        OneBuyApi.Round card = oneBuy.goods.get("6").current;
        // 20 + 30 shares fill the round's 50, which starts the reveal delay.
        oneBuy.join(card, "7", "13712345678", "", 20);
        oneBuy.join(card, "8", "小李", "", 30);

        MainActivity main = TestSupport.openOneBuyTab();
        main.findViewById(R.id.tv_new_introduce).performClick();
        PurchaseLastActivity last = TestSupport.next(PurchaseLastActivity.class);
        ListView rounds = OneBuyFixture.list(last);
        TestSupport.waitFor("the revealed rounds", () -> texts(rounds, R.id.tv_name).size() == 3);
        // Position = header count selects the first data row, the card filled above.
        rounds.performItemClick(null, rounds.getHeaderViewsCount(), 0);
        PurchaseProductDetailActivity detail = TestSupport.next(PurchaseProductDetailActivity.class);

        TestSupport.waitFor("the countdown", () -> detail.findViewById(R.id.rl_ing).isShown()
                && TestSupport.text(detail, R.id.tv_time).matches("0\\d:\\d\\d:\\d\\d"));
        assertEquals("第1期  50元话费充值卡", TestSupport.text(detail, R.id.tv_name));
        // a second from the reveal, pulled down: the countdown runs out to the winner
        card.opentime = System.currentTimeMillis() + 1000;
        TestSupport.pullDown(detail.findViewById(R.id.header));
        TestSupport.waitFor("the reveal", () -> detail.findViewById(R.id.ll_end).isShown());
        String winner = card.winner.username;
        // An 11-character name is masked as its first 3 characters, ****, and the last 4 (from
        // index 7), e.g. 13712345678 becomes 137****5678; other names show as they are.
        assertEquals(winner.length() == 11 ? winner.substring(0, 3) + "****" + winner.substring(7) : winner,
                TestSupport.text(detail, R.id.tv_phone));
        String code = TestSupport.text(detail, R.id.tv_number);
        assertEquals(String.valueOf(card.awardcode), code);
        assertEquals("本期参与" + card.buynumOf(card.winner.authorid) + "人次", TestSupport.text(detail, R.id.tv_join_number));

        // how: the times summed (HHmmssSSS) modulo the 50 shares, plus 10000001
        detail.findViewById(R.id.tv_compute).performClick();
        PurchaseComputeDetailActivity compute = TestSupport.next(PurchaseComputeDetailActivity.class);
        ListView times = (ListView) compute.findViewById(R.id.lv_compute);
        // The compute page lists one time per join on the server.
        TestSupport.waitFor("the summed joins", () -> texts(times, R.id.tv_number).size() == oneBuy.joins.size());
        long sum = 0;
        for (String time : texts(times, R.id.tv_number)) {
            sum += Long.parseLong(time);
        }
        // For example, a sum of 1234567 gives 1234567 % 50 = 17, so the code is 10000018.
        assertEquals(String.valueOf(sum % 50 + 10000001), code);
        assertTrue(TestSupport.text(compute, R.id.tv_detail).endsWith(sum + "%50(取余)+10000001\n=" + code));

        // who: the winner's codes hold the lucky one
        detail.findViewById(R.id.tv_join_detail).performClick();
        PurchaseProductJoinRecordDetailActivity codes = TestSupport.next(PurchaseProductJoinRecordDetailActivity.class);
        ListView joins = OneBuyFixture.list(codes);
        // The winner joined once, so there is one row.
        TestSupport.waitFor("the winner's joins", () -> texts(joins, R.id.tv_number).size() == 1);
        assertEquals("本期参与：" + card.buynumOf(card.winner.authorid) + "人次", TestSupport.text(codes, R.id.tv_number));
        joins.performItemClick(null, joins.getHeaderViewsCount(), 0);
        // The inner adapter builds the first row so its fl_code children can be read.
        View shown = ((android.widget.WrapperListAdapter) joins.getAdapter()).getWrappedAdapter().getView(0, null, joins);
        assertTrue(childTexts((android.view.ViewGroup) shown.findViewById(R.id.fl_code)).contains(code));

        // the round's joins, the last first
        detail.findViewById(R.id.rl_record).performClick();
        PurchaseProductJoinRecordActivity records = TestSupport.next(PurchaseProductJoinRecordActivity.class);
        ListView all = OneBuyFixture.list(records);
        TestSupport.waitFor("the joins", () -> texts(all, R.id.tv_phone).size() == 2);
        // Most recent first: 小李's 30 shares, then the masked number's 20.
        assertEquals(Arrays.asList("小李", "137****5678"), texts(all, R.id.tv_phone));
        assertEquals(Arrays.asList("购了30人次", "购了20人次"), texts(all, R.id.tv_number));

        // the goods' past winners
        detail.findViewById(R.id.rl_last).performClick();
        PurchaseProductLastWinnerActivity winners = TestSupport.next(PurchaseProductLastWinnerActivity.class);
        ListView past = OneBuyFixture.list(winners);
        TestSupport.waitFor("the past winners", () -> texts(past, R.id.tv_winner).size() == 1);
        // The past-winner row repeats the masked name shown on the detail screen.
        assertEquals("获得者：" + TestSupport.text(detail, R.id.tv_phone), texts(past, R.id.tv_winner).get(0));
        assertEquals("幸运号码：" + code, texts(past, R.id.tv_number).get(0));
    }

    /** The texts of a group's text views. */
    private static List<String> childTexts(android.view.ViewGroup group) {
        // Casts every child to TextView, so any other child type makes it throw.
        List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void openRoundByProductIdAndUnknownRound() {
        // a product's open round, as search results and the web pages open it
        Intent byProduct = new Intent(RuntimeEnvironment.getApplication(), PurchaseProductDetailActivity.class)
                .putExtra("goodsid", "1002");
        PurchaseProductDetailActivity detail = Robolectric.buildActivity(PurchaseProductDetailActivity.class, byProduct)
                .setup().get();
        // the page's parts show under the loading tips until the round is in
        TestSupport.waitFor("the open round", () -> !detail.findViewById(R.id.tl_loading).isShown()
                && detail.findViewById(R.id.ll_start).isShown());
        assertEquals("第2期  华星 快充充电器", TestSupport.text(detail, R.id.tv_name));
        // The round has 49 shares left.
        assertEquals("剩余人次：49", TestSupport.text(detail, R.id.tv_left));
        assertEquals("立即参与", TestSupport.text(detail, R.id.btn_enter));

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), PurchaseProductDetailActivity.class)
                .putExtra("id", "999");
        PurchaseProductDetailActivity missing = Robolectric.buildActivity(PurchaseProductDetailActivity.class, unknown)
                .setup().get();
        TestSupport.waitFor("the failure tip", () -> missing.findViewById(R.id.layout_load_faile).isShown());
    }
}
