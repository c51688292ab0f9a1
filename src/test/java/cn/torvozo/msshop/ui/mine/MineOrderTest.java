/*
 * Robolectric tests of the order screens against a local ShopServer, with a user logged in before
 * each test. Orders are placed through OrderFixture and moved through payment and shipping with
 * MyOrderApi, and the list is opened with one of its four tabs selected. The tests cover the four
 * tabs: to pay, to send, to receive and done. They check each tab's rows, the row buttons for
 * remind, track, confirm receipt, buy again and delete, the two detail screens and their buttons,
 * and returns of a whole shop order or of a single product. They also check that a failed load is
 * retried by tapping its tip, and that a detail that failed to load ignores its buttons. Shop
 * order ids are the order id with "01" appended, which is the form that ship(), the reminder list
 * and the "MS" order number use.
 */
package cn.torvozo.msshop.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.torvozo.msshop.OrderFixture;
import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.ui.main.MainWebViewActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.MyOrderApi;
import shopserver.OrderApi;
import shopserver.ShopServer;
import shopserver.Users;

/** My orders: the four tabs, the actions on their rows and on the order details. */
@RunWith(RobolectricTestRunner.class)
public class MineOrderTest {

    private ShopServer server;
    private Users.User user;
    /**
     * The server's own-order part, used to mark orders paid or shipped and to read the reminders
     * sent.
     */
    private MyOrderApi orders;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "13900000009", "secret9");
        orders = server.part(MyOrderApi.class);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void fourTabsListTheOrdersByStateAndSayWhenThereAreNone() throws Exception {
        // OrderFixture.myOrders opens the list through the given me-tab link, which picks the
        // first page shown.
        MineOrderActivity empty = OrderFixture.myOrders(R.id.tv_wait_pay);
        for (int i = 0; i < 4; i++) {
            assertTrue(TestSupport.texts(OrderFixture.tab(empty, i)).contains("您还没有相关的订单"));
        }
        // Finished so that the next list is a new activity that loads the orders placed below.
        empty.finish();

        // Each order is given as "product/sku".
        OrderFixture.placeOrder(server, user.authorid, "1002/100201");
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        String shipped = OrderFixture.placeOrder(server, user.authorid, "2001/200101");
        orders.markPaid(paid);
        orders.markPaid(shipped);
        // The shipped order's shop order is shipped with tracking number SF1001.
        orders.ship(shipped + "01", "SF1001");
        MineOrderActivity activity = OrderFixture.myOrders(R.id.tv_wait_receive);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_order);
        // Entering by the wait-to-receive link selects page 2.
        assertEquals(2, pager.getCurrentItem());
        // One row in each of the first three tabs: the unpaid 1002 under to pay, 1001 under to
        // send, and 2001 under to receive.
        assertEquals(1, OrderFixture.rows(OrderFixture.tab(activity, 0)));
        assertTrue(TestSupport.texts(OrderFixture.tab(activity, 0)).contains("华星 快充充电器"));
        assertEquals(1, OrderFixture.rows(OrderFixture.tab(activity, 1)));
        assertTrue(TestSupport.texts(OrderFixture.tab(activity, 1)).contains("待发货"));
        assertEquals(1, OrderFixture.rows(OrderFixture.tab(activity, 2)));
        assertTrue(TestSupport.texts(OrderFixture.tab(activity, 2)).contains("青木 纯棉T恤"));
        assertTrue(TestSupport.texts(OrderFixture.tab(activity, 3)).contains("您还没有相关的订单"));

        activity.findViewById(R.id.rb_finish).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The tab button is checked as well as the page being switched.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_finish)).isChecked());
    }

    @Test
    public void rowsRemindShippingConfirmReceiptTrackBuyAgainAndDelete() throws Exception {
        String unpaid = OrderFixture.placeOrder(server, user.authorid, "1002/100201");
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        String shipped = OrderFixture.placeOrder(server, user.authorid, "1003/100301");
        orders.markPaid(paid);
        orders.markPaid(shipped);
        orders.ship(shipped + "01", "SF1001");
        MineOrderActivity activity = OrderFixture.myOrders(R.id.tv_wait_send);

        // btn_two on a wait-to-send row sends a reminder, which the server records under the shop
        // order id.
        OrderFixture.tapRow(OrderFixture.tab(activity, 1), R.id.btn_two);
        TestSupport.dialog("已提醒卖家尽快安排发货");
        assertEquals(Arrays.asList(paid + "01"), orders.reminded);

        OrderFixture.tapRow(OrderFixture.tab(activity, 2), R.id.btn_two);
        // btn_two on a wait-to-receive row opens the web view.
        MainWebViewActivity web = TestSupport.next(MainWebViewActivity.class);
        // The tracking page is loaded with the carrier name and the order's tracking number.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=顺丰速运&postid=SF1001",
                shadowOf((WebView) web.findViewById(R.id.wv_loading)).getLastLoadedUrl());

        // btn_three on the same row confirms receipt after a confirm dialog.
        OrderFixture.tapRow(OrderFixture.tab(activity, 2), R.id.btn_three);
        TestSupport.sure("请确认您已经收到商品");
        View done = OrderFixture.tab(activity, 3);
        TestSupport.waitFor("the order done", () -> OrderFixture.rows(done) == 1);
        // After a confirmed receipt the pager moves to the done tab, and the order leaves the
        // wait-to-receive tab.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_order)).getCurrentItem());
        TestSupport.waitFor("the receive tab empty", () -> OrderFixture.rows(OrderFixture.tab(activity, 2)) == 0);

        // btn_two on a done row buys the order again.
        OrderFixture.tapRow(done, R.id.btn_two);
        Intent again = TestSupport.started(OrderActivity.class);
        assertEquals("quickbuy", again.getStringExtra("entity"));
        DelBuyCartItem item = ((ArrayList<DelBuyCartItem>) again.getSerializableExtra("data")).get(0);
        // The line is product 1003, sku 100301 and quantity 1.
        assertEquals("1003/100301/1", item.getMproid() + "/" + item.getMskuid() + "/" + item.getCartnum());

        // btn_two on a to-pay row deletes the order after a confirm dialog.
        OrderFixture.tapRow(OrderFixture.tab(activity, 0), R.id.btn_two);
        TestSupport.sure("确定删除选中订单吗?");
        TestSupport.waitFor("the order deleted", () -> server.part(OrderApi.class).find(unpaid) == null);
        TestSupport.waitFor("the unpaid tab empty", () -> OrderFixture.rows(OrderFixture.tab(activity, 0)) == 0);
    }

    @Test
    public void detailsShowTheOrderAndActOnIt() throws Exception {
        String unpaid = OrderFixture.placeOrder(server, user.authorid, "1002/100201");
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        orders.markPaid(paid);
        MineOrderActivity activity = OrderFixture.myOrders(R.id.tv_wait_pay);

        OrderFixture.tapRow(OrderFixture.tab(activity, 0), R.id.ll_productlist);
        // An unpaid order's row opens a different detail screen from a paid one.
        MineNoOrderDetailActivity unpaidDetail = TestSupport.next(MineNoOrderDetailActivity.class);
        View unpaidPage = unpaidDetail.getWindow().getDecorView();
        TestSupport.waitFor("the unpaid order", () -> TestSupport.texts(unpaidPage).contains("应付金额：59元"));
        assertTrue(TestSupport.texts(unpaidPage).contains("华星 快充充电器"));
        unpaidDetail.findViewById(R.id.btn_take_delivery).performClick();
        Intent pay = TestSupport.started(OrderActivity.class);
        // Payment is started with type "edit" and the pay order id, which has no "01".
        assertEquals("edit/" + unpaid, pay.getStringExtra("type") + "/" + pay.getStringExtra("data"));

        OrderFixture.tapRow(OrderFixture.tab(activity, 1), R.id.ll_productlist);
        MineOrderDetailActivity detail = TestSupport.next(MineOrderDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        TestSupport.waitFor("the paid order", () -> TestSupport.texts(page).contains("订单状态：待发货"));
        assertTrue(TestSupport.texts(page).contains("订单编号：MS" + paid + "01"));
        detail.findViewById(R.id.btn_return_money).performClick();
        // On the paid detail, btn_return_money sends the same reminder as the row button.
        TestSupport.dialog("已提醒卖家尽快安排发货");
        assertEquals(Arrays.asList(paid + "01"), orders.reminded);

        // an unpaid order opened by its order id (as an order message opens it) is paid and deleted by its pay order
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MineOrderDetailActivity.class).putExtra("data", unpaid + "01");
        MineOrderDetailActivity unpaidOrder = Robolectric.buildActivity(MineOrderDetailActivity.class, message).setup().get();
        TestSupport.waitFor("the unpaid order", () -> TestSupport.texts(unpaidOrder.getWindow().getDecorView()).contains("订单状态：待付款"));
        // Even when opened by the shop order id, payment uses the pay order id without "01".
        unpaidOrder.findViewById(R.id.btn_take_delivery).performClick();
        pay = TestSupport.started(OrderActivity.class);
        assertEquals("edit/" + unpaid, pay.getStringExtra("type") + "/" + pay.getStringExtra("data"));
        // On an unpaid detail, btn_check_logistics deletes the order after a confirm dialog, then
        // finishes the screen.
        unpaidOrder.findViewById(R.id.btn_check_logistics).performClick();
        TestSupport.sure("确定删除选中订单吗?");
        TestSupport.waitFor("the order deleted", unpaidOrder::isFinishing);
        assertNull(server.part(OrderApi.class).find(unpaid));
    }

    @Test
    public void returnRequestsReachTheSeller() throws Exception {
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        // One order with two products in a single shop order, which gives the two rows awaited
        // below.
        String shipped = OrderFixture.placeOrder(server, user.authorid, "1002/100201", "1003/100301");
        orders.markPaid(paid);
        orders.markPaid(shipped);
        orders.ship(shipped + "01", "SF1002");
        OrderApi placed = server.part(OrderApi.class);

        MineOrderActivity waitSend = OrderFixture.myOrders(R.id.tv_wait_send);
        OrderFixture.tapRow(OrderFixture.tab(waitSend, 1), R.id.ll_productlist);
        MineOrderDetailActivity detail = TestSupport.next(MineOrderDetailActivity.class);
        TestSupport.waitFor("the paid order", () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("订单状态：待发货"));
        // On a wait-to-send detail, btn_check_logistics asks for a return of the whole shop order.
        detail.findViewById(R.id.btn_check_logistics).performClick();
        TestSupport.sure("是否退货?");
        TestSupport.waitFor("the return", detail::isFinishing);
        // The return sets the shop order's state to "4".
        assertEquals("4", placed.find(paid).shops.get(0).mshopordstate);

        // the return page as OrderListHelper.goToReturnPage opens it for a shipped order
        Intent one = new Intent(RuntimeEnvironment.getApplication(), MineOrderReturnActivity.class).putExtra("data", shipped + "01");
        MineOrderReturnActivity page = Robolectric.buildActivity(MineOrderReturnActivity.class, one).setup().get();
        View root = page.getWindow().getDecorView();
        TestSupport.waitFor("the shipped order", () -> OrderFixture.rows(root) == 2);
        TestSupport.waitFor("the order number", () -> TestSupport.texts(root).contains("订单号:MS" + shipped + "01"));
        ListView list = (ListView) root.findViewById(R.id.lv_list);
        // The second row is inflated fresh from the adapter and its return button is tapped.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_back).performClick();
        TestSupport.sure("是否退货?");
        // Only the second product is marked cancelled.
        TestSupport.waitFor("the product returned", () -> "1".equals(placed.find(shipped).shops.get(0).mprolist.get(1).mproiscancel));
        TestSupport.waitFor("the list again", () -> "商家受理中".equals(
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status)).getText().toString()));
        // The first product stays uncancelled, and the shop order stays in state "3".
        assertEquals("0", placed.find(shipped).shops.get(0).mprolist.get(0).mproiscancel);
        assertEquals("3", placed.find(shipped).shops.get(0).mshopordstate);
    }

    @Test
    public void aListThatFailsToLoadIsTriedAgainByATap() {
        server.setDown(true);
        MineOrderActivity activity = OrderFixture.myOrders(R.id.tv_wait_send);
        // Tab 1 is the to-send page that myOrders opened on.
        View page = OrderFixture.tab(activity, 1);
        TestSupport.waitFor("the failure", () -> TestSupport.texts(page).contains("加载失败，点击重试"));
        server.setDown(false);
        page.findViewById(R.id.layout_load_faile).performClick();
        // After the retry the list loads; with no orders placed, it shows the empty message.
        TestSupport.waitFor("the list again", () -> TestSupport.texts(page).contains("您还没有相关的订单"));
    }

    @Test
    public void buttonsOfADetailThatFailedToLoadWaitForIt() throws Exception {
        // the user opens an order whose detail fails to load, taps the bottom buttons, then retries
        String paid = OrderFixture.placeOrder(server, user.authorid, "1001/100101");
        orders.markPaid(paid);
        MineOrderActivity activity = OrderFixture.myOrders(R.id.tv_wait_send);
        View waitSend = OrderFixture.tab(activity, 1);
        // The server goes down after the list has loaded, so only the detail request fails.
        server.setDown(true);
        OrderFixture.tapRow(waitSend, R.id.ll_productlist);
        MineOrderDetailActivity detail = TestSupport.next(MineOrderDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        TestSupport.waitFor("the failure", () -> TestSupport.texts(page).contains("点击重试"));
        detail.findViewById(R.id.btn_return_money).performClick();
        detail.findViewById(R.id.btn_check_logistics).performClick();
        detail.findViewById(R.id.btn_take_delivery).performClick();
        // None of the three buttons acts on a detail that did not load, and none of them finishes
        // the screen.
        assertFalse(detail.isFinishing());
        server.setDown(false);
        // The detail's failure tip retries the load.
        page.findViewById(R.id.layout_load_faile).performClick();
        TestSupport.waitFor("the paid order", () -> TestSupport.texts(page).contains("订单状态：待发货"));
    }
}
