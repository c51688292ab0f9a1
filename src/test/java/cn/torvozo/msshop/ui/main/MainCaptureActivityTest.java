package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.camera.PreviewCamera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** QR scan from the home and category tabs: a frame the camera sees is decoded; a web address opens in the app, other text is shown and scanning goes on. */
@RunWith(RobolectricTestRunner.class)
public class MainCaptureActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** A grey-level camera frame showing the QR code of text (black modules on white). */
    static byte[] frame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] data = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                data[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** Adds the views with the id under view. */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void scannedTextIsShownThenScanningGoesOn() throws Exception {
        // the scan buttons of the home and category tabs
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> buttons = new ArrayList<View>();
        find(main.getWindow().getDecorView(), R.id.iv_dimencode, buttons);
        assertEquals(2, buttons.size());
        Intent scan = null;
        for (View button : buttons) {
            button.performClick();
            scan = TestSupport.started(MainCaptureActivity.class);
        }
        ActivityController<MainCaptureActivity> controller = Robolectric.buildActivity(MainCaptureActivity.class, scan).setup();

        assertTrue(PreviewCamera.showFrame(new byte[200 * 200], 200, 200)); // a blank frame: no code, still scanning
        assertNull(ShadowDialog.getLatestDialog());

        assertTrue(PreviewCamera.showFrame(frame("店铺编号 1001", 200), 200, 200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("店铺编号 1001", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(PreviewCamera.showFrame(new byte[200 * 200], 200, 200)); // the preview stops while it shows

        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(PreviewCamera.showFrame(new byte[200 * 200], 200, 200));
        controller.pause();
        assertFalse(PreviewCamera.showFrame(new byte[200 * 200], 200, 200));
    }

    @Test
    public void webAddressOpensInTheWebView() throws Exception {
        MainCaptureActivity scan = Robolectric.buildActivity(MainCaptureActivity.class).setup().get();
        PreviewCamera.showFrame(frame("http://m.shop.example/event/12", 200), 200, 200);
        Intent web = TestSupport.started(MainWebViewActivity.class); // a scanned page gets no TFB bridge
        assertEquals("http://m.shop.example/event/12", web.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }
}
