package cn.torvozo.msshop.view.ptr;

import android.view.View;

/**
 * The usual answer to PtrHandler.checkCanDoRefresh.
 */
public class PtrDefaultHandler {

    /**
     * True while the content is scrolled to its top, so pulling further down means a refresh.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
