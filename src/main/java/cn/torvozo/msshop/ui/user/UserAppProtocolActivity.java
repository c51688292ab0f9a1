/*
 * Shows one app rule document, chosen by the integer "protocol" intent extra. onCreate builds the
 * views, then initData does three things: it sets a provisional title from that number, requests
 * the rule list through ApiHelper with this activity as the listener, and puts the tips layout in
 * state 1. The ResponseListener callbacks then either fill the text view and replace the title
 * with the server's title, or switch the tips layout to state 2 or 4.
 */
package cn.torvozo.msshop.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.Apprule;
import cn.torvozo.msshop.data.bean.ReadAppruleListResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;

public class UserAppProtocolActivity extends BaseUiActivity implements
		ResponseListener {

	private TipsLayout mTipsLayout;
	private TextView mTvContent;
	private int mProtocolType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_protocol);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		mTipsLayout = (TipsLayout) findViewById(R.id.tipslayout);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	private void initData() {
		// A missing extra yields 0, which getTitleString maps to its default title.
		mProtocolType = getIntent().getIntExtra("protocol", 0);
		setTitle(getTitleString());
		// The type is sent as a decimal string, so 3 becomes "3". The outcome arrives through
		// onSuccess, onFail or onError below.
		ApiHelper.getInstance().readAppruleList("UserAppRuleActivity",
				mProtocolType + "", this);
		mTipsLayout.show(1);
	}

	private String getTitleString() {
		String text = "";
		// Only 1, 2, 3, 4, 6 and 7 have their own titles. For example, 0 (no extra), 5 or 9 all
		// fall to the default title.
		switch (mProtocolType) {
		case 1:
			text = "通付宝服务协议";
			break;

		case 2:
			text = "通付宝钱包服务协议 ";
			break;

		case 3:
			text = "通付宝注册协议";
			break;
		case 4:
			text = "关于通付宝公司";
			break;
		case 6:
			text = "通付宝默认支付协议";
			break;
		case 7:
			text = "信用卡交易受理银行清单";
			break;
		default:
			text = "转账协议";
			break;
		}
		return text;
	}

	@Override
	public void onSuccess(String respons) {
		ReadAppruleListResponseBody resut = HttpResultParserHelper
				.getInstance().parserResponse(respons,
						ReadAppruleListResponseBody.class);
		ArrayList<Apprule> merList = resut.getMsgchild();
		// Only the first rule of a non-empty list is shown, and its title overrides the one from
		// getTitleString. An empty list leaves the content blank and shows tips state 2.
		if (!ListUtils.isEmpty(merList)) {
			Apprule merinfo = merList.get(0);
			mTvContent.setText(merinfo.getApprulecontent());
			UserAppProtocolActivity.this.setTitle(merinfo.getAppruletitle());
			mTipsLayout.hide();
		} else {
			mTipsLayout.show(2);
		}

	}

	@Override
	public void onFail(String respons) {
		mTipsLayout.show(2);
	}

	@Override
	public void onError() {
		mTipsLayout.show(4);
	}

}
