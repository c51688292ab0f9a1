/*
 * Scans codes from the camera preview: PreviewCamera is opened in onResume and released in
 * onPause, and each frame it delivers is decoded in onPreviewFrame. A frame with a code stops the
 * camera, beeps and passes the text to handleResult. handleResult either opens MainWebViewActivity
 * and closes this screen, or shows the text in a dialog whose button reopens the camera.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.camera.PreviewCamera;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: 逐帧识别相机预览中的二维码/条码, 识别出后响一声; 网址在应用内打开, 其他内容显示出来, 确定后继续扫描
 */
public class MainCaptureActivity extends BaseUiActivity implements PreviewCamera.PreviewCallback {

    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        setStatusBarTint(this);
        setBackVisible();
        setTitle(getString(R.string.text_qr_scan));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreviewCamera.open(this);
    }

    @Override
    protected void onPause() {
        PreviewCamera.release(this);
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        Result result;
        try {
            // The whole frame, from (0,0) at full width and height, is read as luminance from the
            // first width×height bytes of data, without mirroring.
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return; // 这一帧里没有码, 等下一帧
        } finally {
            // Resets the reader after every attempt, found or not, so no state from one frame
            // carries into the next.
            mReader.reset();
        }
        // Releasing here stops further frames, so one code is handled once; the dialog button or
        // onResume opens the camera again.
        PreviewCamera.release(this);
        playBeep();
        handleResult(result.getText());
    }

    private void playBeep() {
        // create returns null when the sound cannot be prepared, and then no beep plays; otherwise
        // the player releases itself when playback completes.
        MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    private void handleResult(String text) {
        if (URLUtil.isNetworkUrl(text)) { // 网址: 在应用内的普通网页页面打开 (没有 TFB 接口)
            Intent intent = new Intent(this, MainWebViewActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            finish();
            return;
        }
        PromptHelper.showOnlyBtnTipDialog(this, getString(R.string.text_qr_result), text,
                getString(R.string.common_text_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewCamera.open(MainCaptureActivity.this);
                    }
                });
    }
}
