/*
 * Builds a Toast of short or long length, swaps its view for the inflated layout holding the text,
 * and centres it on screen.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvozo.msshop.R;

/**
 * 黑底白字的居中 Toast
 */
public class ToastBlack {

    public static void showText(Context context, String text, boolean isLong) {
        Toast toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // No parent: the toast window holds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_black, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
