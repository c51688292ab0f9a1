/*
 * Binds bank-card records to list rows, keeping each inflated row's child views in a Holder stored
 * in the row's tag so recycled rows skip findViewById. Each row shows the bank name, the
 * cardholder, the last four card digits, a credit or savings label, a verified or unverified icon
 * and a bank logo. The logo comes from a bundled drawable when CreditcardInfoHelper maps the logo
 * key to one, otherwise from the record's remote logo URL.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.logic.business.CreditcardInfoHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的银行卡列表adapter
 */
public class MyBankListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DefaultBankCardData> mArrayList;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so caller edits show after notifyDataSetChanged; it must not
	 * be null, because getCount and getView call it directly.
	 */
	public MyBankListAdapter(Context mContext, List<DefaultBankCardData> datas) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mArrayList = datas;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank_list, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		DefaultBankCardData data = mArrayList.get(position);
		mHolder.bank_name.setText(data.getBkcardbank());
		mHolder.person_name.setText(data.getBkcardbankman());
		String bankCardIdStr = data.getBkcardno();
		// Cleared first so a recycled row never keeps the previous card's suffix; it stays empty
		// when the number is null or has four or fewer characters.
		mHolder.bankCard_id4.setText("");
		if (bankCardIdStr != null) {
			int count = bankCardIdStr.length() - 4;
			// Example: "6222021234567890" has length 16, so count is 12 and substring(12) gives
			// "7890", shown as 尾号7890; a four-character number gives count 0 and shows nothing.
			if (count > 0) {
				bankCardIdStr = bankCardIdStr.substring(bankCardIdStr.length() - 4);
				mHolder.bankCard_id4.setText("尾号" + bankCardIdStr);
			}
		}
		// Only the exact value "creditcard" shows 信用卡; any other value shows 储蓄卡, and a null card
		// type throws here.
		mHolder.bankCard_type.setText(data.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
		// Only a proving value of 1 selects the verified icon; 0 or any other value selects the
		// unverified one.
		if (data.getProving() == 1) {
			mHolder.iv_verify_type.setImageResource(R.drawable.ic_verify_type_have);
		} else {
			mHolder.iv_verify_type.setImageResource(R.drawable.ic_verify_type_not);
		}
		// bank_big is the fallback drawable: any other result is a bundled logo used as is, while
		// bank_big means the remote URL is tried, and an empty URL keeps bank_big.
		int icoId = CreditcardInfoHelper.getDrawableOfBigBank(data.getBkcardbanklogo());
		if (icoId != R.drawable.bank_big) {
			mHolder.iv_logo.setImageResource(icoId);
		} else {
			if (TextUtils.isEmpty(data.getBanklogo())) {
				mHolder.iv_logo.setImageResource(icoId);
			} else {
				ImageLoader.getInstance().displayImage(data.getBanklogo(), mHolder.iv_logo);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views once per inflated row so rebinding only sets content.
	 */
	class Holder {
		ImageView iv_logo, iv_pay_type, iv_verify_type;
		TextView bank_name, person_name, bankCard_id4, bankCard_type;

		public Holder(View view) {
			iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			iv_pay_type = (ImageView) view.findViewById(R.id.iv_pay_type);
			iv_verify_type = (ImageView) view.findViewById(R.id.iv_verify_type);
			bank_name = (TextView) view.findViewById(R.id.bank_name);
			person_name = (TextView) view.findViewById(R.id.person_name);
			bankCard_id4 = (TextView) view.findViewById(R.id.bankCard_id4);
			bankCard_type = (TextView) view.findViewById(R.id.bankCard_type);
		}
	}

}
