/*
 * Robolectric tests of the me tab of MainActivity against a local ShopServer. openTab() builds the
 * activity and opens the tab, and it sets the main and tab fields that text(), shown() and click()
 * read, so it must run before them. click() taps a view and returns the intent it started, or
 * null. addOrder() puts orders straight into the server's order list so that the panel's counts
 * can be checked. The tests cover the guest view and its links, a logged-in user's balance, order
 * and collection counts with their links, and a tap on the member level while the server is down.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.mine.MineCollectProductActivity;
import cn.torvozo.msshop.ui.mine.MineCollectShopActivity;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.mine.MineSettingActivity;
import cn.torvozo.msshop.ui.purchase.MessageCenterActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountJoinActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseChargeActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.OrderApi;
import shopserver.ShopServer;
import shopserver.Users;
import shopserver.WalletApi;

/** The me tab of MainActivity: guest view, the user's panel from the server, its links. */
@RunWith(RobolectricTestRunner.class)
public class MainUserInfoPageFragmentTest {

    private ShopServer server;
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Starts the app's tab host and opens the me tab. */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TestSupport.openMeTab returns the tab's root view, which every lookup below searches.
        tab = TestSupport.openMeTab(main);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Checks only this view's own visibility, not that of its parents.
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen a click on the tab opens. */
    private Intent click(int id) {
        tab.findViewById(id).performClick();
        // Takes the next started intent off Robolectric's queue, so each click reads only its own
        // intent. The result is null when nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void addOrder(ShopServer server, String authorid, String paystate, String shopstate) {
        // Builds a bare order with one shop sub-order. Only the owner, the pay state and the
        // shop's order state are set, since those are what the counts below depend on.
        OrderApi.Order order = new OrderApi.Order();
        order.authorid = authorid;
        order.morderpaystate = paystate;
        OrderApi.ShopOrder shop = new OrderApi.ShopOrder();
        shop.mshopordstate = shopstate;
        order.shops.add(shop);
        server.part(OrderApi.class).orders.add(order);
    }

    @Test
    public void guestViewAndLinks() {
        openTab();
        // Waits until the tab's requests have been answered before checking for a toast.
        TestSupport.waitForReplies();
        assertNull(ShadowToast.getLatestToast()); // a guest's panel is answered, not refused
        assertTrue(shown(R.id.rl_login));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_info).getVisibility());
        assertEquals(UserLoginActivity.class.getName(), click(R.id.btn_login).getComponent().getClassName());
        // Without a login, the wait-to-pay link leads to the login screen, as the login button
        // does.
        assertEquals(UserLoginActivity.class.getName(), click(R.id.tv_wait_pay).getComponent().getClassName());
        assertEquals(MineSettingActivity.class.getName(), click(R.id.rl_setting).getComponent().getClassName());
        Intent about = click(R.id.rl_about);
        // The about page is built from the intent the link produced, so that its extras reach it.
        MainAboutUsActivity aboutUs = Robolectric.buildActivity(MainAboutUsActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) aboutUs.findViewById(R.id.title_name)).getText().toString());
        aboutUs.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the page.
        assertTrue(aboutUs.isFinishing());
    }

    @Test
    public void panelShowsTheServersCounts() throws Exception {
        Users.User user = TestSupport.login(server, "13600000001", "secret1");
        // A balance of 12.5 is shown with two decimals, 12.50, which is what the wait below
        // matches.
        server.part(WalletApi.class).setBalance(user.authorid, 12.5);
        // One order with pay state "0" and shop state "1", and two with "1" and "3". The panel
        // counts 1 to pay and 2 to receive, and shows no wait-to-send tip.
        addOrder(server, user.authorid, "0", "1");
        addOrder(server, user.authorid, "1", "3");
        addOrder(server, user.authorid, "1", "3");
        AtomicBoolean collected = new AtomicBoolean();
        // Collects shop "1" through the app's own ApiHelper for the logged-in user. Only success
        // sets the flag, so a failure shows up as a timeout at the wait below.
        ApiHelper.getInstance().editShopCollect("test", "1", "yes", new ResponseListener() {
            public void onSuccess(String response) {
                collected.set(true);
            }

            public void onFail(String message) {
            }

            public void onError() {
            }
        });
        TestSupport.waitFor("the collection", collected::get);

        openTab();
        // The balance text is the sign that the panel's reply has been applied.
        TestSupport.waitFor("the panel", () -> text(R.id.tv_balance).equals("钱包余额：12.50"));
        assertEquals("13600000001", text(R.id.tv_name));
        assertEquals("1", text(R.id.tv_wait_pay_tip));
        assertEquals("2", text(R.id.tv_wait_receive_tip));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_wait_send_tip).getVisibility());
        // The shop collected above counts 1, and no product was collected.
        assertEquals("1", text(R.id.tv_collect_shop_num));
        assertEquals("0", text(R.id.tv_collect_product_num));
        assertTrue(shown(R.id.tv_address_tip));
        // all orders opens the first tab with orders: waiting for payment
        Intent orders = click(R.id.tv_order);
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        // "index" 0 selects the first tab of the order screen.
        assertEquals(0, orders.getIntExtra("index", -1));
        // the other links of a logged-in user
        Object[][] links = {{R.id.rl_collect_product, MineCollectProductActivity.class},
                {R.id.rl_collect_shop, MineCollectShopActivity.class}, {R.id.rl_address, AddressActivity.class},
                {R.id.rl_message, MessageCenterActivity.class}, {R.id.rl_purchase, PurchaseAccountJoinActivity.class},
                {R.id.ll_purchase_goods, PurchaseAccountProductActivity.class},
                {R.id.btn_charge, PurchaseChargeActivity.class}, {R.id.iv_chat, ChatActivity.class}};
        // Each pair holds a view id and the activity its click must start.
        for (Object[] link : links) {
            assertEquals(((Class<?>) link[1]).getName(), click((Integer) link[0]).getComponent().getClassName());
        }
    }

    @Test
    public void memberLevelTappedWithoutThePanelDoesNothing() throws Exception {
        // a logged-in user taps the member level while the panel could not be had
        TestSupport.login(server, "13600000002", "secret2");
        // The user is logged in, but the panel request fails.
        server.setDown(true);
        openTab();
        TestSupport.waitForReplies();
        // Being logged in is enough to show the info block, even without the panel's data.
        assertTrue(shown(R.id.rl_info));
        // With no panel data, the member-level tap starts nothing, so click() returns null.
        assertNull(click(R.id.tv_account));
    }
}
