/*
 * Collects the wallet payment password in a bottom sheet two thirds of the screen high and returns
 * it to the caller. When PayPasswordView reports that input is finished, its code and security
 * strings go back as extras with RESULT_OK and the screen closes.
 */
package cn.torvozo.msshop.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.view.gridpasswordview.PayPasswordView;

/**
 * 输入支付密码界面
 */

public class PayPasswordActivity extends BaseUiActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private PayPasswordView mPayPasswordView;
    private LinearLayout mLlBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("输入支付密码");
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenHeight() * 2 / 3);//View高度为屏幕高度的2/3
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//放在底部
        mLlBottom.setLayoutParams(params);
        mPayPasswordView = (PayPasswordView) findViewById(R.id.pp_password);
        //初始化控件
        mPayPasswordView.initGuardEdit("");
        //接口，监听密码是否输入完成
        mPayPasswordView.setIPasswordInputListener(new PayPasswordView.IPasswordInputListener() {
            @Override
            public void onPasswordInputFinish(String code, String security) {
                //输入完成
                Intent it = new Intent();
                // The extra names code and security are the ones PayOrderTFBActivity reads in
                // onActivityResult.
                it.putExtra("code", code);
                it.putExtra("security", security);
                setResult(Activity.RESULT_OK, it);
                finishAnimationActivity();
            }
        });
        //开启输入密码
        mPayPasswordView.startKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishing without setResult leaves the default RESULT_CANCELED with no data,
                // which the calling screen ignores.
                finishAnimationActivity();
                break;
        }
    }
}
