/*
 * Dialog in the CustomDialog style showing one text line that callers can change at any time
 * through setMessage.
 */
package cn.torvozo.msshop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private TextView mTvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.widget_dialog_loading);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        // Only taps outside are blocked here, and setCancelable keeps its Dialog default, so the
        // back key can still cancel.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }
}
