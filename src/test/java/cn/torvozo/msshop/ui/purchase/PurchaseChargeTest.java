/*
 * Checks the wallet recharge screen against a local shop server that is started and stopped around
 * each test. One test picks a preset amount and Alipay, then expects the server to record the
 * charge while the payment fails with a toast and the screen stays open. The other types an amount
 * below one and expects a refusal before any charge reaches the server.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.OneBuyMyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** Recharging the one-buy wallet: the order is made, the payment never goes through. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChargeTest {

    /**
     * A fresh server per test, so the charges list starts empty in each test.
     */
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
    public void rechargeByAlipayEndsUnpaid() throws Exception {
        Users.User user = TestSupport.login(server, "13800001101", "secret1");
        Intent open = TestSupport.fromMeTab(R.id.btn_charge, PurchaseChargeActivity.class);
        PurchaseChargeActivity screen = Robolectric.buildActivity(PurchaseChargeActivity.class, open).setup().get();
        // The third preset sets the sum to 100.00.
        screen.findViewById(R.id.tv_number_3).performClick();
        assertEquals("¥100.00", ((TextView) screen.findViewById(R.id.tv_sum)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.cb_alipay)).setChecked(true);
        screen.findViewById(R.id.btn_pay).performClick();

        // The charge order is created on the server first, and only then does the Alipay step
        // fail.
        TestSupport.waitForToast("支付失败");
        assertFalse(screen.isFinishing());
        // The charge holds the logged-in user's authorid, the chosen amount and the channel name.
        OneBuyMyApi.Charge charge = server.part(OneBuyMyApi.class).charges.get(0);
        assertEquals(user.authorid, charge.authorid);
        assertEquals(100.0, charge.amount, 0);
        assertEquals("alipay", charge.paychannel);
    }

    @Test
    public void amountBelowOneIsRefusedBeforeAnyOrder() throws Exception {
        TestSupport.login(server, "13800001102", "secret2");
        // Built with an empty intent instead of the me tab's; the screen still opens.
        PurchaseChargeActivity screen = Robolectric.buildActivity(PurchaseChargeActivity.class, new Intent())
                .setup().get();
        // The custom amount field is tapped before typing, as a user would select it.
        screen.findViewById(R.id.et_number_6).performClick();
        ((TextView) screen.findViewById(R.id.et_number_6)).setText("0.5");
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals("充值金额不能小于1", ShadowToast.getTextOfLatestToast());
        // No charge exists, so the 0.5 was refused before any server call.
        assertTrue(server.part(OneBuyMyApi.class).charges.isEmpty());
    }
}
