/*
 * Collects invoice details: a required title, pre-filled from the "entity" argument, and an
 * optional content field. Pressing the submit button validates the title. It then posts an
 * AfterFillBillEvent on the default EventBus carrying both texts and the "data" argument as a shop
 * index, and pops this fragment off the back stack so the previous screen gets the result. A blank
 * title instead shows a toast and shakes the field. The keyboard is hidden whenever the fragment
 * stops.
 */
package cn.torvozo.msshop.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AfterFillBillEvent;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.view.widget.ClearEditText;

import de.greenrobot.event.EventBus;

//添加发票信息Fragment
public class OrderAddBillFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Callers supply "entity" (title text) and "data" (int shop index); both are read back from
	 * the arguments later.
	 */
	public static OrderAddBillFragment getInstance(Bundle b) {
		OrderAddBillFragment f = new OrderAddBillFragment();
		f.setArguments(b);
		return f;
	}

	private String mTaiTou = "";// 发票抬头
	private String mContent = "";// 内容
	private ClearEditText mEtTaitou;
	private ClearEditText mEtContent;

	private Button mBtnSubmit;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addbill, container,
				false);

		mBtnSubmit = (Button) view.findViewById(R.id.login);
		mEtTaitou = (ClearEditText) view.findViewById(R.id.pay_name_edit);
		mEtContent = (ClearEditText) view.findViewById(R.id.check_pwd_edit);
		mBtnSubmit.setOnClickListener(this);

		String title = getArguments().getString("entity");
		mEtTaitou.setText(title);
		return view;
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	protected int getTitle() {
		return R.string.text_title_billadd;
	}

	// 检查输入是否正确
	private boolean checkInput() {
		return checkTaitou() ;
	}
	
	//检查发票抬头
	private boolean checkTaitou() {
		String true_name = mEtTaitou.getText().toString();
		boolean ret = false;

		// The shake switches the title field to the warning background while it runs and restores
		// the normal one when it ends, so the warning lasts only as long as the animation.
		Animation anmi = ClearEditText.shakeAnimation(2);
		anmi.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mEtTaitou
						.setBackgroundResource(R.drawable.bg_edittext_warning);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mEtTaitou.setBackgroundResource(R.drawable.bg_edit_text);
			}
		});

		// Whitespace counts as input: a title of only spaces passes this check.
		if (true_name == null || "".equals(true_name)) {
			PromptHelper.showToast(getActivity(), getActivity()
					.getString(R.string.hint_bill_content));
			mEtTaitou.startAnimation(anmi);
			ret = false;
		} else {
			mTaiTou=true_name;
			ret = true;
		}
		return ret;

	}
	//添加发票
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:

			if (checkInput()) {
				// Both texts are read again from the fields rather than from mTaiTou, and content
				// is sent even when it is empty.
				String taitou = mEtTaitou.getText().toString();
				String content = mEtContent.getText().toString();
				int shopindex = getArguments().getInt("data");
				EventBus.getDefault().post(
						new AfterFillBillEvent(taitou, content, shopindex));
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtTaitou.getWindowToken(), 0); // 强制隐藏键盘
	}
}
