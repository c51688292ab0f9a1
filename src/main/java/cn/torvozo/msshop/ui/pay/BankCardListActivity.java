/*
 * Shows the user's bound bank cards and wallet balance, and optionally lets the caller pick a card
 * or the wallet. On start it fires two requests at once: the card list, whose callbacks are this
 * activity's own onSuccess, onFail and onError, and the wallet balance, which has its own
 * anonymous listener. A long press opens a one-item dialog whose choice unbinds that card. Adding
 * a card happens in BankCardAddActivity, and an OK result from it reloads the list.
 */
package cn.torvozo.msshop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BankResponseBody;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.data.bean.WalletBalanceBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.MyBankListAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.MyListView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 我的银行卡列表
 */
public class BankCardListActivity extends BaseUiActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, ISelectItemListener, AdapterView.OnItemLongClickListener, ResponseListener {
	// ------------------request code-----------------------
	private static final int REQUEST_CODE_ADD = 1;

	private TipsLayout mTlLoading;
	private MyListView mLvBank;
	private TextView mTvTitle;
	private TextView mTvAdd;
	private TextView mTvTips;
	private MyBankListAdapter mAdapter;
	private List<DefaultBankCardData> mBankList;
	/**
	 * Holds the long-pressed position until the dialog calls onSelectItem, which uses it to index
	 * mBankList and to remove the card after deletion.
	 */
	private int mSubmitPos = 0;
	private TextView mTvWalletEnable;
	private TextView mTvWalletUnable;
	private RelativeLayout mRlWalletEnable;
	private RelativeLayout mRlWalletUnable;
	private LinearLayout mLlBottom;
	/** 是否是选择银行卡 */
	private boolean mIsSelectBank;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bank_card);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvAdd = (TextView) findViewById(R.id.tv_right);
		mTvAdd.setTextColor(getResources().getColor(R.color.common_text_black));
		mTvAdd.setVisibility(View.VISIBLE);
		mTvAdd.setText("添加银行卡");
		mTvAdd.setOnClickListener(this);
		mRlWalletEnable = (RelativeLayout) findViewById(R.id.rl_wallet_enable);
		mRlWalletUnable = (RelativeLayout) findViewById(R.id.rl_wallet_unable);
		mTvWalletEnable = (TextView) findViewById(R.id.tv_wallet_money_enable);
		mTvWalletUnable = (TextView) findViewById(R.id.tv_wallet_money_unable);
		mRlWalletEnable.setOnClickListener(this);
		mRlWalletEnable.setVisibility(View.GONE);
		mRlWalletUnable.setVisibility(View.GONE);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mLvBank = (MyListView) findViewById(R.id.lv_bank);
		mLvBank.setOnItemClickListener(this);
		mLvBank.setOnItemLongClickListener(this);
		findViewById(R.id.title_layout).setBackgroundResource(R.color.common_white);
		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// 底部区域占屏幕高度的三分之二
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.getScreenHeight() * 2 / 3);
		// The 2/3 height uses integer math, so a 1920 px screen gives 1280 px, pinned to the
		// parent's bottom edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLlBottom.setLayoutParams(params);
	}

	private void initData() {
		mTvTitle.setText("我的银行卡");
		if (mBankList == null) {
			mBankList = new ArrayList<>();
		}
		// In select mode a row tap returns the card, and a tap on the wallet row returns the
		// wallet.
		mIsSelectBank = getIntent().getBooleanExtra("selectbank", false);
		String tempMoney = getIntent().getStringExtra("payMoney");
		// A missing or empty amount becomes 0, so any non-negative balance counts as enough; a
		// non-numeric value makes parseDouble throw NumberFormatException.
		if (StringUtil.isEmpty(tempMoney)) {
			mPayMoney = 0;
		} else {
			mPayMoney = Double.parseDouble(tempMoney);
		}
		// 加载失败后点击重试
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					// Retry shows the same loading state as the first load and resends both
					// requests, since either one may have caused the failure.
					mTlLoading.show(1);
					getBankList();
					getWalletBalance();
					break;
				default:
					break;
				}
			}
		});
		mTlLoading.show(1);
		getBankList();
		getWalletBalance();
	}

	/**
	 * Exactly one of the two wallet rows is made visible; only the enable row has a click
	 * listener, so an insufficient balance cannot be chosen. For example, 12.5 is shown as ￥12.50.
	 */
	private void initWallet(boolean enough, double balance) {
		if (enough) {
			mRlWalletEnable.setVisibility(View.VISIBLE);
			mRlWalletUnable.setVisibility(View.GONE);
			mTvWalletEnable.setText("￥" + String.format("%.2f", balance));
		} else {
			mRlWalletEnable.setVisibility(View.GONE);
			mRlWalletUnable.setVisibility(View.VISIBLE);
			mTvWalletUnable.setText("￥" + String.format("%.2f", balance));
		}
	}

	private void setAdapter() {
		// The adapter is built once around mBankList itself, so later updates must change that
		// list in place and then notify.
		if (null == mAdapter) {
			mAdapter = new MyBankListAdapter(this, mBankList);
			mLvBank.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wallet_enable:
			// Returns wallet=true with no card, so the caller pays from the wallet.
			Intent intent = new Intent();
			intent.putExtra("wallet", true);
			setResult(RESULT_OK, intent);
			finishAnimationActivity();
			break;

		case R.id.tv_right:// 去添加银行卡
			Intent it = new Intent(this, BankCardAddActivity.class);
			startActivityForResult(it, REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count turns a ListView position into an index in mBankList.
		DefaultBankCardData mBankCardData = mBankList.get(position - mLvBank.getHeaderViewsCount());
		if (mIsSelectBank) {
			// 选择银行卡后返回
			Intent intent = new Intent();
			intent.putExtra("bankCardData", mBankCardData);
			setResult(RESULT_OK, intent);
			finishAnimationActivity();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mSubmitPos = position;
		List<String> items = new ArrayList<>();
		items.add("解除绑定");
		PromptHelper.showSelectItemDialog(this, "", items, true, this);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				// Clearing first stops old cards from showing while the list reloads; the wallet
				// balance is not fetched again.
				mBankList.clear();
				setAdapter();
				mTvTips.setVisibility(View.GONE);
				getBankList();
				break;
			}
		}
	}

	/**
	 * 获取银行卡列表
	 */
	private void getBankList() {
		// The activity itself is the listener, so the result arrives in onSuccess at the end of
		// the class.
		ApiHelper.getInstance().getMyBankList("BankCardListActivity", this);
	}

	private double mBalanceMoney = 0;

	private double mPayMoney = 0;

	/**
	 * 获取钱包余额
	 */
	private void getWalletBalance() {
		ApiHelper.getInstance().getWalletBalance("BankCardListActivity", new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				WalletBalanceBody money = HttpResultParserHelper.getInstance().parserResponse(response,
						WalletBalanceBody.class);
				mBalanceMoney = money.getMoney();
				// The comparison is inclusive: a balance of 80 against a payment of 80 counts as
				// enough, while 50 against 80 shows the unable row.
				initWallet(mBalanceMoney >= mPayMoney, mBalanceMoney);
			}

			@Override
			public void onFail(String message) {
				// Either request failing swaps in the failure state, whose retry reloads both.
				mTlLoading.show(2);
			}

			@Override
			public void onError() {
				mTlLoading.show(2);
			}
		});
	}

	private void deleteCard(final int position, String bkcardid) {
		ApiHelper.getInstance().deleteCard("BankCardListActivity", bkcardid, new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				// The item is removed by the position captured at long-press time, only after the
				// server confirms; on failure or error the list stays as it was.
				mBankList.remove(position);
				setAdapter();
			}

			@Override
			public void onFail(String message) {
			}

			@Override
			public void onError() {
			}
		});
	}

	// 长按弹框的选项点击事件
	@Override
	public void onSelectItem(int position) {
		// The dialog lists only the unbind option, at index 0.
		if (0 == position) {
			deleteCard(mSubmitPos, mBankList.get(mSubmitPos).getBkcardid());
		}
	}

	@Override
	public void onSuccess(String response) {
		mTlLoading.hide();
		// Each response replaces the whole list rather than appending, so a reload never
		// duplicates cards.
		mBankList.clear();
		if (TextUtils.isEmpty(response)) {
			setAdapter();
		} else {
			BankResponseBody body = HttpResultParserHelper.getInstance().parserResponse(response,
					BankResponseBody.class);
			// A null card list from the parser adds nothing and leaves an empty list.
			mBankList.addAll((null == body.getBankcardlist()) ? new ArrayList<DefaultBankCardData>() : body
					.getBankcardlist());
			setAdapter();
		}
	}

	@Override
	public void onFail(String message) {
		mTlLoading.show(2);
	}

	@Override
	public void onError() {
		mTlLoading.show(2);
	}
}
