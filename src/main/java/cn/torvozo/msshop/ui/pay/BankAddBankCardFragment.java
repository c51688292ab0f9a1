/*
 * Form for adding a debit card. When the view is created it asks the server for the bank list, and
 * the bank button lets the user pick one of those banks. The save button runs checkInput and, if
 * every field passes, sends the card with saveCard. A failed save shows the server message or a
 * generic toast. mSelectBankIndex ties the dialog position to an entry in mBankList.
 */
package cn.torvozo.msshop.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 添加储蓄卡: 检查各项后保存 (AddKuaibkcard), 成功后所在页面以 RESULT_OK 关闭.
 */
public class BankAddBankCardFragment extends BaseUiFragment implements View.OnClickListener {

	private Button mBtnBank;
	private EditText mEtCard, mEtPhone, mEtName, mEtID;
	private CheckBox mCbDefault;
	/**
	 * Filled asynchronously by getBankList in onCreateView; until the reply arrives it is empty,
	 * so the bank dialog has nothing to offer.
	 */
	private ArrayList<BankNameData> mBankList = new ArrayList<BankNameData>();
	/** 选中的银行在 mBankList 中的位置, -1 为未选 */
	private int mSelectBankIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bank_card_add, container, false);
		mEtCard = (EditText) view.findViewById(R.id.et_card);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtID = (EditText) view.findViewById(R.id.et_id);
		mCbDefault = (CheckBox) view.findViewById(R.id.cb_default);
		mBtnBank = (Button) view.findViewById(R.id.btn_bank);
		mBtnBank.setOnClickListener(this);
		view.findViewById(R.id.tv_defaultpay).setOnClickListener(this);
		view.findViewById(R.id.btn_mybk_save).setOnClickListener(this);
		// The reply only appends to mBankList; on fail or error the list stays as it was and no
		// message is shown.
		ApiHelper.getInstance().getBankList(BankAddBankCardFragment.class.getSimpleName(), false,
				new ResponseListener() {
					@Override
					public void onSuccess(String response) {
						BankListResponseBody body = HttpResultParserHelper.getInstance().parserResponse(response,
								BankListResponseBody.class);
						if (body != null && body.getBankcardlist() != null) {
							mBankList.addAll(body.getBankcardlist());
						}
					}

					@Override
					public void onFail(String message) {
					}

					@Override
					public void onError() {
					}
				});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank:
			// The dialog position is stored and later used as an index into mBankList, so this
			// relies on getBankList keeping mBankList's order and length.
			final List<String> bankList = CreditcardInfoHelper.getBankList(mBankList);
			PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行", bankList, true, new ISelectItemListener() {
				@Override
				public void onSelectItem(int position) {
					mBtnBank.setText(bankList.get(position));
					mSelectBankIndex = position;
				}
			});
			break;
		case R.id.tv_defaultpay:
			Intent it = new Intent(getActivity(), UserAppProtocolActivity.class);
			it.putExtra("protocol", 6);
			startActivity(it);
			break;
		case R.id.btn_mybk_save:
			DefaultBankCardData card = checkInput();
			if (card != null) {
				save(card);
			}
			break;
		default:
			break;
		}
	}

	/** 第一项不合格的输入给出提示并返回 null */
	private DefaultBankCardData checkInput() {
		String cardNo = mEtCard.getText().toString();
		String phone = mEtPhone.getText().toString();
		String name = mEtName.getText().toString();
		String id = mEtID.getText().toString();
		// Checks run in a fixed order: bank, card number, card format, phone, name, then ID. For
		// example, with a bank chosen but the card field empty, the toast asks for the card number
		// and the phone, name and ID are never looked at.
		if (mSelectBankIndex < 0) {
			PromptHelper.showToast(getActivity(), "请选择开户银行");
		} else if (TextUtils.isEmpty(cardNo)) {
			PromptHelper.showToast(getActivity(), "请输入银行卡号");
		} else if (!CreditcardInfoHelper.checkBankCard(cardNo)) {
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
		} else if (!CreditcardInfoHelper.checkMobilePhone(phone)) {
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请输入持卡人的姓名");
		} else if (!IdcardUtil.validateID(id)) {
			PromptHelper.showToast(getActivity(), "身份证号码格式不正确");
		} else {
			BankNameData bank = mBankList.get(mSelectBankIndex);
			DefaultBankCardData card = new DefaultBankCardData();
			card.setBkcardbank(bank.bankname);
			card.setBkcardbankid(bank.bankid);
			card.setBkcardno(cardNo);
			card.setBkcardbankphone(phone);
			card.setBkcardbankman(name);
			card.setBkcardidcard(id);
			// Card type is fixed to "debitcard". The default flag is "1" when the checkbox is
			// ticked and "0" otherwise, and bkcardshoudefault is always "0".
			card.setBkcardcardtype("debitcard");
			card.setBkcardisdefault(mCbDefault.isChecked() ? "1" : "0");
			card.setBkcardshoudefault("0");
			return card;
		}
		return null;
	}

	private void save(DefaultBankCardData card) {
		ApiHelper.getInstance().saveCard(BankAddBankCardFragment.class.getSimpleName(), card, new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				// The result carries no data; RESULT_OK alone tells the caller a card was added.
				getActivity().setResult(Activity.RESULT_OK, null);
				getActivity().finish();
			}

			@Override
			public void onFail(String message) {
				PromptHelper.showToast(getActivity(), message);
			}

			@Override
			public void onError() {
				PromptHelper.showToast(getActivity(), "添加银行卡失败,请重试!");
			}
		});
	}
}
