/*
 * Shares a product, a one-buy round and a win through each screen's share dialog and checks the
 * requests the WeChat and QQ SDK classes record: WXAPIFactory.SENT and Tencent.SHARED grow by one
 * per send. Each test notes SENT's size before a WeChat share and reads the entry at that index,
 * so entries from earlier shares do not matter, while a QQ share is read from the last entry of
 * SHARED. Web page shares carry a link under the server's base URL; the win is shared as the image
 * file its screen saves in the photo folder.
 */
package cn.torvozo.msshop.logic.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.product.ProductActivityTest;
import cn.torvozo.msshop.ui.purchase.OneBuyFixture;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAccountProductStatusActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseWinActivity;
import shopserver.OneBuyApi;
import shopserver.ShopServer;

/** Sharing to WeChat (web page or image message) and QQ: the message is built from the shared item. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Adds a package under the QQ app's name to the package manager, so the app finds QQ
        // installed when sharing to it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Opens the share choice (the screen's share button) and picks one: 0 WeChat friend, 1 timeline, 2 QQ. */
    private static void share(Activity screen, int shareButton, int choice) {
        // The share button opens the choice dialog; the click on its list at position choice picks
        // the target.
        screen.findViewById(shareButton).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, choice, 0);
    }

    private static SendMessageToWX.Req sentToWeChat(int before) {
        // The WeChat request may be sent after the tap returns, so this polls until a new entry
        // appears; index before is the first entry sent since.
        TestSupport.waitFor("the WeChat message", () -> WXAPIFactory.SENT.size() > before);
        return (SendMessageToWX.Req) WXAPIFactory.SENT.get(before);
    }

    @Test
    public void productIsSharedAsItsWebPage() {
        // Opens the product screen for item 1002, whose link and title are checked below.
        ProductActivity product = ProductActivityTest.open("1002");

        int before = WXAPIFactory.SENT.size();
        share(product, R.id.btn_right, 0);
        SendMessageToWX.Req req = sentToWeChat(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The page link is the server's base URL, "/product/" and the item id.
        assertEquals(server.baseUrl() + "/product/1002", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("华星 快充充电器", req.message.title);
        // The message carries a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);

        share(product, R.id.btn_right, 2);
        // The QQ share of the same product points at the same link and title.
        Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals(server.baseUrl() + "/product/1002", qq.getString("targetUrl"));
        assertEquals(req.message.title, qq.getString("title"));
    }

    @Test
    public void oneBuyRoundIsSharedAsItsWebPage() {
        OneBuyFixture.goodsFromTab("华星 快充充电器").findViewById(R.id.ll_container).performClick();
        PurchaseProductDetailActivity round = TestSupport.next(PurchaseProductDetailActivity.class);
        // the page's parts show under the loading tips until the round is in
        TestSupport.waitFor("the open round", () -> !round.findViewById(R.id.tl_loading).isShown()
                && round.findViewById(R.id.ll_start).isShown());

        int before = WXAPIFactory.SENT.size();
        // Position 1 shares to the WeChat timeline, so the scene checked is the timeline.
        share(round, R.id.iv_menu, 1);
        SendMessageToWX.Req req = sentToWeChat(before);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("第2期 一元点购 华星 快充充电器", req.message.description);
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // Only the link's prefix is checked, the rest depends on the round.
        assertTrue(link, link != null && link.startsWith(server.baseUrl() + "/"));

        share(round, R.id.iv_menu, 2);
        assertEquals(link, Tencent.SHARED.get(Tencent.SHARED.size() - 1).getString("targetUrl"));
    }

    @Test
    public void winIsSharedAsItsImage() throws Exception {
        // the win as the prize's status screen (me tab, my prizes) hands it on
        OneBuyApi.Round won = OneBuyFixture.win(server, TestSupport.login(server, "13800001701", "secret1"));
        PurchaseAccountProductActivity prizes = Robolectric.buildActivity(PurchaseAccountProductActivity.class,
                TestSupport.fromMeTab(R.id.ll_purchase_goods, PurchaseAccountProductActivity.class)).setup().get();
        ListView list = OneBuyFixture.list(prizes);
        // Waits for more than one row in the prizes list before tapping position 0.
        TestSupport.waitFor("the prizes", () -> list.getCount() > 1);
        list.performItemClick(null, 0, 0);
        // The status screen is started for a result, so its intent is taken from the for-result
        // list.
        PurchaseAccountProductStatusActivity status = Robolectric.buildActivity(PurchaseAccountProductStatusActivity.class,
                TestSupport.startedForResult(PurchaseAccountProductStatusActivity.class).intent).setup().get();
        // the status screen keeps the share image too: the win screen's own copy is waited for
        File saved = new File(SdcardConfig.PHOTO_FOLDER + "share_onebuy_" + won.id + ".png");
        // The condition only holds once the status screen's copy of the image exists and has been
        // deleted, so the later exists check sees the win screen's own copy.
        TestSupport.waitFor("the prize's status", () -> status.findViewById(R.id.iv_win).isEnabled() && saved.delete());
        status.findViewById(R.id.iv_win).performClick();
        PurchaseWinActivity screen = TestSupport.next(PurchaseWinActivity.class);
        // Waits for the win screen to write the image before sharing it.
        TestSupport.waitFor("the share image", saved::exists);

        int before = WXAPIFactory.SENT.size();
        share(screen, R.id.btn_share, 1);
        SendMessageToWX.Req req = sentToWeChat(before);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The image message points at the saved file by its absolute path.
        assertEquals(saved.getAbsolutePath(), ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(req.message.thumbData.length > 0);

        share(screen, R.id.btn_share, 2);
        Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals(5, qq.getInt("req_type"));
        // The QQ share sends the same file as a local image path.
        assertEquals(saved.getPath(), qq.getString("imageLocalUrl"));
    }
}
