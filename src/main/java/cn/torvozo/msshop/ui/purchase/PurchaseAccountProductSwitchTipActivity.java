/*
 * Shows one of two fixed resale notices chosen by the "type" extra. onCreate picks the title and
 * text once and stores the type, and onClick reads that stored type again so that only the type-2
 * notice reports RESULT_OK to the caller when confirmed.
 */
package cn.torvozo.msshop.ui.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 转卖提示: type 1 转卖规则; type 2 转卖已提交 (还没有绑定银行卡), 点"我知道了"以 RESULT_OK 返回
 */
public class PurchaseAccountProductSwitchTipActivity extends BaseUiActivity implements View.OnClickListener {

	private int mType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_account_product_switch_tip);
		setStatusBarTint(this);

		// Any value other than 2, including a missing extra (default 1), shows the rules text.
		mType = getIntent().getIntExtra("type", 1);
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView content = (TextView) findViewById(R.id.tv_content);
		Button sure = (Button) findViewById(R.id.btn_sure);
		sure.setOnClickListener(this);
		if (mType == 2) {
			setTitle("转卖提交成功");
			content.setText(R.string.purchase_switch_tip_bank);
		} else {
			setTitle("转卖规则");
			content.setText(R.string.purchase_switch_rule);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (mType == 2) {
				// The back icon and a confirmed type-1 notice finish without setting a result, so
				// the caller gets RESULT_CANCELED.
				setResult(RESULT_OK);
			}
			finishAnimationActivity();
			break;
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}
}
