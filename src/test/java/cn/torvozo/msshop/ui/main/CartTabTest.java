/*
 * Checks the cart tab in two modes. A logged-in user's cart is read from and written to the
 * ShopServer's item list for that user; a guest's cart lives in the local DbHelper database.
 * openCart starts MainActivity, switches to the cart tab and waits until the expected number of
 * shop rows has loaded. shop and product draw fresh row views, so each check sees the current
 * data. The tests cover selection totals, quantity changes, deleting in edit mode, and the login
 * prompt when a guest checks out.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.ImageItem;
import cn.torvozo.msshop.data.bean.ProductDetailData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.CartApi;
import shopserver.ShopServer;
import shopserver.Users;

/** The cart tab: a user's cart by shop on the server (select, total, number, delete); a guest's on the phone. */
@RunWith(RobolectricTestRunner.class)
public class CartTabTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The app from its start, on the cart tab; returns the tab's view once the cart list is in. */
    public static View openCart(int shops) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_shoppingcart).performClick();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 3 is the cart page.
        View cart = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":3").getView();
        ListView list = (ListView) cart.findViewById(R.id.lv_product);
        // Returns only when the list has one row per shop and the bottom function bar is visible,
        // so clicks on it take effect.
        TestSupport.waitFor("the cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == shops
                && cart.findViewById(R.id.rl_function).getVisibility() == View.VISIBLE);
        return cart;
    }

    /** Shop row i of the cart list, as the list draws it now. */
    static View shop(View cart, int i) {
        ListView list = (ListView) cart.findViewById(R.id.lv_product);
        // Passing a null convertView makes the adapter build a new row from its current data.
        return list.getAdapter().getView(i, null, list);
    }

    static View product(View cart, int shop, int j) {
        // Products are child views of the shop row's ll_product container, in the order the shop
        // row draws them.
        return ((ViewGroup) shop(cart, shop).findViewById(R.id.ll_product)).getChildAt(j);
    }

    @Test
    public void userCartByShop() throws Exception {
        Users.User user = TestSupport.login(server, "13800000021", "secret1");
        List<CartApi.Item> items = server.part(CartApi.class).of(user.authorid);
        // Two chargers, one item from another shop, and one more item from the charger's shop, so
        // the cart groups them into two shops.
        items.add(new CartApi.Item("1002", "100201", 2));
        items.add(new CartApi.Item("2001", "200101", 1));
        items.add(new CartApi.Item("1001", "100101", 1));
        View cart = openCart(2);
        // Shop 0 is the shop with two products, even though its items were not added
        // consecutively.
        assertEquals("华星数码旗舰店", TestSupport.text(shop(cart, 0), R.id.tv_shopname));
        assertEquals(2, ((ViewGroup) shop(cart, 0).findViewById(R.id.ll_product)).getChildCount());
        assertEquals("青木服饰专营店 青木 纯棉T恤 白色 M ￥69.00", TestSupport.text(shop(cart, 1), R.id.tv_shopname) + " "
                + TestSupport.text(product(cart, 1, 0), R.id.tv_product_name) + " "
                + TestSupport.text(product(cart, 1, 0), R.id.tv_norms) + " " + TestSupport.text(product(cart, 1, 0), R.id.tv_price));

        // select two chargers and the shirt, then the whole first shop
        product(cart, 0, 0).findViewById(R.id.view_check).performClick();
        product(cart, 1, 0).findViewById(R.id.view_check).performClick();
        // The two chargers at 59 each plus the shirt at 69: 2 × 59 + 69 = 187. The count (2) is
        // product lines, not pieces.
        assertEquals("￥187.00 结算(2)", TestSupport.text(cart, R.id.tv_total) + " " + TestSupport.text(cart, R.id.btn_go));
        shop(cart, 0).findViewById(R.id.view_status).performClick();
        // Checking the whole first shop adds its other item: 2186 − 187 = 1999. That makes three
        // lines.
        assertEquals("￥2186.00 结算(3)", TestSupport.text(cart, R.id.tv_total) + " " + TestSupport.text(cart, R.id.btn_go));

        // edit: one charger more, the shirt deleted
        cart.findViewById(R.id.btn_edit).performClick();
        // In edit mode the plus button sends the new quantity to the server, moving it from 2 to
        // 3.
        product(cart, 0, 0).findViewById(R.id.btn_plus).performClick();
        TestSupport.waitFor("the new number", () -> items.get(0).num == 3);
        product(cart, 1, 0).findViewById(R.id.view_check).performClick();
        cart.findViewById(R.id.btn_go).performClick();
        // In edit mode btn_go deletes instead of checking out. Two items left and one shop row
        // show that only the shirt was removed, even though shop 0 had been checked before edit
        // mode.
        TestSupport.waitFor("the delete", () -> items.size() == 2 && ((ListView) cart.findViewById(R.id.lv_product)).getAdapter().getCount() == 1);
        assertEquals("x3", TestSupport.text(product(cart, 0, 0), R.id.tv_num));
    }

    /** A guest's cart on the phone with one charger in it, as the product page stores it. */
    private static DbHelper guestCartWithACharger() {
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        ProductDetailData charger = new ProductDetailData();
        charger.mproid = "1002";
        charger.mskuid = 100201;
        // The quantity starts at 1, as a single add from the product page would store it.
        charger.num = 1;
        charger.proname = "华星 快充充电器";
        charger.mproprice = "59";
        charger.mskuprice = "59";
        charger.mshopid = "1";
        charger.mprosku = "标准版";
        charger.mprostocknum = "100";
        charger.mprostate = "1";
        charger.msgpropiclist = new ArrayList<ImageItem>();
        charger.msgpropiclist.add(new ImageItem());
        // Inserts into the local cart table, which is what a guest's cart tab reads.
        db.insertOrupdateShopcartProduct(charger);
        return db;
    }

    @Test
    public void guestCartIsOnThePhoneAndCheckoutAsksToLogIn() {
        DbHelper db = guestCartWithACharger();
        View cart = openCart(1);
        assertEquals("华星 快充充电器 x1", TestSupport.text(product(cart, 0, 0), R.id.tv_product_name) + " "
                + TestSupport.text(product(cart, 0, 0), R.id.tv_num));
        cart.findViewById(R.id.btn_edit).performClick();
        product(cart, 0, 0).findViewById(R.id.btn_plus).performClick();
        // The local row already shows 2 without any wait, so the plus button writes to the phone's
        // database straight away.
        ShopCartProductData stored = db.queryShopcartList().get(0).getProductList().get(0);
        assertEquals("2", stored.getProduct_num());
        cart.findViewById(R.id.btn_edit).performClick();

        product(cart, 0, 0).findViewById(R.id.view_check).performClick();
        // Two chargers at 59 each make 118.
        assertEquals("￥118.00", TestSupport.text(cart, R.id.tv_total));
        cart.findViewById(R.id.btn_go).performClick();
        // A guest checking out is sent to the login screen.
        TestSupport.started(UserLoginActivity.class);
    }

    @Test
    public void aNumberTypedBackIsTheOneSaved() throws Exception {
        // in edit mode the user types another number, then the old one back, and taps 完成
        Users.User user = TestSupport.login(server, "13800000022", "secret1");
        List<CartApi.Item> items = server.part(CartApi.class).of(user.authorid);
        items.add(new CartApi.Item("1002", "100201", 2));
        View cart = openCart(1);
        cart.findViewById(R.id.btn_edit).performClick();
        EditText number = (EditText) product(cart, 0, 0).findViewById(R.id.et_num);
        // The number is changed to 5 and then back to the stored 2 before editing ends, and the
        // server must end up with 2 rather than the value in between.
        number.setText("5");
        number.setText("2");
        cart.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitForReplies();
        // Waits for every outstanding request before reading the server's quantity.
        assertEquals(2, items.get(0).num);
    }

    @Test
    public void guestDeletingTheWholeCartSeesItEmpty() {
        // a guest selects every item in edit mode and deletes them: the empty cart shows
        guestCartWithACharger();
        View cart = openCart(1);
        cart.findViewById(R.id.btn_edit).performClick();
        // view_all checks every product in edit mode, so btn_go deletes all of them.
        cart.findViewById(R.id.view_all).performClick();
        cart.findViewById(R.id.btn_go).performClick();
        TestSupport.idle();
        // Once the last item is gone, the empty-cart layout is shown.
        assertEquals("the empty cart shown", View.VISIBLE, cart.findViewById(R.id.rl_empty).getVisibility());
    }
}
