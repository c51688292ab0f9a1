/*
 * Places orders through the app's order screen against a local shop server, with a fresh server
 * and a logged-in user for each test. Carts and addresses are prepared on the server side, and
 * cart is used as the server's list for this user: what the tests add appears at checkout, and
 * what submitting removes shows in its size afterwards. checkout() goes from the cart tab to the
 * order form, chooseAddress() runs the address book for a result and feeds that result back, and
 * rows() finds each shop's express and invoice rows. After submitting, a test looks up the created
 * order on the server by the id the pay screen was started with.
 */
package cn.torvozo.msshop.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.address.AddressActivity;
import cn.torvozo.msshop.ui.address.AddressBookTest;
import cn.torvozo.msshop.ui.main.CartTabTest;
import cn.torvozo.msshop.ui.pay.PayOrderTFBActivity;
import cn.torvozo.msshop.ui.product.ProductActivityTest;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.AddressApi;
import shopserver.CartApi;
import shopserver.Catalogue;
import shopserver.OrderApi;
import shopserver.ShopServer;
import shopserver.Users;

/** Placing an order from the cart: address, express and invoice per shop, then an unpaid order the server prices. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private ShopServer server;
    private Users.User user;
    /**
     * Used as the server's own cart for the user: items added here are what checkout shows, and
     * its size after submitting tells whether the order emptied it.
     */
    private List<CartApi.Item> cart;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "13800000031", "secret1");
        cart = server.part(CartApi.class).of(user.authorid);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * The name doubles as the address id, the recipient and the street, so two calls with
     * different names give two distinct addresses; isdefault "1" makes the address the form shows
     * first, and "0" makes an ordinary one.
     */
    private void address(String name, String isdefault) {
        AddressApi.Address address = new AddressApi.Address();
        address.shaddressid = name;
        address.shman = name;
        address.shphone = "13912345678";
        address.shprovince = "广东省";
        address.shcity = "广州市";
        address.shcounty = "天河区";
        address.shaddress = name + "路1号";
        address.shisdefault = isdefault;
        server.part(AddressApi.class).of(user.authorid).add(address);
    }

    /** From the cart tab: all selected, checkout; the order form once the server's form is in. */
    private FragmentActivity checkout(int shops) {
        // Opens the cart tab with that many shops; view_all selects every item before btn_go, so
        // the whole cart goes into the form.
        View tab = CartTabTest.openCart(shops);
        tab.findViewById(R.id.view_all).performClick();
        tab.findViewById(R.id.btn_go).performClick();
        FragmentActivity screen = TestSupport.next(OrderActivity.class);
        // The page only becomes visible once the server's order form has arrived, which is what
        // this wait stands for.
        TestSupport.waitFor("the order form", () -> screen.findViewById(R.id.sv_page).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Opens the address book from the order form, taps address i of n, hands the choice back to the form. */
    private static void chooseAddress(FragmentActivity screen, View from, int i, int n) {
        // from is the view the form uses to open the book: the address row when an address exists,
        // or the hint view when there is none.
        from.performClick();
        // The book was started for a result, so it is built here from that very intent, and its
        // result is handed back by hand.
        ShadowActivity.IntentForResult book = TestSupport.startedForResult(AddressActivity.class);
        FragmentActivity select = Robolectric.buildActivity(AddressActivity.class, book.intent).setup().get();
        PtrClassicFrameLayout frame = (PtrClassicFrameLayout) AddressBookTest.top(select).findViewById(R.id.rotate_header_list_view_frame);
        // Waits until the list holds exactly n addresses, not counting footer views; for example,
        // 2 for the two addresses added in orderFromTheCart.
        TestSupport.waitFor("the address book", () -> frame.getContentView() instanceof ListView
                && ((ListView) frame.getContentView()).getCount() - ((ListView) frame.getContentView()).getFooterViewsCount() == n);
        ListView addresses = (ListView) frame.getContentView();
        // The row view is made through the adapter and its rl_address is tapped, which sets the
        // book's result.
        addresses.getAdapter().getView(i, null, addresses).findViewById(R.id.rl_address).performClick();
        // Delivers the book's result code and intent back to the order form as the answer to its
        // request.
        shadowOf(screen).receiveResult(book.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The rows of the order form with this id, shop by shop. */
    private static List<View> rows(FragmentActivity screen, int id) {
        List<View> found = new ArrayList<View>();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.ll_productlist);
        // Only direct children of the product list are checked, in order, so index 0 is the first
        // shop's row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == id) {
                found.add(list.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void orderFromTheCart() {
        // Two of sku 100201 and one of 200101 fill the cart across the two shops that checkout(2)
        // expects.
        cart.add(new CartApi.Item("1002", "100201", 2));
        cart.add(new CartApi.Item("2001", "200101", 1));
        address("张三", "1");
        address("李四", "0");
        FragmentActivity screen = checkout(2);
        // The default address is shown, with a total of 187.00 for the three pieces.
        assertEquals("收货人:张三 ￥187.00", TestSupport.text(screen, R.id.tv_name) + " " + TestSupport.text(screen, R.id.tv_total_all));

        // another address from the address book
        chooseAddress(screen, screen.findViewById(R.id.ll_address), 1, 2);
        assertEquals("收货人:李四", TestSupport.text(screen, R.id.tv_name));

        // the first shop's express and invoice
        rows(screen, R.id.rl_express).get(0).performClick();
        // Idling lets the express chooser open before its grid is looked up.
        TestSupport.idle();
        GridView companies = (GridView) AddressBookTest.top(screen).findViewById(R.id.express_gridview);
        // The grid fills from the server, so the test waits for its two companies before picking
        // the first.
        TestSupport.waitFor("the express companies", () -> companies.getAdapter() != null && companies.getAdapter().getCount() == 2);
        // performItemClick with the view made for position 0 acts as tapping the first company.
        companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
        TestSupport.idle();
        assertEquals("顺丰速运", TestSupport.text(rows(screen, R.id.rl_express).get(0), R.id.tv_express));
        rows(screen, R.id.rl_bill).get(0).performClick();
        TestSupport.idle();
        ((EditText) AddressBookTest.top(screen).findViewById(R.id.pay_name_edit)).setText("某某科技有限公司");
        // The invoice dialog's confirm button has the id login; pressing it writes the typed title
        // into the first shop's bill row.
        AddressBookTest.top(screen).findViewById(R.id.login).performClick();
        TestSupport.idle();
        assertEquals("某某科技有限公司", TestSupport.text(rows(screen, R.id.rl_bill).get(0), R.id.tv_bill));

        // rl_one ticks the pay way that leads to the TFB pay screen.
        screen.findViewById(R.id.rl_one).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        // The pay screen is started with the new order's id as payorderid, which is how the order
        // is found on the server.
        Intent pay = TestSupport.started(PayOrderTFBActivity.class);
        OrderApi.Order order = server.part(OrderApi.class).find(pay.getStringExtra("payorderid"));
        // Total 187, pay state 0 (unpaid), the second address chosen above, and two shop parts.
        assertEquals("187 0 李四 2", order.orderallmoney + " " + order.morderpaystate + " " + order.shinfo.shman + " " + order.shops.size());
        assertEquals("某某科技有限公司 顺丰速运 1", order.shops.get(0).mshopivctitle + " " + order.shops.get(0).mordkdcompany
                + " " + order.shops.get(0).mshopordstate);
        // Submitting emptied the cart on the server.
        assertEquals(0, cart.size());
        // The stock of product 1002's first sku is read after two pieces of it were ordered.
        assertEquals(98, server.part(Catalogue.class).find("products", "mproid", "1002")
                .getAsJsonArray("msgskulist").get(0).getAsJsonObject().get("mskustocknum").getAsInt());
    }

    @Test
    public void buyNowLeavesTheCartAsItIs() {
        // An unrelated cart item that has to survive the buy-now order.
        cart.add(new CartApi.Item("2002", "200202", 1));
        address("张三", "1");
        // 立即购买 on the product page: size M, two of them
        View chooser = ProductActivityTest.choose(ProductActivityTest.open("2002"), R.id.btn_go);
        // btn_plus raises the count from one to two before confirming.
        ProductActivityTest.option(chooser, 0, 1).performClick();
        chooser.findViewById(R.id.btn_plus).performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        FragmentActivity screen = TestSupport.next(OrderActivity.class);
        TestSupport.waitFor("the order form", () -> screen.findViewById(R.id.sv_page).getVisibility() == View.VISIBLE);
        // Two pieces at 318.00, that is 159.00 each.
        assertEquals("共2件商品 ￥318.00", TestSupport.text(screen, R.id.tv_product_num_heji) + " "
                + TestSupport.text(screen, R.id.tv_total_all));
        screen.findViewById(R.id.rl_one).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        OrderApi.Order order = server.part(OrderApi.class).find(TestSupport.started(PayOrderTFBActivity.class).getStringExtra("payorderid"));
        // isquickorder 1 marks a buy-now order, and the cart still holds its one item.
        assertEquals("318 1", order.orderallmoney + " " + order.isquickorder);
        assertEquals(1, cart.size());
    }

    @Test
    public void noAddressAndNoStockAreRefused() {
        // Three of sku 100104 of product 1001, with no address on the server yet.
        cart.add(new CartApi.Item("1001", "100104", 3));
        FragmentActivity screen = checkout(1);
        // Without an address the hint view stands in for the address row, and submit stops with a
        // toast before any order is made.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_hint_address).getVisibility());
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        // with an address, but another buyer took the last ones meanwhile
        address("张三", "1");
        chooseAddress(screen, screen.findViewById(R.id.tv_hint_address), 0, 1);
        // The sku at index 3 is set to 2 in stock, fewer than the 3 in the cart, so the server
        // refuses the order.
        server.part(Catalogue.class).find("products", "mproid", "1001").getAsJsonArray("msgskulist").get(3)
                .getAsJsonObject().addProperty("mskustocknum", 2);
        screen.findViewById(R.id.btn_submit).performClick();
        // The refusal comes as a showing dialog; no order is stored and the cart keeps its item.
        TestSupport.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.part(OrderApi.class).orders.size());
        assertEquals(1, cart.size());
    }

    @Test
    public void submitWithoutAPayWayAsksForOne() {
        // an address but no pay way ticked: the submit asks for one and leaves no loading dialog up
        cart.add(new CartApi.Item("1002", "100201", 1));
        address("张三", "1");
        FragmentActivity screen = checkout(1);
        screen.findViewById(R.id.btn_submit).performClick();
        // Waits for pending server replies, so any loading dialog has had its chance to close
        // before it is checked.
        TestSupport.waitForReplies();
        assertFalse("the loading dialog is still up", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
    }
}
