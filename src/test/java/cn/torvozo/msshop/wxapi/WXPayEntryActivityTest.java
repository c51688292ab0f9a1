package cn.torvozo.msshop.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.OrderFixture;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.purchase.OneBuyFixture;
import cn.torvozo.msshop.ui.purchase.PurchaseChargeActivity;
import cn.torvozo.msshop.ui.purchase.PurchasePayActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseSizeChooseActivity;
import shopserver.ShopServer;

/** WeChat pay answers: the entry screen hands a recharge's or a one-buy payment's result to the screen that paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void rechargeAnswerGoesBackToTheChargeScreenOnly() throws Exception {
        TestSupport.login(server, "13800001201", "secret1");
        PurchaseChargeActivity charge = Robolectric.buildActivity(PurchaseChargeActivity.class,
                TestSupport.fromMeTab(R.id.btn_charge, PurchaseChargeActivity.class)).setup().get();
        charge.findViewById(R.id.tv_number_3).performClick();
        // SENT is static and still holds requests from earlier tests, so every count here is taken
        // relative to its size before the click.
        int before = WXAPIFactory.SENT.size();
        charge.findViewById(R.id.btn_pay).performClick(); // WeChat is the default pay way
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 1);
        assertTrue(WXAPIFactory.SENT.get(before) instanceof PayReq);

        WXPayEntryActivity entry = TestSupport.next(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        // Running pending main-thread work lets the toast appear before its text is read.
        TestSupport.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The decline must not close the charge screen.
        assertFalse(charge.isFinishing());

        // an order paid by WeChat afterwards gets its own answer on the entry screen
        OrderFixture.placeOrder(server, AppDataCache.getInstance(charge).getAuthorid(), "1002/100201");
        OrderActivity form = OrderFixture.payForm();
        // The order form's rl_three choice followed by submit sends the second PayReq, hence
        // before + 2.
        form.findViewById(R.id.rl_three).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 2);
        // Unlike the recharge, this entry screen stays open and puts its error text in tv_paytip.
        entry = TestSupport.next(WXPayEntryActivity.class);
        assertFalse(entry.isFinishing());
        assertEquals("支付错误!", ((TextView) entry.findViewById(R.id.tv_paytip)).getText().toString());
    }

    @Test
    public void oneBuyPaymentAnswerGoesBackToThePayScreen() throws Exception {
        TestSupport.login(server, "13800001202", "secret2");
        // one share chosen from the one-buy tab, no wallet money: WeChat is picked
        PurchaseSizeChooseActivity choose = Robolectric.buildActivity(PurchaseSizeChooseActivity.class,
                OneBuyFixture.joinFromTab("50元话费充值卡")).setup().get();
        // btn_sure finishes the share chooser once it has started the pay screen, which is then
        // built from that started intent.
        choose.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitFor("the pay screen", choose::isFinishing);
        PurchasePayActivity pay = Robolectric.buildActivity(PurchasePayActivity.class,
                TestSupport.started(PurchasePayActivity.class)).setup().get();
        int before = WXAPIFactory.SENT.size();
        pay.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 1);

        WXPayEntryActivity entry = TestSupport.next(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        TestSupport.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // As with the recharge, only the entry screen closes, and the pay screen is still open
        // after the failure toast.
        assertFalse(pay.isFinishing());
    }
}
