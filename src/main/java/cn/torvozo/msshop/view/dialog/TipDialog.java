/*
 * Confirmation dialog whose title, message, button labels and cancel-button visibility are set by
 * the caller after construction. Both buttons route to one onClick, which closes the dialog and
 * then hands the tapped view to the caller's listener, so the caller tells the buttons apart by
 * view id. With a null listener, the buttons only close the dialog.
 */
package cn.torvozo.msshop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * 提示对话框：[确定]、[取消]两个按钮，点击后关闭，监听按 id（dialog_btn_sure/dialog_btn_cancel）区分
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnSure;
    private Button mBtnCancel;
    private View.OnClickListener mListener;

    public TipDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.CustomDialog);
        mListener = listener;
        setContentView(R.layout.widget_dialog_tip);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnSure = (Button) findViewById(R.id.dialog_btn_sure);
        mBtnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public void setTitle(String title) {
        // Setting a title also makes its view visible, so a dialog that never calls setTitle keeps
        // the visibility the layout gives that view.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setBtnSure(String text) {
        mBtnSure.setText(text);
    }

    public void setBtnCancel(String text) {
        mBtnCancel.setText(text);
    }

    /**
     * Takes a View visibility constant, for example View.GONE to leave only the sure button.
     */
    public void setBtnCancelVisible(int visibility) {
        mBtnCancel.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes before the listener check, so every tap closes the dialog whether or not a
        // listener was given.
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
