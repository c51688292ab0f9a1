/*
 * Shows the screen for a purchase whose codes could not all be allocated. It reads the return
 * type, product and next-period id from the launching intent, then fills in the title, product
 * name, image and a tip message. It offers three exits: back closes the screen with the base
 * class's animation, the next button opens the main screen with the onebuy flag, and the join
 * button opens the next period's product detail with choose set. The last two finish this screen
 * after launching.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.main.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PurchasePayFailedActivity extends BaseWorkerActivity implements
		View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	private TextView mTvTip;
	private ImageView mIvProduct;
	private TextView mTvName;
	private Button mBtnJoin;
	private Button mBtnNext;
	private PurchaseProductEnitity mPurchaseProductEnitity;
	private String mNextProductId = "";
	private int mReturnType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_pay_failed);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mIvBack.setOnClickListener(this);

		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mIvProduct = (ImageView) findViewById(R.id.iv_product);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnJoin = (Button) findViewById(R.id.btn_join);

		mBtnJoin.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("支付结果");
		// Defaults to 3 when the extra is absent, which selects the not-enough-codes tip below.
		mReturnType = getIntent().getIntExtra("return_type", 3);
		mNextProductId = getIntent().getStringExtra("next_id");
		mPurchaseProductEnitity = (PurchaseProductEnitity) getIntent()
				.getSerializableExtra("product");
		// Puts the period number in front of the name, so index 5 reads "(第5期) name".
		mTvName.setText("(第" + mPurchaseProductEnitity.getIndex() + "期) "
				+ mPurchaseProductEnitity.getName());

		ImageLoader.getInstance().displayImage(
				mPurchaseProductEnitity.getPic(),
				mIvProduct,
				DisplayImageOptionsFactory
						.build(R.drawable.ic_defaulf));

		// Type 3 means the remaining codes could not be split as the user asked; every other value
		// shows the sold-out message that points to the new period.
		if (mReturnType == 3) {
			mTvTip.setText("剩余点购码不够按您的要求分配");
		} else {
			mTvTip.setText("您所购买的期次的点购码已被抢光\n新一期火爆进行中");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnimationActivity();
			break;

		case R.id.btn_next:
			Intent it = new Intent(this, MainActivity.class);
			it.putExtra("onebuy", true);
			startActivity(it);
			finish();
			break;
		case R.id.btn_join:
			Intent it2 = new Intent(this, PurchaseProductDetailActivity.class);
			it2.putExtra("id", mNextProductId);
			it2.putExtra("choose", true);
			startActivity(it2);
			finish();
			break;
		default:
			break;
		}
	}

}
