/*
 * Runs a Runnable on the view's next animation frame through the API level 16 postOnAnimation
 * call.
 */
package cn.torvozo.msshop.ui.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
