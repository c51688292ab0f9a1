/*
 * Stand-in for the phone's camera (a device, not rebuilt here). It films nothing: the screen that
 * opens the preview receives only the frames a test hands over with showFrame, each as the grey
 * levels of its pixels (row by row, one byte each: the Y plane a camera preview frame starts with).
 */
package cn.torvozo.msshop.camera;

public final class PreviewCamera {

    /** What receives the preview frames. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private static PreviewCallback sPreview;

    private PreviewCamera() {
    }

    /** Opens the preview: the frames go to callback until it is released. */
    public static void open(PreviewCallback callback) {
        sPreview = callback;
    }

    public static void release(PreviewCallback callback) {
        if (sPreview == callback) {
            sPreview = null;
        }
    }

    /** For tests: the camera sees this frame; false when no preview is open to take it. */
    public static boolean showFrame(byte[] data, int width, int height) {
        PreviewCallback preview = sPreview;
        if (preview == null) {
            return false;
        }
        preview.onPreviewFrame(data, width, height);
        return true;
    }
}
