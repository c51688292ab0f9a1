/*
 * Drives a show-order from a won prize to the published post against a local shop server. A round
 * is won for a logged-in user, three PNGs are put into Robolectric's media store, and the prize
 * list opens the share screen. Photos are then picked through the album and image pickers and the
 * post is published. Robolectric does not start activities or deliver results by itself, so each
 * screen is built from the intent its caller started and results are passed back with
 * receiveResult. The test then checks the uploads and award the server recorded, and fetches the
 * server's show-order page as a second user.
 */
package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainTfbWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.OneBuyApi;
import shopserver.OneBuyMyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** Posting a show-order of a prize: photos picked from the device's images, uploaded, then published. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseShareTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        // Makes Environment.getExternalStorageState() report mounted for the screens under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void showOrderWithTwoPhotosIsUploadedAndPublished() throws Exception {
        Users.User user = TestSupport.login(server, "13800001201", "secret1");
        // The fixture gives a round that this user has won, so the prize list has a row with a
        // show-order button.
        OneBuyApi.Round round = OneBuyFixture.win(server, user);
        // All three images share the DCIM/Camera path, which is why the album grid later shows one
        // album holding three images.
        deviceImage("red.png", 0xFFE53935);
        deviceImage("blue.png", 0xFF1E88E5);
        deviceImage("green.png", 0xFF43A047);

        // the me tab's 获得商品, the prize's 晒单 button
        PurchaseAccountProductActivity prizes = Robolectric.buildActivity(PurchaseAccountProductActivity.class,
                TestSupport.fromMeTab(R.id.ll_purchase_goods, PurchaseAccountProductActivity.class)).setup().get();
        ListView list = OneBuyFixture.list(prizes);
        // Waits until the list's count is above one, then idles so its rows are laid out and
        // getChildAt(0) is not null.
        TestSupport.waitFor("the prizes", () -> list.getCount() > 1);
        TestSupport.idle();
        list.getChildAt(0).findViewById(R.id.tv_sai).performClick();
        ShadowActivity.IntentForResult open = TestSupport.startedForResult(PurchaseShareActivity.class);
        // The share screen is told which prize by the round id prefixed with "A".
        assertEquals("A" + round.id, open.intent.getStringExtra("id"));
        PurchaseShareActivity share = Robolectric.buildActivity(PurchaseShareActivity.class, open.intent).setup().get();
        // Publishing with no photo is refused with a toast, and the screen stays open for the rest
        // of the flow.
        share.findViewById(R.id.tv_right).performClick();
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());

        // 添加图片 -> 从相册选择 -> the album -> two of its images -> 完成
        share.findViewById(R.id.iv_add_pic).performClick();
        // The first entry of the add-picture dialog's list is the one that starts the album
        // picker.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = TestSupport.startedForResult(SelectPhotoActivity.class);
        // The picker is allowed up to four images.
        assertEquals(4, pick.intent.getIntExtra("number", 0));
        SelectPhotoActivity albums = Robolectric.buildActivity(SelectPhotoActivity.class, pick.intent).setup().get();
        GridView albumGrid = (GridView) albums.findViewById(R.id.gridview);
        TestSupport.idle();
        assertEquals(1, albumGrid.getAdapter().getCount());
        albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pickImages = TestSupport.startedForResult(SelectPhotoImageActivity.class);
        SelectPhotoImageActivity images = Robolectric.buildActivity(SelectPhotoImageActivity.class, pickImages.intent)
                .setup().get();
        GridView imageGrid = (GridView) images.findViewById(R.id.gridview);
        TestSupport.idle();
        assertEquals(3, imageGrid.getAdapter().getCount());
        // The first and third images are chosen, and the finish button's label carries the count,
        // 2.
        imageGrid.getChildAt(0).findViewById(R.id.image).performClick();
        imageGrid.getChildAt(2).findViewById(R.id.image).performClick();
        assertEquals("完成(2)", ((Button) images.findViewById(R.id.btn_finish)).getText().toString());
        images.findViewById(R.id.btn_finish).performClick();
        // Hands the image screen's result to the album screen by hand; the album screen then
        // finishes and sets its own result.
        shadowOf(albums).receiveResult(pickImages.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        assertTrue(albums.isFinishing());
        // The share screen gets the album's result and shows one thumbnail per chosen image in
        // ll_pic, two here.
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        assertEquals(2, ((LinearLayout) share.findViewById(R.id.ll_pic)).getChildCount());

        ((EditText) share.findViewById(R.id.et_content)).setText("收到了，很好用");
        share.findViewById(R.id.tv_right).performClick();
        // Publishing runs asynchronously; the screen finishing marks its end.
        TestSupport.waitFor("the post", share::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Passing the share result back to the prize list makes it hide the first row's show-order
        // button.
        shadowOf(prizes).receiveResult(open.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        TestSupport.idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_sai).getVisibility());

        OneBuyMyApi my = server.part(OneBuyMyApi.class);
        // One upload per chosen image. The first still decodes to width 40, the width deviceImage
        // drew.
        assertEquals(2, my.uploads.size());
        Bitmap first = BitmapFactory.decodeByteArray(my.uploads.get(0), 0, my.uploads.get(0).length);
        assertNotNull(first);
        assertEquals(40, first.getWidth());
        OneBuyMyApi.Award award = my.awards.get(round.id);
        assertEquals("收到了，很好用", award.content);
        // The award stores its picture references as one comma-separated string, two entries here.
        assertEquals(2, award.pics.split(",").length);
        assertTrue(round.posted);

        // another user: the one-buy tab's 晒单分享 opens the shop server's page, which shows the post
        TestSupport.login(server, "13800001202", "secret2");
        TestSupport.openOneBuyTab().findViewById(R.id.tv_show_order).performClick();
        String url = TestSupport.started(MainTfbWebViewActivity.class).getStringExtra("url");
        // The web view screen is given a page on the same server.
        assertTrue(url, url.startsWith(server.baseUrl() + "/"));
        String page;
        // Fetches the page over HTTP directly rather than through a WebView, so its HTML can be
        // searched.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("收到了，很好用"));
        // Each stored picture reference must appear as an img src on the page.
        for (String pic : award.pics.split(",")) {
            assertTrue(page, page.contains("<img src=\"" + pic + "\""));
        }
    }

    /** Puts an image into the device's media store (Robolectric's), as a camera would. */
    private static void deviceImage(String name, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        // The insert returns the new row's URI. The DATA column then gives the file path the media
        // store assigned to it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        File file = new File(path);
        // The assigned folder may not exist yet, and FileOutputStream would fail without it.
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled with one colour, written to that path as PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
