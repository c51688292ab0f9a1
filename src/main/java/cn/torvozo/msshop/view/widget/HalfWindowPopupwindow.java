/*
 * Wraps a PopupWindow showing the inflated help layout, half the screen wide and as tall as its
 * content. It exposes showing below an anchor, a showing check, dismissal and a setter for the
 * message text.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.util.ScreenUtil;

public class HalfWindowPopupwindow {

    private PopupWindow mPopupWindow;
    private TextView mTvRuler;


    public HalfWindowPopupwindow(Context context) {
        final View v = LayoutInflater.from(context).inflate(
                R.layout.layout_popupwindow_help, null);
        mTvRuler = (TextView) v.findViewById(R.id.tv_help);
        // The width uses integer division, so a 1080-pixel-wide screen gives a 540-pixel popup.
        mPopupWindow = new PopupWindow(v, ScreenUtil.getScreenWidth() / 2, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside
        // closes the popup; older Android releases ignore outside touches when the popup has no
        // background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_popubwindow_bg_color)));
    }

    public void showAsDropDown(View v) {
        mPopupWindow.showAsDropDown(v);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissing() {
        mPopupWindow.dismiss();
    }

    /**
     * Writes into the text view found once in the constructor, so the message can be changed
     * before or while the popup is shown.
     */
    public void setMessage(CharSequence msg) {
        mTvRuler.setText(msg);
    }


}
