/*
 * Follows joining the phone card round from the share chooser through the pay screen to the result
 * screens, against a local shop server where the user's wallet holds 100. Helpers build on each
 * other: openChooser builds the chooser from the tab's join intent, chooseTwoShares picks two
 * shares and builds the pay screen, and payTwoShares pays from the wallet and returns the result
 * screen's intent. The app never completes a payment here, so tests call markPaid on the server
 * themselves. They also fill the round in between to check the codes, share counts, balance and
 * refusals.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.view.flowlayout.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.OneBuyApi;
import shopserver.OneBuyMyApi;
import shopserver.ShopServer;
import shopserver.Users;
import shopserver.WalletApi;

/** Joining a round: shares chosen, the order paid from the wallet (never paid here), the result. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePayTest {

    /**
     * Fresh per test, so its orders map starts empty.
     */
    private ShopServer server;
    private Users.User user;
    /**
     * The phone card's current round; its buynum shows whether any shares were actually bought.
     */
    private OneBuyApi.Round round;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "13800001301", "secret1");
        // The balance is set to 100 so the wallet channel can be chosen.
        server.part(WalletApi.class).setBalance(user.authorid, 100);
        round = server.part(OneBuyApi.class).goods.get("6").current;
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void paidOrderShowsItsCodes() throws Exception {
        Intent result = payTwoShares();
        // The result intent carries the order id under "order".
        OneBuyMyApi.Order order = server.part(OneBuyMyApi.class).orders.get(result.getStringExtra("order"));
        // Marked paid before the result screen is built, so its first load finds the order paid.
        server.part(OneBuyMyApi.class).markPaid(order.id);

        PurchasePaySuccessActivity success = Robolectric.buildActivity(PurchasePaySuccessActivity.class, result)
                .setup().get();
        FlowLayout codes = (FlowLayout) success.findViewById(R.id.fl_code);
        // One code per share, shown in the order of the join's codes.
        TestSupport.waitFor("the codes", () -> codes.getChildCount() == 2);
        assertEquals(String.valueOf(order.join.codes.get(0)), ((TextView) codes.getChildAt(0)).getText().toString());
        assertEquals(String.valueOf(order.join.codes.get(1)), ((TextView) codes.getChildAt(1)).getText().toString());
        assertEquals("购买人次:2", ((TextView) success.findViewById(R.id.tv_number)).getText().toString());
        // Shares count toward the round only once the order is paid; compare the unpaid test,
        // where it stays 0.
        assertEquals(2, round.buynum());
    }

    @Test
    public void unpaidOrderWaitsForItsResultThenFindsTheRoundFull() throws Exception {
        Intent result = payTwoShares();
        PurchasePaySuccessActivity success = Robolectric.buildActivity(PurchasePaySuccessActivity.class, result)
                .setup().get();
        // While the order is unpaid, the result screen shows this waiting tip inside its
        // load-failure layout.
        TestSupport.waitFor("the waiting tip", () -> success.findViewById(R.id.layout_load_faile).isShown()
                && TestSupport.text(success, R.id.tv_loading_wrong).equals("正在获取支付结果...点击刷新支付状态"));
        assertEquals(0, round.buynum());
        // The wallet is not charged while the order is unpaid.
        assertEquals(100, server.part(WalletApi.class).balance(user.authorid), 0);

        // another player fills the round before the payment comes through: the retry finds no codes left
        server.part(OneBuyApi.class).join(round, "9001", "13811112222", "", round.goods.totalnum);
        server.part(OneBuyMyApi.class).markPaid(result.getStringExtra("order"));
        // Tapping the failure layout retries; this time the screen finishes and opens the failed
        // screen.
        success.findViewById(R.id.layout_load_faile).performClick();
        TestSupport.waitFor("the result", success::isFinishing);
        PurchasePayFailedActivity failed = TestSupport.next(PurchasePayFailedActivity.class);
        assertEquals("(第" + round.index + "期) 50元话费充值卡", TestSupport.text(failed, R.id.tv_name));
        assertEquals("您所购买的期次的点购码已被抢光\n新一期火爆进行中", TestSupport.text(failed, R.id.tv_tip));
    }

    @Test
    public void alipayIsDeclined() throws Exception {
        PurchasePayActivity pay = chooseTwoShares();
        ((CheckBox) pay.findViewById(R.id.cb_alipay)).setChecked(true);
        // PayTask.ORDERS records each Alipay request, so exactly one more is expected after the
        // tap.
        int before = PayTask.ORDERS.size();
        pay.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitForToast("支付失败");
        assertEquals(before + 1, PayTask.ORDERS.size());
        // The order this tap created: it is on Alipay and unpaid, the pay screen stays open, and
        // the round gains no shares.
        OneBuyMyApi.Order order = server.part(OneBuyMyApi.class).orders.values().iterator().next();
        assertEquals("alipay", order.paychannel);
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());
        assertEquals(0, round.buynum());
    }

    @Test
    public void moreSharesThanAreLeftAreRefused() throws Exception {
        PurchaseSizeChooseActivity choose = openChooser();
        choose.findViewById(R.id.btn_plus).performClick();
        // meanwhile another player buys all but one share
        server.part(OneBuyApi.class).join(round, "9001", "13811112222", "", round.goods.totalnum - 1);
        choose.findViewById(R.id.btn_sure).performClick();
        // the loading dialog that shows first has a message view too
        assertEquals("本期点购码剩余不足，请刷新再购买！", ((TextView) TestSupport.dialog("本期点购码剩余不足")
                .findViewById(R.id.tv_message)).getText().toString());
        // Neither a pay screen nor an order follows the refusal.
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertTrue(server.part(OneBuyMyApi.class).orders.isEmpty());
    }

    @Test
    public void typingZeroSharesMakesItOne() throws Exception {
        PurchaseSizeChooseActivity choose = openChooser();
        choose.findViewById(R.id.btn_plus).performClick();
        // the user types 0 as the number of shares: it becomes one share at one share's price
        ((EditText) choose.findViewById(R.id.et_num)).setText("0");
        assertEquals("1", TestSupport.text(choose, R.id.et_num));
        assertEquals("总金额： ¥ 1.00", TestSupport.text(choose, R.id.tv_price));
    }

    /** The one-buy tab's 参与 button of the phone card: the share chooser. */
    private PurchaseSizeChooseActivity openChooser() {
        // OneBuyFixture.joinFromTab returns the intent that the card's join button on the tab
        // starts.
        Intent open = OneBuyFixture.joinFromTab("50元话费充值卡");
        PurchaseSizeChooseActivity choose = Robolectric.buildActivity(PurchaseSizeChooseActivity.class, open).setup()
                .get();
        // The chooser opens at one share.
        assertEquals("1", ((EditText) choose.findViewById(R.id.et_num)).getText().toString());
        return choose;
    }

    /** Two shares chosen: the pay screen. */
    private PurchasePayActivity chooseTwoShares() {
        PurchaseSizeChooseActivity choose = openChooser();
        choose.findViewById(R.id.btn_plus).performClick();
        choose.findViewById(R.id.btn_sure).performClick();
        // The chooser finishes only after an asynchronous step, so the test waits before reading
        // the started pay intent.
        TestSupport.waitFor("the pay screen", choose::isFinishing);
        Intent payIntent = TestSupport.started(PurchasePayActivity.class);
        // The chosen count reaches the pay screen as the "number" extra.
        assertEquals(2, payIntent.getIntExtra("number", 0));
        return Robolectric.buildActivity(PurchasePayActivity.class, payIntent).setup().get();
    }

    /** Two shares chosen and paid from the wallet: the intent of the pay result screen. */
    private Intent payTwoShares() {
        PurchasePayActivity pay = chooseTwoShares();
        // The wallet channel is checked by default.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_tfb)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();
        // A wallet payment finishes the pay screen and starts the result screen.
        TestSupport.waitFor("the payment", pay::isFinishing);
        Intent result = TestSupport.started(PurchasePaySuccessActivity.class);
        return result;
    }
}
