/*
 * Pays an unpaid 59.00 order placed in setUp, once for each pay way the app offers: wallet, debit
 * card through the UnionPay plugin, credit card with an SMS code, Alipay and WeChat. submit()
 * ticks a pay way row on the order form and submits it, while tfb() opens the TFB pay screen
 * instead. answer() plays through any screen the app starts for a result and passes its result
 * back. The server declines payments, so the tests check that paid() stays false; the result
 * screen test instead marks the order paid on the server before paying.
 */
package cn.torvozo.msshop.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.torvozo.msshop.OrderFixture;
import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.MyOrderApi;
import shopserver.OrderApi;
import shopserver.PayApi;
import shopserver.ShopServer;
import shopserver.Users;
import shopserver.WalletApi;

/** Paying an unpaid order each way the order form offers: every payment is declined unless a test paid the order. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private ShopServer server;
    private Users.User user;
    /**
     * The id of the order placed in setUp, which paid() uses to read its pay state.
     */
    private String payorderid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "13900000008", "secret8");
        payorderid = OrderFixture.placeOrder(server, user.authorid, "1002/100201");
        // The cache is a shared instance, so its WeChat pay type is set at the start of every test
        // rather than left over from an earlier one.
        AppDataCache.getInstance(RuntimeEnvironment.getApplication()).setWXPayType("");
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    private boolean paid() {
        // Pay state "1" means paid; a freshly submitted order has "0", as OrderTest shows.
        return "1".equals(server.part(OrderApi.class).find(payorderid).morderpaystate);
    }

    /** The order form of the unpaid order (from my orders' 去支付), submitted with a pay way (its row). */
    private OrderActivity submit(int payWay) {
        // payForm reopens the order form of the unpaid order from my orders.
        OrderActivity form = OrderFixture.payForm();
        form.findViewById(payWay).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        return form;
    }

    /** The TFB pay screen of the order, once it has read the user's cards. */
    private PayOrderTFBActivity tfb(String payWay) {
        PayOrderTFBActivity pay = OrderFixture.tfbPay(OrderFixture.payForm(), payWay);
        // The amount 59.00 must show before the test goes on, which also ties the pay screen to
        // this order.
        assertEquals("59.00", TestSupport.text(pay, R.id.tv_money));
        return pay;
    }

    /** Runs the screen the activity started for a result and hands the result back. */
    private static <T extends Activity> T answer(Activity activity, Class<T> type, java.util.function.Consumer<T> use) {
        // The shadow is taken before the screen runs, so the result can be delivered to the caller
        // afterwards.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = TestSupport.startedForResult(type);
        // The screen is built from the very intent the caller started it with, so it sees the same
        // extras.
        T screen = Robolectric.buildActivity(type, asked.intent).setup().get();
        use.accept(screen);
        // Waits for the screen to finish, which is when its result code and intent are final.
        TestSupport.waitFor(type.getSimpleName() + " done", screen::isFinishing);
        shadow.receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Picks the wallet on the card list, as the pay way row opens it. */
    private void chooseWallet(PayOrderTFBActivity pay) {
        pay.findViewById(R.id.rl_payway).performClick();
        answer(pay, BankCardListActivity.class, list -> {
            // A balance of 100 covers the 59.00 order, so the enabled wallet row appears showing
            // ￥100.00.
            TestSupport.waitFor("the wallet", () -> list.findViewById(R.id.rl_wallet_enable).getVisibility() == View.VISIBLE);
            assertEquals("￥100.00", TestSupport.text(list, R.id.tv_wallet_money_enable));
            list.findViewById(R.id.rl_wallet_enable).performClick();
        });
        // Once the list's result is back, the pay screen names the chosen way.
        assertEquals("通付宝钱包", TestSupport.text(pay, R.id.tv_payway));
    }

    private void payWithPassword(PayOrderTFBActivity pay, String password) {
        // Confirm on the pay screen starts the password screen for a result, and typing the
        // password there is all that is done before it finishes.
        pay.findViewById(R.id.btn_sure).performClick();
        answer(pay, PayPasswordActivity.class,
                screen -> ((EditText) screen.findViewById(R.id.et_password)).setText(password));
    }

    @Test
    public void walletRefusesAWrongPayPasswordAndDeclinesTheRightOne() {
        WalletApi wallet = server.part(WalletApi.class);
        wallet.setBalance(user.authorid, 100);
        PayOrderTFBActivity pay = tfb("请选择支付方式");
        ShadowToast.reset();
        // Without a pay way, confirm only shows a toast; the reset above keeps an older toast from
        // counting.
        pay.findViewById(R.id.btn_sure).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        chooseWallet(pay);
        pay.findViewById(R.id.btn_sure).performClick();
        // With no pay password set yet, the wallet asks for one; the password is then set directly
        // on the server.
        TestSupport.sure("您还没有设置支付密码");
        wallet.setPayPassword(user.authorid, "135790");
        payWithPassword(pay, "246800");
        // 246800 is refused against the stored 135790; the right password reaches the server,
        // which declines, and the order stays unpaid.
        TestSupport.sure("支付密码错误");
        payWithPassword(pay, "135790");
        TestSupport.sure("钱包支付未完成，订单未付款");
        assertTrue(!paid());
    }

    @Test
    public void payResultSuggestsProductsWhenATestPaidTheOrder() {
        WalletApi wallet = server.part(WalletApi.class);
        wallet.setBalance(user.authorid, 100);
        wallet.setPayPassword(user.authorid, "135790");
        PayOrderTFBActivity pay = tfb("请选择支付方式");
        chooseWallet(pay);
        // The order is marked paid on the server before paying, so the declined payment still ends
        // on the result screen.
        server.part(MyOrderApi.class).markPaid(payorderid);
        payWithPassword(pay, "135790");
        PayResultActivity result = TestSupport.next(PayResultActivity.class);
        View page = result.getWindow().getDecorView();
        // The suggested products load later, so one is waited for while another is asserted
        // absent, alongside the recipient and paid amount lines.
        TestSupport.waitFor("the suggestions", () -> TestSupport.texts(page).contains("青木 纯棉T恤"));
        assertTrue(TestSupport.texts(page).contains("收件人：张三 13800000000"));
        assertTrue(TestSupport.texts(page).contains("实付款：￥59.00"));
        assertTrue(!TestSupport.texts(page).contains("华星 快充充电器"));
        result.findViewById(R.id.btn_order).performClick();
        Intent orders = TestSupport.started(MineOrderActivity.class);
        // My orders opens at index 1, and the main activity is started as well.
        assertEquals(1, orders.getIntExtra("index", 0));
        TestSupport.started(MainActivity.class);
    }

    @Test
    public void debitCardGoesThroughTheUnionPayPluginAndFails() throws Exception {
        // The debit card is added through the server API rather than the add form.
        OrderFixture.call(server, user.authorid, "ApiAuthorBankCard.AddKuaibkcard", "{\"bkcardbankid\":\"1\","
                + "\"bkcardno\":\"6222020000000003\",\"bkcardcardtype\":\"debitcard\",\"bkcardbankman\":\"张三\","
                + "\"bkcardidcard\":\"11010519491231002X\",\"bkcardbankphone\":\"13800000000\"}");
        PayOrderTFBActivity pay = tfb("工商银行储蓄卡(0003)");
        pay.findViewById(R.id.btn_sure).performClick();
        // The plugin screen is answered without doing anything, and the result it returns makes
        // the app show the failure dialog.
        answer(pay, com.unionpay.uppay.PayActivity.class, plugin -> { });
        TestSupport.dialog("支付失败！");
        PayApi payApi = server.part(PayApi.class);
        // The app reports the failure to the server, which records one bank result ending in
        // |fail.
        TestSupport.waitFor("the failure reported", () -> payApi.bankResults.size() == 1);
        assertTrue(payApi.bankResults.get(0).endsWith("|fail"));
        assertTrue(!paid());
    }

    @Test
    public void creditCardAsksForTheSmsCodeAndIsDeclined() throws Exception {
        OrderFixture.call(server, user.authorid, "ApiAuthorBankCard.AddKuaibkcard", "{\"bkcardbankid\":\"3\","
                + "\"bkcardno\":\"4581240000000007\",\"bkcardcardtype\":\"creditcard\",\"bkcardbankman\":\"张三\","
                + "\"bkcardidcard\":\"11010519491231002X\",\"bkcardbankphone\":\"13800000000\",\"bkcardcvv\":\"123\","
                + "\"bkcardyxmonth\":\"12\",\"bkcardyxyear\":\"2030\"}");
        PayOrderTFBActivity pay = tfb("中国银行信用卡(0007)");
        pay.findViewById(R.id.btn_sure).performClick();
        // The SMS code dialog is recognised by its et_smscode field, since other dialogs may come
        // first.
        TestSupport.waitFor("the SMS code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_smscode) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_smscode)).setText("123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // A code is typed and confirmed, and the server's decline ends in the unpaid dialog.
        TestSupport.dialog("信用卡支付未完成，订单未付款");
        assertTrue(!paid());
    }

    @Test
    public void alipayIsDeclined() {
        // PayTask.ORDERS is a static list shared across tests, so only entries past its size
        // before this test are looked at.
        int before = PayTask.ORDERS.size();
        OrderActivity form = submit(R.id.rl_two);
        // Waits for exactly one new order string and for the loading dialog to close.
        TestSupport.waitFor("Alipay's answer", () -> PayTask.ORDERS.size() == before + 1
                && !ShadowDialog.getLatestDialog().isShowing());
        // The order string carries the 59 total, and since Alipay declined, the form starts no
        // other screen.
        assertTrue(PayTask.ORDERS.get(before).contains("total_fee=\"59\""));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(!paid());
    }

    @Test
    public void weixinIsDeclinedAndItsEntryScreenJustCloses() {
        // WXAPIFactory.SENT and REGISTERED are static and kept across tests, so indexes are
        // counted from the size before this test.
        int before = WXAPIFactory.SENT.size();
        OrderActivity form = submit(R.id.rl_three);
        TestSupport.waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == before + 1);
        PayReq req = (PayReq) WXAPIFactory.SENT.get(before);
        // The request uses the Sign=WXPay package and the app id that was last registered with the
        // factory.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(req.appId, WXAPIFactory.REGISTERED.get(WXAPIFactory.REGISTERED.size() - 1));
        // The WeChat entry screen opens with the error tip, and confirming just finishes it
        // without starting another screen.
        WXPayEntryActivity entry = TestSupport.next(WXPayEntryActivity.class);
        assertEquals("支付错误!", TestSupport.text(entry, R.id.tv_paytip));
        entry.findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(!paid());
    }
}
