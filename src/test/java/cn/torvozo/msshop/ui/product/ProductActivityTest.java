/*
 * Drives the product page of ProductActivity the way a user reaches it, against a local test shop
 * server that is started and stopped around each test. The public static helpers are chained: open
 * goes from the home list to a product's page, choose opens the SKU chooser from one of its
 * buttons, and option picks one choice inside that chooser by attribute group and index. The tests
 * then read texts, started intents, toasts, broadcasts and the server's cart to check the detail,
 * SKU choice, the limits on the number, the cart, quick buy and collecting, both logged in and as
 * a guest.
 */
package cn.torvozo.msshop.ui.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.CartApi;
import shopserver.Catalogue;
import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** The product page: detail, pictures, choosing a SKU, adding to the cart, buying now, collecting. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The product page as the app's start reaches it: MainActivity's home tab, a tap on the product. */
    public static ProductActivity open(String mproid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.rlv_common)).getRefreshableView();
        // The home list counts its header views too, so only a count above them means products
        // have arrived.
        TestSupport.waitFor("the home page", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The rows come from the adapter wrapped inside the list's header-aware one, whose
        // positions start at the first product.
        ListAdapter products = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        int position = 0;
        // Walks the products until the id matches, so position is an index among products alone.
        while (!((ProductDataItem) products.getItem(position)).mproid.equals(mproid)) {
            position++;
        }
        // The list's item positions include its header views, so the header count is added to
        // reach the product's row.
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
        ProductActivity activity = TestSupport.next(ProductActivity.class);
        // A filled-in product name shows that the detail has come back from the server.
        TestSupport.waitFor("the detail", () -> TestSupport.text(activity, R.id.tv_product).length() > 0);
        return activity;
    }

    /** Opens the SKU choice from a button of the page and returns its view once the SKUs are in. */
    public static View choose(ProductActivity product, int button) {
        product.findViewById(button).performClick();
        // Lets the chooser be added to the page before it is looked up.
        TestSupport.idle();
        ViewGroup container = (ViewGroup) product.findViewById(R.id.func_container);
        // The chooser is taken as the last child added to the container.
        View chooser = container.getChildAt(container.getChildCount() - 1);
        // The attribute rows are built only once the SKUs are in, so the chooser is not returned
        // before any option exists.
        TestSupport.waitFor("the SKUs", () -> ((ViewGroup) chooser.findViewById(R.id.ll_attr)).getChildCount() > 0);
        return chooser;
    }

    /** The option of an attribute group of the SKU choice. */
    public static View option(View chooser, int group, int child) {
        ViewGroup groups = (ViewGroup) chooser.findViewById(R.id.ll_attr);
        // Group is the index of the attribute row and child the index of the option in that row;
        // for product 1001, group 0 holds the colours and group 1 the storage sizes.
        return ((ViewGroup) groups.getChildAt(group).findViewById(R.id.ml_attr)).getChildAt(child);
    }

    @Test
    public void detailShowsPicturesPriceStockShopAndDescriptionBelow() throws Exception {
        ProductActivity product = open("1001");
        assertEquals("华星 X1 智能手机", TestSupport.text(product, R.id.tv_product));
        // No SKU is chosen yet, so the price is shown as a range.
        assertEquals("￥1999.00-2399.00", TestSupport.text(product, R.id.tv_price));
        assertEquals("库存:18", TestSupport.text(product, R.id.tv_total));
        assertEquals("包邮", TestSupport.text(product, R.id.tv_express));
        assertEquals("华星数码旗舰店", TestSupport.text(product, R.id.tv_factory_product_name));
        assertEquals("在售商品:3", TestSupport.text(product, R.id.tv_factory_product_num));
        product.findViewById(R.id.rl_factory).performClick();
        // The shop screen receives "1" as its data extra.
        assertEquals("1", TestSupport.started(ShopActivity.class).getStringExtra("data"));
        // the product's open one-buy round is offered
        product.findViewById(R.id.btn_buy_purchase).performClick();
        Intent round = TestSupport.started(PurchaseProductDetailActivity.class);
        // The round offered is the open round of one-buy goods "1" on the server.
        assertEquals(server.part(OneBuyApi.class).goods.get("1").current.id, round.getStringExtra("id"));

        // pulling up at the foot of the page brings the description up
        product.findViewById(R.id.sv_head).scrollTo(0, 100000);
        View frame = product.findViewById(R.id.header);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Thirteen moves from y 280 up to 40 in steps of 20 make a 260-pixel upward drag, counted
        // from the press at 300.
        for (int y = 280; y >= 40; y -= 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 40, 0));
        // Advances the main looper's clock by one second so any delayed scrolling posted by the
        // release has run before the end state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View layout = product.findViewById(R.id.tb_container);
        // Scrolled by the container's full height, so the description fills it.
        assertEquals(layout.getHeight(), layout.getScrollY());
        String page = shadowOf((WebView) product.findViewById(R.id.footer)).getLastLoadedUrl();
        // The description arrives as a data URL; the part after the first comma is Base64 text,
        // decoded with the default flags (0) and read as UTF-8.
        assertTrue(new String(Base64.decode(page.substring(page.indexOf(',') + 1), 0), StandardCharsets.UTF_8)
                .contains("6.1 英寸屏幕, 双卡双待."));

        // a picture opens the big-picture viewer, whose long press saves it to the photo folder
        product.findViewById(R.id.bv_adlist).findViewById(R.id.iv_product).performClick();
        Intent big = TestSupport.started(ProductBigPictureActivity.class);
        ArrayList<String> pictures = big.getStringArrayListExtra("imageList");
        // Two pictures, passed as one address list to the viewer that is opened next.
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(1).endsWith("/img/pro_x1_back.png"));
        // Under Robolectric a started intent is only recorded, so the viewer is built by hand from
        // it.
        ProductBigPictureActivity viewer = Robolectric.buildActivity(ProductBigPictureActivity.class, big).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The saved file is compared with the loader's disk-cache copy, so the long press waits
        // until the first picture is cached.
        TestSupport.waitFor("the picture", () -> ImageLoader.getInstance().getDiskCache().get(pictures.get(0)).exists());
        pager.getChildAt(0).performLongClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // The first item of the dialog's list is the save action, as the toast and the file check
        // below show.
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals("图片已经保存到" + SdcardConfig.PHOTO_FOLDER, ShadowToast.getTextOfLatestToast());
        // The saved file must hold the same bytes as the cached image, under the picture's own
        // name pro_x1.png.
        assertArrayEquals(Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(pictures.get(0)).toPath()),
                Files.readAllBytes(new File(SdcardConfig.PHOTO_FOLDER, "pro_x1.png").toPath()));
    }

    @Test
    public void choosingAttributesShowsTheSkuAndKeepsTheNumberWithinItsStock() {
        ProductActivity product = open("1001");
        View chooser = choose(product, R.id.tv_guige);
        assertEquals("￥1999.00-2399.00", TestSupport.text(chooser, R.id.tv_price));
        // Before any choice, the chooser shows the same price range and total stock as the page.
        assertEquals("库存:18", TestSupport.text(chooser, R.id.tv_stock_num));

        // white 64G is out of stock: once white is picked, 64G can't be
        option(chooser, 0, 1).performClick();
        // Group 1 option 0 is 64G; with white picked it is disabled.
        assertFalse(option(chooser, 1, 0).isEnabled());
        option(chooser, 1, 1).performClick();
        assertEquals("￥2399.00", TestSupport.text(chooser, R.id.tv_price));
        // White 128G is one SKU, with its own price and a stock of 3.
        assertEquals("库存:3", TestSupport.text(chooser, R.id.tv_stock_num));
        // The number starts at 1 (one plus makes 2 in the cart test), so the third tap finds the
        // stock of 3 reached and leaves 3.
        for (int i = 0; i < 3; i++) {
            chooser.findViewById(R.id.btn_plus).performClick();
        }
        assertEquals("3", TestSupport.text(chooser, R.id.et_num));
        // At the stock limit, plus is disabled.
        assertFalse(chooser.findViewById(R.id.btn_plus).isEnabled());

        ((EditText) chooser.findViewById(R.id.et_num)).setText("4");
        chooser.findViewById(R.id.btn_cart).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // closing hands the choice back to the page
        chooser.findViewById(R.id.btn_close).performClick();
        TestSupport.idle();
        // The page keeps the typed 4 even though it is over the stock.
        assertEquals("已选择:白色  128G    数量:4", TestSupport.text(product, R.id.tv_guige));
    }

    @Test
    public void aClearedNumberCountsAsNoneInTheChooser() {
        ProductActivity product = open("1001");
        View chooser = choose(product, R.id.tv_guige);
        option(chooser, 0, 1).performClick();
        option(chooser, 1, 1).performClick();
        EditText num = (EditText) chooser.findViewById(R.id.et_num);
        // the user clears the number and taps plus: it counts up from none
        num.setText("");
        chooser.findViewById(R.id.btn_plus).performClick();
        assertEquals("1", TestSupport.text(chooser, R.id.et_num));

        // the user clears the number and closes: the choice goes back to the page without a number
        num.setText("");
        chooser.findViewById(R.id.btn_close).performClick();
        TestSupport.idle();
        // No number part: the summary ends after the storage size and its two spaces.
        assertEquals("已选择:白色  128G  ", TestSupport.text(product, R.id.tv_guige));
    }

    @Test
    public void typingZeroOnThePageDisablesMinus() {
        ProductActivity product = open("1001");
        EditText num = (EditText) product.findViewById(R.id.et_num);
        // At 2, minus can still lower the number.
        num.setText("2");
        assertTrue(product.findViewById(R.id.btn_min).isEnabled());
        // the user types 0 as the number: minus can't take it lower
        num.setText("0");
        assertFalse(product.findViewById(R.id.btn_min).isEnabled());
    }

    @Test
    public void aProductOutOfStockCannotBeBought() {
        // Product 1002 is changed in the catalogue before opening, so every SKU the app loads has
        // a stock of 0.
        for (JsonElement sku : server.part(Catalogue.class).find("products", "mproid", "1002").getAsJsonArray("msgskulist")) {
            sku.getAsJsonObject().addProperty("mskustocknum", 0);
        }
        ProductActivity product = open("1002");
        assertEquals("库存:0", TestSupport.text(product, R.id.tv_total));
        assertFalse(product.findViewById(R.id.btn_cart).isShown());
        assertFalse(product.findViewById(R.id.btn_go).isShown());
        // The SKU line is disabled too, so no chooser can be opened.
        assertFalse(product.findViewById(R.id.tv_guige).isEnabled());
    }

    @Test
    public void addToCartWhenLoggedInAndBuyNow() throws Exception {
        // Logged in before the page opens; authorid is then used to read this user's cart from the
        // server.
        String authorid = TestSupport.login(server, "13800000007", "abc123").authorid;
        ProductActivity product = open("1001");
        View chooser = choose(product, R.id.btn_cart);
        // Opened from the cart button, the chooser shows a confirm button.
        assertTrue(chooser.findViewById(R.id.btn_sure).isShown());
        option(chooser, 0, 0).performClick();
        option(chooser, 1, 1).performClick();
        // One plus from the starting 1 makes 2.
        chooser.findViewById(R.id.btn_plus).performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitForToast("成功加入购物车");
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, and it must be the cart-update action.
        assertEquals("update.shop.cart.action", broadcasts.get(broadcasts.size() - 1).getAction());
        List<CartApi.Item> cart = server.part(CartApi.class).of(authorid);
        assertEquals(1, cart.size());
        // Black 128G is SKU 100102, stored with number 2 as the only cart line.
        assertEquals("100102", cart.get(0).mskuid);
        assertEquals(2, cart.get(0).num);
        assertEquals("已选择:黑色  128G    数量:2", TestSupport.text(product, R.id.tv_guige));

        // buy now hands the chosen SKU to the order screen as a quick buy (the choice is kept: white for black)
        chooser = choose(product, R.id.btn_go);
        option(chooser, 0, 1).performClick();
        chooser.findViewById(R.id.btn_sure).performClick();
        Intent order = TestSupport.started(OrderActivity.class);
        // "quickbuy" marks a direct purchase; the single item carries product, SKU and number, the
        // number as a string.
        assertEquals("quickbuy", order.getStringExtra("entity"));
        @SuppressWarnings("unchecked")
        ArrayList<DelBuyCartItem> items = (ArrayList<DelBuyCartItem>) order.getSerializableExtra("data");
        assertEquals("1001", items.get(0).getMproid());
        assertEquals("100104", items.get(0).getMskuid());
        assertEquals("2", items.get(0).getCartnum());
    }

    @Test
    public void aGuestIsSentToLoginToAddToCart() {
        ProductActivity product = open("2002");
        View chooser = choose(product, R.id.btn_cart);
        option(chooser, 0, 0).performClick();
        // Without a login, confirming goes to the login screen instead of the cart.
        chooser.findViewById(R.id.btn_sure).performClick();
        TestSupport.started(UserLoginActivity.class);
    }

    @Test
    public void collectAndUncollectWhenLoggedIn() throws Exception {
        TestSupport.login(server, "13800000008", "abc123");
        ProductActivity product = open("2001");
        View collect = product.findViewById(R.id.tv_collect);
        // The collect view's tag holds the collected state as a Boolean, so it is compared with
        // false and true.
        assertEquals(false, collect.getTag());
        collect.performClick();
        TestSupport.waitForToast("收藏成功!");
        assertEquals(true, collect.getTag());
        // A freshly opened page reads the collected state back from the server.
        assertEquals(true, open("2001").findViewById(R.id.tv_collect).getTag());

        // The view from the first page takes the second tap.
        collect.performClick();
        TestSupport.waitForToast("取消收藏成功!");
        assertEquals(false, open("2001").findViewById(R.id.tv_collect).getTag());
    }

    @Test
    public void aGuestCollectsOnThePhone() {
        // Without a login, the collection is kept in the local database, not on the server.
        ProductActivity product = open("2001");
        product.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(DbHelper.getInstance(product).queryProductExist("2001"));
        ProductActivity again = open("2001");
        // A freshly opened page finds the product in the local database and shows it as collected.
        assertEquals(true, again.findViewById(R.id.tv_collect).getTag());
        again.findViewById(R.id.tv_collect).performClick();
        // A second tap removes it from the local database.
        assertFalse(DbHelper.getInstance(product).queryProductExist("2001"));
    }
}
