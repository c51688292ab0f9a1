/*
 * Drives the prize screens against a local shop server that each test starts fresh. setUp logs a
 * user in, has OneBuyFixture make them win a round, and opens the prize list the way the me tab
 * does. Each test taps the first prize through openPrize and builds the status screen from the
 * intent that tap started. It then plays each follow-on screen by hand and hands results back with
 * receiveResult, since Robolectric only records started activities and never runs them. Assertions
 * compare the screens' text with the award that the server's OneBuyMyApi holds for the shared
 * round id.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.ui.address.AddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.OneBuyApi;
import shopserver.OneBuyMyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** My prizes: the list, a prize's status, its address and receipt, or its resale. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAccountProductTest {

    /**
     * Started in setUp and stopped in tearDown; tests read and change award state through its
     * OneBuyMyApi part.
     */
    private ShopServer server;
    /**
     * The won round: its id keys every award lookup and is the extra that openPrize expects the
     * status screen to receive.
     */
    private OneBuyApi.Round round;
    /**
     * Kept so the status screen's result can be delivered back to the list at the end of the first
     * test.
     */
    private PurchaseAccountProductActivity prizes;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Users.User user = TestSupport.login(server, "13800001501", "secret1");
        // The win has to exist before the list is built, so that the list's first row is this
        // prize.
        round = OneBuyFixture.win(server, user);
        Intent open = TestSupport.fromMeTab(R.id.ll_purchase_goods, PurchaseAccountProductActivity.class);
        // setup() runs the activity through resume, which starts the list's load from the server.
        prizes = Robolectric.buildActivity(PurchaseAccountProductActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Full life of a prize: address picked and confirmed, shipped by the server, receipt
     * confirmed, and the list updated from the status screen's result.
     */
    @Test
    public void addressConfirmedThenReceived() throws Exception {
        ShadowActivity.IntentForResult open = openPrize();
        PurchaseAccountProductStatusActivity status = status(open.intent);
        assertEquals("待发货", TestSupport.text(status, R.id.tv_status));
        // The confirm button stays hidden until an address has been saved.
        assertEquals(View.GONE, status.findViewById(R.id.tv_sure).getVisibility());

        status.findViewById(R.id.tv_set_address).performClick();
        // The request intent returned here is the one receiveResult must match for the status
        // screen to accept the answer.
        ShadowActivity.IntentForResult pick = TestSupport.startedForResult(AddressActivity.class);
        AddressData address = new AddressData();
        address.shman = "张三";
        address.shphone = "13800001501";
        address.shprovince = "广东省";
        address.shcity = "深圳市";
        address.shcounty = "南山区";
        address.shaddress = "科技园1号";
        // the address book answers the picked address with result code 101
        shadowOf(status).receiveResult(pick.intent, 101, new Intent().putExtra("data", address));
        // Saving goes through the server asynchronously, so the confirm button turning visible is
        // the signal that it finished.
        TestSupport.waitFor("the saved address", () -> status.findViewById(R.id.tv_sure).getVisibility() == View.VISIBLE);
        // Province, city, county and street are joined with no separators between them.
        assertEquals("收货地址：广东省深圳市南山区科技园1号", TestSupport.text(status, R.id.tv_receive_address));

        status.findViewById(R.id.tv_sure).performClick();
        // Confirming opens a dialog, and only its sure button sends the confirmation to the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        TestSupport.waitFor("the confirmed address", () -> status.findViewById(R.id.tv_sure).getVisibility() == View.GONE);
        OneBuyMyApi my = server.part(OneBuyMyApi.class);
        assertTrue(my.awards.get(round.id).addressConfirmed);

        // The shipment is made on the server side, so a new status screen is built; the old one
        // still shows what it loaded before.
        my.ship(round.id, "顺丰速运", "SF1001");
        PurchaseAccountProductStatusActivity shipped = status(open.intent);
        assertEquals("已发货", TestSupport.text(shipped, R.id.tv_status));
        // Carrier and tracking number are separated by two spaces.
        assertEquals("顺丰速运  SF1001", TestSupport.text(shipped, R.id.tv_exper));
        shipped.findViewById(R.id.tv_receive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        TestSupport.waitFor("the receipt", () -> "已完成".equals(TestSupport.text(shipped, R.id.tv_status)));
        // The server stores the receipt as award state 2.
        assertEquals(2, my.awards.get(round.id).state);

        // Back finishes the status screen with a result; that result intent is passed to the list
        // as RESULT_OK, and the list must change its first row's order state from it.
        shipped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(prizes).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(shipped).getResultIntent());
        assertEquals("已收货", ((PurchaseProductEnitity) OneBuyFixture.list(prizes).getItemAtPosition(0)).getOrder_state());
    }

    @Test
    public void resoldAtNoMoreThanItsCost() throws Exception {
        PurchaseAccountProductStatusActivity status = status(openPrize().intent);
        status.findViewById(R.id.tv_switch).performClick();
        ShadowActivity.IntentForResult resell = TestSupport.startedForResult(PurchaseAccountProductSwitchActivity.class);
        PurchaseAccountProductSwitchActivity sale = Robolectric
                .buildActivity(PurchaseAccountProductSwitchActivity.class, resell.intent).setup().get();
        EditText price = (EditText) sale.findViewById(R.id.et_price);
        // 60 is above the prize's cost of 50.0, so a toast refuses it and nothing is started.
        price.setText("60");
        sale.findViewById(R.id.btn_submit).performClick();
        assertEquals("售价不可高于50.0元", ShadowToast.getTextOfLatestToast());
        // 45.5 is below the cost, and a decimal price is accepted.
        price.setText("45.5");
        sale.findViewById(R.id.btn_submit).performClick();

        // no bank card yet: the tip page says so, and its button closes the resale
        ShadowActivity.IntentForResult tipIntent = TestSupport.startedForResult(PurchaseAccountProductSwitchTipActivity.class);
        // The sale screen passes type 2 to the tip page for this case.
        assertEquals(2, tipIntent.intent.getIntExtra("type", 0));
        PurchaseAccountProductSwitchTipActivity tip = Robolectric
                .buildActivity(PurchaseAccountProductSwitchTipActivity.class, tipIntent.intent).setup().get();
        tip.findViewById(R.id.btn_sure).performClick();
        // Results go back one screen at a time: tip to sale, then sale to status, and each
        // receiver finishes.
        shadowOf(sale).receiveResult(tipIntent.intent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        assertTrue(sale.isFinishing());
        shadowOf(status).receiveResult(resell.intent, shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
        assertTrue(status.isFinishing());

        // The resale is recorded even though the flow ended on the tip page; the price is kept as
        // the typed string.
        OneBuyMyApi.Award award = server.part(OneBuyMyApi.class).awards.get(round.id);
        assertTrue(award.resale);
        assertEquals("45.5", award.saleprice);
        // A status screen opened with only the round id now shows the reselling text.
        assertEquals("转卖中", TestSupport.text(status(new Intent().putExtra("onebuylist_id", round.id)), R.id.tv_wait_text));
    }

    @Test
    public void aPriceOfOnlyADotIsRefused() throws Exception {
        PurchaseAccountProductStatusActivity status = status(openPrize().intent);
        status.findViewById(R.id.tv_switch).performClick();
        PurchaseAccountProductSwitchActivity sale = Robolectric.buildActivity(PurchaseAccountProductSwitchActivity.class,
                TestSupport.startedForResult(PurchaseAccountProductSwitchActivity.class).intent).setup().get();
        // the user types only a dot as the price and submits
        ((EditText) sale.findViewById(R.id.et_price)).setText(".");
        sale.findViewById(R.id.btn_submit).performClick();
        // The price is refused locally: the sale screen stays open and the server's resale flag
        // stays false.
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        assertFalse(sale.isFinishing());
        assertFalse(server.part(OneBuyMyApi.class).awards.get(round.id).resale);
    }

    /** The first prize of the list, tapped: the status screen's intent. */
    private ShadowActivity.IntentForResult openPrize() {
        // Waits for more than one row before reading, because the list fills asynchronously from
        // the server.
        ListView list = OneBuyFixture.list(prizes);
        TestSupport.waitFor("the prizes", () -> list.getCount() > 1);
        PurchaseProductEnitity prize = (PurchaseProductEnitity) list.getItemAtPosition(0);
        // The first row must be setUp's round, still waiting to ship.
        assertEquals(round.id, prize.getOnebuylist_id());
        assertEquals("待发货", prize.getOrder_state());
        // Tapping position 0 with a null view is enough to fire the list's item listener.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = TestSupport.startedForResult(PurchaseAccountProductStatusActivity.class);
        // The status screen learns which prize it shows only from this extra.
        assertEquals(round.id, open.intent.getStringExtra("onebuylist_id"));
        return open;
    }

    /**
     * Builds a status screen for an intent and waits until tv_status is non-empty, meaning its
     * server data arrived; tests call it again after each server-side change because a built
     * screen keeps its old state.
     */
    private static PurchaseAccountProductStatusActivity status(Intent intent) {
        PurchaseAccountProductStatusActivity status = Robolectric
                .buildActivity(PurchaseAccountProductStatusActivity.class, intent).setup().get();
        TestSupport.waitFor("the prize's status", () -> !TestSupport.text(status, R.id.tv_status).isEmpty());
        return status;
    }
}
