/*
 * Collects credit card details in a form, validates them and posts them to the server as a new
 * saved card. onCreateView inflates the layout and binds the views in initView. It then starts an
 * asynchronous bank list request in initData, which fills mBankList, shared by the bank picker and
 * by checkInput. The bank, month and year pickers write the chosen text into their buttons and set
 * flags that checkInput requires. A save tap passes a one second guard, then checkInput builds
 * mBankCardData, and the save request runs only when that returns true; success finishes the host
 * activity with RESULT_OK.
 */
package cn.torvozo.msshop.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BankListResponseBody;
import cn.torvozo.msshop.data.bean.BankNameData;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.CreditcardInfoHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseUiFragment;
import cn.torvozo.msshop.ui.user.UserAppProtocolActivity;
import cn.torvozo.msshop.util.IdcardUtil;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class BankAddCreditCardFragment extends BaseUiFragment implements
		View.OnClickListener {

	/**
	 * Picker buttons; their displayed text is what checkInput reads as the chosen month and year.
	 */
	private Button mBtnMonth, mBtnYear;
	/**
	 * Set when the matching picker is opened; checkInput rejects the form while any of the three
	 * flags is false.
	 */
	private boolean mIsMonth = false;
	private Boolean mIsYear = false;
	private Button mBtnBank, mBtnBankSave;
	private TextView mTvDefaultPay;
	private boolean mIsBank = false;
	private EditText mEtCard, mEtCvv, mEtPhone, mEtName, mEtID;
	private CheckBox mCbDefault;
	/**
	 * Filled asynchronously by the bank list request, so it stays empty until that response
	 * arrives.
	 */
	private ArrayList<BankNameData> mBankList;
	/**
	 * Built by checkInput only after every rule passes, then sent by myBankSave.
	 */
	private DefaultBankCardData mBankCardData;
	/**
	 * Dialog position of the chosen bank, used later as an index into mBankList to read the bank
	 * id.
	 */
	private int mSelectBankIndex;
	/**
	 * Time of the last accepted save tap in milliseconds; starting at 0 lets the first tap pass.
	 */
	private long mSubmitTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bank_creditcard_add,
				container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		mEtCard = (EditText) view.findViewById(R.id.et_card);
		mEtCvv = (EditText) view.findViewById(R.id.et_cvv);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtID = (EditText) view.findViewById(R.id.et_id);
		mCbDefault = (CheckBox) view.findViewById(R.id.cb_default);
		mBtnBank = (Button) view.findViewById(R.id.btn_bank);
		mBtnMonth = (Button) view.findViewById(R.id.btn_month);
		mBtnYear = (Button) view.findViewById(R.id.btn_year);
		mBtnBank.setOnClickListener(this);
		mBtnMonth.setOnClickListener(this);
		mBtnYear.setOnClickListener(this);
		mTvDefaultPay = (TextView) view.findViewById(R.id.tv_defaultpay);
		mTvDefaultPay.setOnClickListener(this);
		// Underlines the text so it reads as a link to the protocol screen.
		mTvDefaultPay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvDefaultPay.getPaint().setAntiAlias(true);
		mBtnBankSave = (Button) view.findViewById(R.id.btn_mybk_save);
		mBtnBankSave.setOnClickListener(this);
	}

	private void initData() {
		mBankList = new ArrayList<BankNameData>();
		// Sizes the checkbox drawable to 18 dp square; setCompoundDrawables uses the bounds set on
		// the drawable, so they must be set first.
		Drawable eshangle = getResources().getDrawable(
				R.drawable.selector_common_checkbox);
		eshangle.setBounds(0, 0, ScreenUtil.dip2px(18), ScreenUtil.dip2px(18));
		mCbDefault.setCompoundDrawables(eshangle, null, null, null);

		// Requests the bank list; parsed entries are appended to mBankList, while fail and error
		// leave it empty.
		ApiHelper.getInstance().getBankList(
				BankAddCreditCardFragment.class.getSimpleName(), true,
				new ResponseListener() {

					@Override
					public void onSuccess(String response) {
						BankListResponseBody bankListResponseBody = HttpResultParserHelper
								.getInstance().parserResponse(response,
										BankListResponseBody.class);
						// The parser can return null, in which case the list is left unchanged.
						if (bankListResponseBody != null) {
							mBankList.addAll(bankListResponseBody.getBankcardlist());
						}
					}

					@Override
					public void onFail(String message) {

					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 截取卡号
	 * 
	 * @param cardno
	 */
	public String hideCardNo(String cardno) {
		String cardLast = "";
		// Keeps the first four characters and everything from index 12 on, masking eight digits:
		// "1234567890123456" gives "1234********3456", while a 19 digit number keeps its last
		// seven; null or fewer than 16 characters yields an empty string.
		if (cardno != null && cardno.length() >= 16) {
			cardLast = cardno.substring(0, 4)
					+ "********"
					+ cardno.substring(12, cardno.length());
		}
		return cardLast;
	}

	public void showProtocal() {
		Intent it = new Intent(getActivity(), UserAppProtocolActivity.class);
		// Extra telling UserAppProtocolActivity which protocol text to show.
		it.putExtra("protocol", 6);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank:
			mIsBank = true;
			// The selected position is stored and later used directly as an index into mBankList,
			// so it relies on the labels matching that list's order.
			if (mBankList != null) {
				final List<String> bankList = CreditcardInfoHelper
						.getBankList(mBankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行",
						bankList, true, new ISelectItemListener() {
							@Override
							public void onSelectItem(int position) {
								mBtnBank.setText(bankList.get(position));
								mSelectBankIndex = position;
							}
						});
			}

			break;
		case R.id.btn_year:
			mIsYear = true;
			final List<String> years = Arrays.asList(getResources()
					.getStringArray(R.array.years));
			PromptHelper.showSelectItemDialog(getActivity(), "选择年份", years,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(int position) {
							mBtnYear.setText(years.get(position));
						}
					});
			break;
		case R.id.btn_month:
			mIsMonth = true;
			final List<String> months = Arrays.asList(getResources()
					.getStringArray(R.array.months));
			PromptHelper.showSelectItemDialog(getActivity(), "选择月份", months,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(int position) {
							mBtnMonth.setText(months.get(position));
						}
					});
			break;
		case R.id.btn_mybk_save:
			// ignore repeated taps within one second
			long currentTime = System.currentTimeMillis();
			// With a save accepted at 5000 ms, a tap at 5600 ms is dropped (600 < 1000) and one at
			// 6000 ms goes through.
			if (currentTime - mSubmitTime >= 1000) {
				mSubmitTime = currentTime;
				myBankSave();
			}
			break;
		case R.id.tv_defaultpay:
			showProtocal();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing one toast and
	 * returning false; only when all pass does it build mBankCardData and return true.
	 */
	private boolean checkInput() {
		boolean bCheck = false;
		String bkname = mBtnBank.getText().toString() + "";
		String month = mBtnMonth.getText().toString() + "";
		String year = mBtnYear.getText().toString() + "";
		String bkcardid = mEtCard.getText().toString();
		String cvv = mEtCvv.getText() + "";
		String phone = mEtPhone.getText().toString();
		String name = mEtName.getText().toString();
		String id = mEtID.getText().toString();
		if (!mIsBank || "".equals(bkname)) {
			PromptHelper.showToast(getActivity(), "请选择开户银行");
		} else if (!mIsMonth || "".equals(month)) {
			PromptHelper.showToast(getActivity(), "请选择月份");
		} else if (!mIsYear || "".equals(year)) {
			PromptHelper.showToast(getActivity(), "请选择年份");
		} else if (TextUtils.isEmpty(bkcardid)) {
			PromptHelper.showToast(getActivity(), "请输入银行卡号");
		} else if (!CreditcardInfoHelper.checkBankCard(bkcardid)) {
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
		} else if (TextUtils.isEmpty(cvv)) {
			PromptHelper.showToast(getActivity(), "请输入安全码");
		} else if (TextUtils.isEmpty(phone)) {
			PromptHelper.showToast(getActivity(), "请输入银行预留手机号码");
		} else if (phone.length() != 11
				|| !CreditcardInfoHelper.checkMobilePhone(phone)) {
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请输入信用卡持有人的姓名");
		} else if (TextUtils.isEmpty(id)) {
			PromptHelper.showToast(getActivity(), "请输入身份证号码");
		} else if (!IdcardUtil.validateID(id)) {
			PromptHelper.showToast(getActivity(), "身份证号码格式不正确");
		} else {
			bCheck = true;
			mBankCardData = new DefaultBankCardData();
			mBankCardData.setBkcardbank(mBtnBank.getText().toString() + "");
			mBankCardData.setBkcardno(bkcardid);

			// Raw button text is stored first and then converted in place by the helper.
			mBankCardData.setBkcardyxmonth(mBtnMonth.getText() + "");
			mBankCardData.setBkcardyxyear(mBtnYear.getText() + "");

			mBankCardData.setBkcardyxmonth(CreditcardInfoHelper
					.transferStringToMonth(mBankCardData.getBkcardyxmonth()));
			// Only a two character year is passed to the helper; other lengths are kept as shown
			// on the button.
			if (mBankCardData.getBkcardyxyear().length() == 2) {
				mBankCardData.setBkcardyxyear(CreditcardInfoHelper
						.transferStringToYear(mBankCardData.getBkcardyxyear()));
			}

			mBankCardData.setBkcardcvv(cvv);
			mBankCardData.setBkcardbankphone(phone);
			mBankCardData.setBkcardbankman(name);
			mBankCardData.setBkcardidcard(id);
			mBankCardData.setBkcardcardtype("creditcard");

			// Server flags are strings: "1" marks the card as default, "0" as not default.
			if (mCbDefault.isChecked()) {
				mBankCardData.setBkcardisdefault("1");
			} else {
				mBankCardData.setBkcardisdefault("0");
			}
			mBankCardData.setBkcardshoudefault("0");

			// Bank id comes from the list entry at the stored picker position.
			if (mBankList != null && mSelectBankIndex != -1) {
				mBankCardData
						.setBkcardbankid(mBankList.get(mSelectBankIndex).bankid
								+ "");
			}
		}
		return bCheck;
	}

	private void myBankSave() {
		if (checkInput()) {
			ApiHelper.getInstance().saveCard(
					BankAddCreditCardFragment.class.getSimpleName(),
					mBankCardData, new ResponseListener() {

						@Override
						public void onSuccess(String response) {
							// Reports success to the caller and closes the screen so the submitted
							// form is not kept.
							getActivity().setResult(Activity.RESULT_OK, null);
							getActivity().finish();
						}

						@Override
						public void onFail(String message) {
							// Shows the server's message as is.
							PromptHelper.showToast(getActivity(), message);
						}

						@Override
						public void onError() {
							PromptHelper.showToast(getActivity(), "网络异常，银行卡保存失败");
						}
					});
		}
	}

}
