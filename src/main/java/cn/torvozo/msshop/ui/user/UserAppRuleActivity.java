/*
 * Shows one app rule fetched by the string "index" intent extra, with its own back image and title
 * view instead of the base back button. initData puts the empty-title string in the title view,
 * requests the rule list under the tag "UserAppRuleActivity", and shows tips state 1. The
 * ResponseListener callbacks then fill the content or switch the tips state. onDestroy cancels
 * requests under that same tag before the base class tears down.
 */
package cn.torvozo.msshop.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.Apprule;
import cn.torvozo.msshop.data.bean.ReadAppruleListResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class UserAppRuleActivity extends BaseUiActivity implements
		View.OnClickListener, ResponseListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private TipsLayout mTipsLayout;
	private TextView mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_rule);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTipsLayout = (TipsLayout) findViewById(R.id.tipslayout);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.text_title_empty));
		// The index string is passed on unchanged. If the extra is absent, getStringExtra returns
		// null and that null is sent.
		String index = getIntent().getStringExtra("index");
		ApiHelper.getInstance().readAppruleList("UserAppRuleActivity", index,
				this);
		mTipsLayout.show(1);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnimationActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String respons) {
		ReadAppruleListResponseBody resut = HttpResultParserHelper
				.getInstance().parserResponse(respons,
						ReadAppruleListResponseBody.class);
		ArrayList<Apprule> merList = resut.getMsgchild();
		// Only the first rule is used. An empty list shows tips state 2 and leaves the content
		// text unset.
		if (!ListUtils.isEmpty(merList)) {
			Apprule merinfo = merList.get(0);
			mTvContent.setText(merinfo.getApprulecontent());
			// The server title goes to setTitle. mTvTitle is not updated here, so it keeps the
			// text set in initData.
			UserAppRuleActivity.this.setTitle(merinfo.getAppruletitle());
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

	@Override
	public void onDestroy() {
		// The tag is the same one passed to readAppruleList in initData, so the two strings must
		// change together.
		MsShopApplication.cancleRequest("UserAppRuleActivity");
		super.onDestroy();
	}

}
