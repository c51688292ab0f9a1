/*
 * Bottom-sheet style screen where the user picks how many shares of a purchase product to buy
 * before paying. The product arrives as a serialized intent extra, and initData derives from it
 * the remaining quantity and a default count. Every change of count, whether from the plus and
 * minus buttons, the quick-pick tags or typed text, goes through initPrice, which keeps
 * mBuyNumber, the edit box and the total label in step. Confirming sends a check-pay request with
 * mBuyNumber. The ResponseListener callbacks then either show a tip dialog or hand the product,
 * count and wallet figures to the pay screen.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.dialog.TipDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSizeChooseActivity extends BaseWorkerActivity implements
		OnClickListener, ResponseListener {
	private View mViewContainer;
	private LinearLayout mLlNumberTag;
	private TextView mTvPrice;
	private Button mBtnSure;
	private EditText mEtNum;
	private Button mBtnMin;
	private Button mBtnPlus;
	private TextView mTvProductName;
	private ImageView mIvProduct;
	private ImageView mIvClose;

	/**
	 * Current chosen count; starts at 1 and is kept between 1 and mLeftNumber by the buttons and
	 * the text watcher.
	 */
	private int mBuyNumber = 1;
	/**
	 * Amounts offered as quick-pick tags, filled in initData in display order.
	 */
	private List<Integer> mNumberList;
	/**
	 * Shares still purchasable, capped at 5000; it stays 1 until initData computes it from the
	 * product.
	 */
	private int mLeftNumber = 1;
	private LoadingDialog mLoadingDialog;
	private PurchaseProductEnitity mPurchaseProductEnitity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan rather than resize, so the soft keyboard shifts the window instead of squeezing the
		// count editor layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_purchase_size_choose);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mViewContainer = findViewById(R.id.view_container);
		mViewContainer.setOnClickListener(this);
		mLlNumberTag = (LinearLayout) findViewById(R.id.ll_number_tag);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mEtNum = (EditText) findViewById(R.id.et_num);
		mBtnMin = (Button) findViewById(R.id.btn_min);
		mBtnPlus = (Button) findViewById(R.id.btn_plus);
		mTvProductName = (TextView) findViewById(R.id.tv_product_name);
		mIvProduct = (ImageView) findViewById(R.id.iv_product);
		mIvClose=(ImageView) findViewById(R.id.iv_close);
		
		
		mBtnMin.setOnClickListener(this);
		mBtnPlus.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		
		mEtNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Empty text counts as 1 in edit mode, so the label updates without writing a "1"
				// back into the box the user is clearing.
				if (content.length() == 0) {
					initPrice(1, true);
				} else {
					int number = Integer.parseInt(content);
					// Skipping when the value equals mBuyNumber ends the loop: a clamped value is
					// written back with setText, which fires this watcher again, and the second
					// pass sees the same number. Example with mLeftNumber 30: typing 45 clamps to
					// 30 and sets the text to 30, and the re-entry stops here.
					if (number != mBuyNumber) {
						if (number > mLeftNumber) {
							number = mLeftNumber;
							initPrice(number, false);
						} else if (number < 1) {
							number = 1;
							initPrice(number, false);
						} else {
							// In range, edit mode leaves the typed text and cursor untouched.
							initPrice(number, true);
						}
					}
				}

			}
		});

	}

	private void initData() {
		mNumberList = new ArrayList<Integer>(4);
		mNumberList.add(5);
		mNumberList.add(20);
		mNumberList.add(50);
		mNumberList.add(100);

		// The product extra is required; the name, image, totals and period id are all read from
		// it.
		mPurchaseProductEnitity = (PurchaseProductEnitity) getIntent()
				.getSerializableExtra("product");
		mTvProductName.setText(mPurchaseProductEnitity.getName());
		// Shows the initial count of 1 before the limit is known; the default chosen further down
		// replaces it.
		initPrice(mBuyNumber, false);

		ImageLoader.getInstance().displayImage(
				mPurchaseProductEnitity.getPic(),
				mIvProduct,
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

		// Remaining is total minus already bought, capped at 5000; e.g. 8000 total with 1000
		// bought gives 7000, held to 5000.
		mLeftNumber = mPurchaseProductEnitity.getTotalnum()
				- mPurchaseProductEnitity.getBuynum();
		
		if (mLeftNumber > 5000) {
			mLeftNumber = 5000;
		}
		
		// One shared params object: weight 1 with zero width splits the row evenly among the four
		// tags, with a 5dp gap to the right of each.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ScreenUtil.dip2px(30));
		lp.weight = 1;
		lp.rightMargin = ScreenUtil.dip2px(5);

		for (int i = 0; i < 4; i++) {
			final int position = i;
			TextView tv = new TextView(this);
			tv.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
			tv.setText(mNumberList.get(i) + "");
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled tags do not respond to taps, so only amounts not above mLeftNumber
					// reach initPrice here.
					initPrice(mNumberList.get(position), false);
				}
			});
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setGravity(Gravity.CENTER);
			// Tags larger than the remaining quantity are disabled and get the gray background;
			// the text colour is the same either way.
			if (mLeftNumber >= mNumberList.get(i)) {
				tv.setTextColor(getResources()
						.getColor(R.color.common_text_black));
				tv.setBackgroundResource(R.drawable.et_white);
			} else {
				tv.setEnabled(false);
				tv.setTextColor(getResources()
						.getColor(R.color.common_text_black));
				tv.setBackgroundResource(R.drawable.btn_gray_normal);
			}

			mLlNumberTag.addView(tv, lp);
		}

		// 总需人儿
		int totalNum = mPurchaseProductEnitity.getTotalnum(); // 商品总共多少人儿
		// Default count grows with the product's total size but falls back to 1 when fewer shares
		// remain than the step. For example, a total of 1500 with 3 left gives 1, and with 40 left
		// gives 5. Any total under 300 gives 1.
		if (totalNum < 300) {
			// 一次1人儿
			initPrice(1, false);
		} else if (totalNum < 2000) {
			if (mLeftNumber < 5) {
				initPrice(1, false);
			} else {
				// 一次5人儿
				initPrice(5, false);
			}
		} else {
			if (mLeftNumber < 10) {
				initPrice(1, false);
			} else {
				// 一次10人儿
				initPrice(10, false);
			}
		}
		// Puts the cursor after the default count so typing continues from the end.
		mEtNum.setSelection(mEtNum.getText().toString().length());

	}

	private void initPrice(int number, boolean editMode) {
		// mBuyNumber is assigned before setText, so the text watcher fired by setText finds the
		// number unchanged and does nothing.
		mBuyNumber = number;
		if (!editMode) {
			mEtNum.setText(number + "");
		}

		// The amount shown equals the count, formatted by format2. The colour span starts at index
		// 4, just after the four-character label, so the currency sign and the amount are orange.
		SpannableString msp = new SpannableString("总金额：" + " ¥ "
				+ NumberFormatUtil.format2(number + ""));
		msp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_orange)), 4, msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTvPrice.setText(msp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// If logged in, ask the server to check the purchase of mBuyNumber shares for this
			// product's period, using the class name as request tag. The loading dialog is created
			// once, reused across taps, and dismissed by whichever callback arrives.
			if (LoginUtil.isLoginCurrent(this)) {
				ApiHelper.getInstance().getPurchaseCheckPay(
						PurchaseSizeChooseActivity.class.getSimpleName(),
						mBuyNumber, mPurchaseProductEnitity.getOnebuylist_id(),
						this);
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
				}
				mLoadingDialog.setMessage("确认中...");
				mLoadingDialog.show();
			} else {
				// 如果没有登录，则进入登录页
				Intent it = new Intent(this, UserLoginActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				finish();
			}

			break;
		case R.id.view_container:
			finish();
			break;
		case R.id.btn_min:
			// Decrement stops at 1; the pre-decrement updates mBuyNumber and initPrice stores the
			// same value again.
			if (mBuyNumber > 1) {
				initPrice(--mBuyNumber, false);
			}
			break;
		case R.id.btn_plus:
			// Increment only while the next count stays within mLeftNumber; e.g. with 10 left, the
			// button does nothing at 10.
			if (mLeftNumber >= mBuyNumber+1) {
				initPrice(++mBuyNumber, false);
			} 
			break;
		case R.id.iv_close:
			finish();
			break;
		}

	}

	@Override
	public void onSuccess(String response) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// check_type chooses the outcome. Values 2 and 4 are dead ends whose tip closes this
		// screen, 3 offers the newer period, and any other value proceeds to payment.
		int check_type = Integer.parseInt(HttpResultParserHelper.getInstance()
				.parseString(response, "check_type"));
		final String new_onebuylist_id = HttpResultParserHelper.getInstance()
				.parseString(response, "new_onebuylist_id");

		if (check_type == 2) {
			TipDialog tip = new TipDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tip.setMessage("商品本期已满额，暂无下一期可参与！");
			// Only the confirm button is shown; the dialog's listener finishes this screen.
			tip.setBtnCancelVisible(View.GONE);
			tip.show();
		} else if (check_type == 4) {
			TipDialog tip = new TipDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tip.setMessage("本期点购码剩余不足，请刷新再购买！");
			tip.setBtnCancelVisible(View.GONE);
			tip.show();
		} else if (check_type == 3) {
			// Confirm opens the detail page of the new period with choose=true; cancel only closes
			// this screen.
			TipDialog tip = new TipDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_btn_sure:
						Intent it = new Intent(
								PurchaseSizeChooseActivity.this,
								PurchaseProductDetailActivity.class);
						it.putExtra("id", new_onebuylist_id);
						it.putExtra("choose", true);
						startActivity(it);
						finish();
						break;
					case R.id.dialog_btn_cancel:
						finish();
						break;
					}

				}
			});
			tip.setMessage("该期已满额,是否参与最新期次");
			tip.show();
		} else {
			// Wallet fields are parsed only on this path and passed on unchanged with the product
			// and count; this screen then finishes, so Back skips it.
			int wallet_set = Integer.parseInt(HttpResultParserHelper
					.getInstance().parseString(response, "wallet_set"));
			double wallet_money = Double.parseDouble(HttpResultParserHelper
					.getInstance().parseString(response, "wallet_money"));
			double frwallet_money = Double.parseDouble(HttpResultParserHelper
					.getInstance().parseString(response, "frwallet_money"));
			double fenrun = Double.parseDouble(HttpResultParserHelper
					.getInstance().parseString(response, "fenrun"));
			Intent it = new Intent(this, PurchasePayActivity.class);
			it.putExtra("product", mPurchaseProductEnitity);
			it.putExtra("number", mBuyNumber);
			it.putExtra("wallet_set", wallet_set);
			it.putExtra("wallet_money", wallet_money);
			it.putExtra("frwallet_money", frwallet_money);
			it.putExtra("fenrun", fenrun);
			startActivity(it);
			finish();
		}

	}

	@Override
	public void onFail(String message) {
		// Both failure paths close the loading dialog and keep the screen open, so the user can
		// try again.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		showToast(message);
	}

	@Override
	public void onError() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		showToast("确认支付失败");
	}

}
