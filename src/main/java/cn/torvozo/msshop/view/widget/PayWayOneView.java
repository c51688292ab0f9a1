/*
 * Inflates a three-option payment chooser into the given parent and makes its check boxes behave
 * as a single choice. Checking one box unchecks the other two and writes that method's name into
 * the label. getCurrentPayWay reports the checked box as a PAYWAY code, or 0 when none is checked.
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

public class PayWayOneView implements CompoundButton.OnCheckedChangeListener, IPayView {

    /**
     * Codes returned by getCurrentPayWay; PayWayTwoView reuses the ALI and WX values so both views
     * report the same numbers.
     */
    public static final int  PAYWAY_TFB= 1;
    public static final int  PAYWAY_ALI= 2;
    public static final int  PAYWAY_WX= 3;

    private LayoutInflater mLayoutInflater;
    private CheckBox mCbTfb;
    private CheckBox mCbAli;
    private CheckBox mCbWx;
    private TextView mTvPayWay;

    public PayWayOneView(Context context, ViewGroup parent) {
        mLayoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the parent, so the lookups below search the
        // parent and everything already in it.
        View view = mLayoutInflater.inflate(R.layout.layout_addorder_payway_one, parent, true);
        mCbTfb = (CheckBox) view.findViewById(R.id.cb_one);
        mCbAli = (CheckBox) view.findViewById(R.id.cb_two);
        mCbWx = (CheckBox) view.findViewById(R.id.cb_three);
        mTvPayWay = (TextView) view.findViewById(R.id.tv_payway);

        mCbTfb.setOnCheckedChangeListener(this);
        mCbAli.setOnCheckedChangeListener(this);
        mCbWx.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks act. The programmatic unchecks below re-enter this method with isChecked
        // false and are ignored, so there is no loop. Tapping the checked box off leaves none
        // checked and the label unchanged.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_one:
                    mCbAli.setChecked(false);
                    mCbWx.setChecked(false);
                    mTvPayWay.setText("通付宝");
                    break;

                case R.id.cb_two:
                    mCbTfb.setChecked(false);
                    mCbWx.setChecked(false);
                    mTvPayWay.setText("支付宝");
                    break;
                case R.id.cb_three:
                    mCbTfb.setChecked(false);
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
        // Boxes are tested in the order TFB, ALI, WX; with none checked the result is 0 even
        // though the label still names the last choice.
        return mCbTfb.isChecked()?PAYWAY_TFB:mCbAli.isChecked()?PAYWAY_ALI:mCbWx.isChecked()?PAYWAY_WX:0;
    }
}
