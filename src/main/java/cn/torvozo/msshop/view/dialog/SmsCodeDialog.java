/*
 * Dialog with one input field and two buttons that share onClick. onClick closes the dialog and,
 * for the sure button only, passes the typed text to the listener.
 */
package cn.torvozo.msshop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.SmsCodeSubmitListener;

/**
 * 短信验证码输入框：[确定]把输入的验证码交给监听，[取消]关闭
 */
public class SmsCodeDialog extends Dialog implements View.OnClickListener {

    private EditText mEtSmsCode;
    private SmsCodeSubmitListener mListener;

    public SmsCodeDialog(Context context, SmsCodeSubmitListener listener) {
        super(context, R.style.CustomDialog);
        // The listener must not be null, because onClick calls it on the sure button without a
        // check.
        mListener = listener;
        setContentView(R.layout.widget_dialog_smscode);
        mEtSmsCode = (EditText) findViewById(R.id.et_smscode);
        findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the listener runs with the dialog already closed, and the text it
        // gets may be empty.
        dismiss();
        if (v.getId() == R.id.dialog_btn_sure) {
            mListener.onPositive(mEtSmsCode.getText().toString());
        }
    }
}
