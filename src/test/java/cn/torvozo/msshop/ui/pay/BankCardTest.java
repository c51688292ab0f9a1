/*
 * Tests the bank card list and the add card screen as they are reached from the TFB pay screen of
 * a freshly placed order. They run against a local shop server with a logged-in user whose wallet
 * holds 30. list() places a 59.00 order and opens the card list from the pay way row, and add()
 * opens the add screen from that list. Forms are filled with type(), banks, months and years are
 * picked from selection dialogs with choose(), and save() returns the toast a save produced, so
 * validation messages can be asserted directly.
 */
package cn.torvozo.msshop.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.OrderFixture;
import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import shopserver.BankCardApi;
import shopserver.ShopServer;
import shopserver.Users;
import shopserver.WalletApi;

/** My bank cards and wallet, as the TFB pay screen of an unpaid order opens them: the balance, adding a card (with its checks), unbinding one. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    private ShopServer server;
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "13900000007", "secret7");
        // 30 is below the 59.00 order, and list() waits on the disabled wallet row; PayTest, with
        // a balance of 100, waits on the enabled one.
        server.part(WalletApi.class).setBalance(user.authorid, 30);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The card list as the TFB pay screen of an order of 59.00 opens it (for a result). */
    private BankCardListActivity list() throws Exception {
        // Places an order for product 1002, sku 100201; OrderFixture then opens its pay form and a
        // TFB screen that shows no chosen pay way yet.
        OrderFixture.placeOrder(server, user.authorid, "1002/100201");
        PayOrderTFBActivity pay = OrderFixture.tfbPay(OrderFixture.payForm(), "请选择支付方式");
        pay.findViewById(R.id.rl_payway).performClick();
        BankCardListActivity list = TestSupport.next(BankCardListActivity.class);
        TestSupport.waitFor("the wallet", () -> list.findViewById(R.id.rl_wallet_unable).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The add card screen as the card list's 添加银行卡 opens it, once its forms have the banks to choose from. */
    private BankCardAddActivity add(BankCardListActivity list) {
        list.findViewById(R.id.tv_right).performClick();
        BankCardAddActivity add = TestSupport.next(BankCardAddActivity.class);
        // Waits for server replies, which bring the banks the forms offer, before a form is used.
        TestSupport.waitForReplies();
        return add;
    }

    /** Picks an item of the selection dialog shown last. */
    private static void choose(String item) {
        // The dialog may not be up yet, or may still be an earlier one, so the wait is for a
        // latest dialog whose texts include the item.
        TestSupport.waitFor("a choice of " + item, () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(item));
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).equals(item)) {
                // Matches on adapter items rather than views and clicks by position without a
                // view; if no item is equal, the AssertionError names the missing item.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps save and returns the toast it shows. */
    private static String save(View form) {
        // Resetting first means a tap that shows no toast returns null instead of an older toast.
        ShadowToast.reset();
        form.findViewById(R.id.btn_mybk_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static View page(BankCardAddActivity add, int index) {
        ViewPager pager = (ViewPager) add.findViewById(R.id.vp_bank);
        // Pager children are taken by index; as the two tests use them, page 0 is the credit card
        // form and page 1 the debit card form.
        return pager.getChildAt(index);
    }

    @Test
    public void listShowsTheBalanceAndAddsAndUnbindsCards() throws Exception {
        BankCardListActivity list = list();
        assertEquals("￥30.00", ((TextView) list.findViewById(R.id.tv_wallet_money_unable)).getText().toString());
        BankCardAddActivity add = add(list);
        // rb_bank switches the pager to the debit form on page 1.
        add.findViewById(R.id.rb_bank).performClick();
        View form = page(add, 1);
        form.findViewById(R.id.btn_bank).performClick();
        choose("工商银行");
        type(form, R.id.et_card, "6222020000000003");
        type(form, R.id.et_phone, "13800000000");
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_id, "110105194912310021");
        // The card number ending 0003 is refused for its format, while 0007, differing only in its
        // last digit, passes; likewise the ID number is refused while it ends in 1 and passes once
        // it ends in X.
        assertEquals("卡号格式不正确", save(form));
        type(form, R.id.et_card, "6222020000000007");
        assertEquals("身份证号码格式不正确", save(form));
        type(form, R.id.et_id, "11010519491231002X");
        save(form);
        // A save with valid data closes the screen with RESULT_OK, which is then handed to the
        // list by hand so it reloads.
        TestSupport.waitFor("the card saved", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);

        ListView cards = (ListView) list.findViewById(R.id.lv_bank);
        TestSupport.waitFor("the card listed", () -> cards.getAdapter().getCount() == 1);
        String row = TestSupport.texts(cards.getAdapter().getView(0, null, cards));
        // The row shows the bank, the debit card type, the last four digits 0007 and the holder.
        assertTrue(row, row.contains("工商银行") && row.contains("储蓄卡") && row.contains("尾号0007") && row.contains("张三"));

        // The long click listener is called directly to open the card's menu, and then the unbind
        // item is chosen.
        cards.getOnItemLongClickListener().onItemLongClick(cards, null, 0, 0);
        choose("解除绑定");
        TestSupport.waitFor("the card unbound", () -> cards.getAdapter().getCount() == 0);
        // After unbinding, the server holds no card for the user.
        assertTrue(server.part(BankCardApi.class).cardsOf(user.authorid).isEmpty());
    }

    @Test
    public void creditCardFormAsksForTheExpiry() throws Exception {
        BankCardAddActivity add = add(list());
        // Page 0 is the credit form, which also asks for the CVV and the expiry.
        View form = page(add, 0);
        form.findViewById(R.id.btn_bank).performClick();
        choose("中国银行");
        type(form, R.id.et_card, "4581240000000001");
        type(form, R.id.et_cvv, "123");
        type(form, R.id.et_phone, "13800000000");
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_id, "11010519491231002X");
        // Without a month the save is refused with a toast asking for one.
        assertEquals("请选择月份", save(form));
        form.findViewById(R.id.btn_month).performClick();
        choose("3月");
        form.findViewById(R.id.btn_year).performClick();
        choose("2030");
        Thread.sleep(1100); // the form takes one tap a second
        // With month and year chosen this save goes through; the wait above keeps it more than a
        // second after the refused save.
        save(form);
        TestSupport.waitFor("the card saved", add::isFinishing);
        JsonObject card = server.part(BankCardApi.class).cardsOf(user.authorid).get(0);
        // The card is stored as the bank name, creditcard, the month padded to 03, and the year
        // 2030.
        assertEquals("中国银行/creditcard/03/2030", card.get("bkcardbank").getAsString() + "/"
                + card.get("bkcardcardtype").getAsString() + "/" + card.get("bkcardyxmonth").getAsString()
                + "/" + card.get("bkcardyxyear").getAsString());
    }
}
