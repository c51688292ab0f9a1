package cn.torvozo.msshop.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseChargeActivity;
import cn.torvozo.msshop.ui.purchase.PurchasePayActivity;
import shopserver.OneBuyApi;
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
        PurchaseChargeActivity charge = Robolectric.buildActivity(PurchaseChargeActivity.class, new Intent()).setup().get();
        charge.findViewById(R.id.tv_number_3).performClick();
        int before = WXAPIFactory.SENT.size();
        charge.findViewById(R.id.btn_pay).performClick(); // WeChat is the default pay way
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 1);
        assertTrue(WXAPIFactory.SENT.get(before) instanceof PayReq);

        WXPayEntryActivity entry = TestSupport.next(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        TestSupport.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());

        // an order paid by WeChat afterwards gets its own answer on the entry screen
        String payorderid = OrderFixture.placeOrder(server, AppDataCache.getInstance(charge).getAuthorid(), "1002/100201");
        OrderActivity form = Robolectric.buildActivity(OrderActivity.class, new Intent(charge, OrderActivity.class)
                .putExtra("type", "edit").putExtra("data", payorderid)).setup().get();
        TestSupport.waitFor("the order", () -> TestSupport.texts(form.getWindow().getDecorView()).contains("共1件商品"));
        form.findViewById(R.id.rl_three).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 2);
        entry = TestSupport.next(WXPayEntryActivity.class);
        assertFalse(entry.isFinishing());
        assertEquals("支付错误!", ((TextView) entry.findViewById(R.id.tv_paytip)).getText().toString());
    }

    @Test
    public void oneBuyPaymentAnswerGoesBackToThePayScreen() throws Exception {
        TestSupport.login(server, "13800001202", "secret2");
        OneBuyApi.Round round = server.part(OneBuyApi.class).rounds.values().iterator().next();
        // the round as the size choice hands it on, one share, no wallet money: WeChat is picked
        PurchaseProductEnitity product = new PurchaseProductEnitity();
        product.setOnebuylist_id(round.id);
        product.setName(round.goods.name);
        PurchasePayActivity pay = Robolectric.buildActivity(PurchasePayActivity.class,
                new Intent().putExtra("product", product).putExtra("number", 1)).setup().get();
        int before = WXAPIFactory.SENT.size();
        pay.findViewById(R.id.btn_pay).performClick();
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 1);

        WXPayEntryActivity entry = TestSupport.next(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        TestSupport.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}
