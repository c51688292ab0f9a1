package cn.torvozo.msshop.view.ptr;

import android.view.View;

/**
 * What a PtrFrameLayout asks of its owner: whether the content may be pulled down now, and what to
 * do when a pull is let go far enough to refresh.
 */
public interface PtrHandler {

    /**
     * Called when the user pulls down; returning false leaves the gesture to the content.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called once a refresh starts; the owner calls frame.refreshComplete() when it is done.
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
