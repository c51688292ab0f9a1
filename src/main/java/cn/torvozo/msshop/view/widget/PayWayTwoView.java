/*
 * Inflates a two-option payment chooser into the parent and keeps its two check boxes mutually
 * exclusive, updating the label with the checked method's name. It reports the choice using
 * PayWayOneView's codes, or 0 when neither box is checked.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.IPayView;

public class PayWayTwoView implements CompoundButton.OnCheckedChangeListener,IPayView {

    private LayoutInflater mLayoutInflater;
    private CheckBox mCbAli;
    private CheckBox mCbWx;
    private TextView mTvPayWay;

    public PayWayTwoView(Context context, ViewGroup parent) {
        mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.layout_addorder_payway_two, parent, true);
        mCbAli = (CheckBox) view.findViewById(R.id.cb_two);
        mCbWx = (CheckBox) view.findViewById(R.id.cb_three);
        mTvPayWay = (TextView) view.findViewById(R.id.tv_payway);
        mCbAli.setOnCheckedChangeListener(this);
        mCbWx.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other box calls back here with isChecked false, which is ignored.
        // Unchecking the selected box by tapping leaves neither checked and keeps the old label.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_two:
                    mCbWx.setChecked(false);
                    mTvPayWay.setText("支付宝");
                    break;
                case R.id.cb_three:
                    mCbAli.setChecked(false);
                    mTvPayWay.setText("微信支付");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getCurrentPayWay() {
        // Returns PayWayOneView.PAYWAY_ALI (2) or PAYWAY_WX (3), so IPayView callers see the same
        // numbers whichever view is in use.
        return mCbAli.isChecked()?PayWayOneView.PAYWAY_ALI:mCbWx.isChecked()?PayWayOneView.PAYWAY_WX:0;
    }
}
