/*
 * Builds the search entry screen: a text box with a search key on the keyboard, buttons for past
 * keywords read from the local database, and buttons for hot keywords fetched from the server.
 * Typed searches go through doSearch, which records the keyword (updating its time if it already
 * exists), posts an UpdateHistoryEvent and then opens the results. Tapping a history or hot button
 * skips the database write and goes straight to goToSearchPage. The hot-keyword request is tagged
 * with this class's simple name so that onDestroy can cancel it, and each hot button keeps its
 * index into mMsgKeyList as its tag.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ReadTopSearchValResponseBody;
import cn.torvozo.msshop.data.bean.SearchData;
import cn.torvozo.msshop.data.bean.TopSearchItem;
import cn.torvozo.msshop.data.bean.UpdateHistoryEvent;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.ViewUtils;
import cn.torvozo.msshop.view.flowlayout.FlowLayout;
import cn.torvozo.msshop.view.widget.TipsLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainSearchPageContentFragment extends Fragment implements
		View.OnClickListener, OnEditorActionListener, ResponseListener {

	private EditText mEtSearch;
	private TipsLayout mTipsLayout;
	private Button mBtnSearch;
	private ImageView mIvBack;
	private FlowLayout mSerchFlow;
	private FlowLayout mHotFlow;
	/**
	 * Hot keywords from the last successful response; onClick looks up hot buttons here by the
	 * index stored in their tag.
	 */
	private ArrayList<TopSearchItem> mMsgKeyList;
	/**
	 * Shared by every keyword button in both flow layouts: wrap-content width and a fixed 28dp
	 * height converted to pixels.
	 */
	private LayoutParams mSearchKeyLp;
	private TextView mTvHistory;
	private TextView mTvHot;

	public static MainSearchPageContentFragment getInstance(Bundle bundle) {

		MainSearchPageContentFragment f = new MainSearchPageContentFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchpage, container,
				false);
		initView(view);
		// The tips layout is shown and hidden on the same thread around initData; the hot-keyword
		// request only starts there, and its buttons are added later in onSuccess.
		mTipsLayout.show(1);
		initData();
		mTipsLayout.hide();
		return view;

	}

	private void initData() {
		// Built before the request is sent, so the layout params already exist when onSuccess adds
		// the hot buttons.
		mSearchKeyLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenUtil.dip2px(28));
		// The tag is this class's simple name, the same string onDestroy passes to cancleRequest,
		// and this fragment receives the result as its ResponseListener.
		ApiHelper.getInstance().readTopSearchVal(
				MainSearchPageContentFragment.class.getSimpleName(), this);
		DbHelper helper = DbHelper.getInstance(getActivity());
		ArrayList<SearchData> searchlist = helper.querySearchList();

		// With no saved history the history label is hidden and no buttons are added.
		if (ListUtils.isEmpty(searchlist)) {
			mTvHistory.setVisibility(View.GONE);
		} else {
			mTvHistory.setVisibility(View.VISIBLE);
			for (SearchData data : searchlist) {
				Button btn = ViewUtils.createButton(getActivity(),
						data.getKeyword());
				// Every history button shares the id btn_history, so onClick tells them apart by
				// their text rather than by id or tag.
				btn.setId(R.id.btn_history);
				btn.setOnClickListener(this);
				mSerchFlow.addView(btn, mSearchKeyLp);
			}
		}
	}

	private void initView(View view) {
		mHotFlow = (FlowLayout) view.findViewById(R.id.fl_hot);
		mSerchFlow = (FlowLayout) view.findViewById(R.id.fl_historuy);
		mTipsLayout = (TipsLayout) view.findViewById(R.id.tl_tipslayout);
		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		mIvBack = (ImageView) view.findViewById(R.id.iv_back);
		mBtnSearch = (Button) view.findViewById(R.id.btn_search);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		//设置imeOptions需要和ADT里面的EditText提供的属性对应（五个属性分别是：actionDone, actionGo, actionNext, actionSearch, actionSend）
		mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The cast requires the EditText's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch
				.getLayoutParams();
		lp.leftMargin = 0;
		mEtSearch.setLayoutParams(lp);
		mEtSearch.setOnEditorActionListener(this);
		mBtnSearch.setOnClickListener(this);
		// Focus goes to the search box so typing can start at once.
		mEtSearch.requestFocus();
		mTvHistory = (TextView) view.findViewById(R.id.tv_history);
		mTvHot = (TextView) view.findViewById(R.id.tv_hot);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard whenever the fragment stops, including after it is replaced by the
		// results page.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		// 显示或者隐藏输入法
		imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

	}

	@Override
	public void onDestroy() {
		// Cancels any hot-keyword request still pending under this class's tag before the fragment
		// is torn down.
		MsShopApplication.cancleRequest(MainSearchPageContentFragment.class
				.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history:
			Button btn = (Button) v;
			CharSequence keyword = btn.getText();
			// Appending an empty string turns the button's CharSequence into a String; history
			// searches carry an empty type.
			goToSearchPage(keyword + "", "");
			break;
		case R.id.btn_hot:
			// The tag is the position i set in onSuccess, so for example the third hot button maps
			// to mMsgKeyList.get(2) and passes on both its value and its type.
			Integer index =  (Integer)v.getTag();
			TopSearchItem topSearchItem = mMsgKeyList.get(index);
			goToSearchPage(topSearchItem.getKeyvalue(),topSearchItem.getKeytype());
			break;
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.btn_search:
			// An empty box only shows a toast; otherwise the typed text is recorded and searched.
			if (checkinput()) {
				doSearch(mEtSearch.getText().toString());
			}
		default:
			break;
		}
	}

	/**
	 * 跳转搜索详情页
	 * 
	 * @param keyvalue
	 * @param keytype
	 */
	private void goToSearchPage(String keyvalue, String keytype) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		// 显示或者隐藏输入法
		imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

		Bundle b = new Bundle();
		b.putString("data", keyvalue);
		b.putString("type", keytype);
		// The results page replaces the content in func_container and is added to the back stack,
		// so pressing back returns to this search page.
		getFragmentManager()
				.beginTransaction()
				.addToBackStack("result")
				.replace(R.id.func_container, MainSearchResultFragment.getInstance(b))
				.commit();

	}

	private boolean checkinput() {
		// Only a zero-length string is refused; a keyword made of spaces passes this check.
		if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
			PromptHelper.showToast(getActivity(), "请输入关键字");
			return false;
		}
		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the search action so the keyboard does no default handling; any
		// other action returns false and is left to the system.
		boolean needHandleEvent = false;
		// 点击为设置的搜索按钮才执行
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// This path goes through checkinput, like the search button, before doSearch.
			if (checkinput()) {
				doSearch(mEtSearch.getText().toString());
			}
			needHandleEvent = true;
		}
		return needHandleEvent;
	}

	private void doSearch(String keyword) {
		DbHelper helper = DbHelper.getInstance(getActivity());
		String authorid = AppDataCache.getInstance(getActivity()).getAuthorid();
		// A keyword already stored only gets a new timestamp, which keeps each keyword to a single
		// history row.
		if (helper.existKeyword(keyword)) {
			helper.updateKeywordTime(keyword, System.currentTimeMillis());
		} else {
			// A missing author id is stored as an empty string rather than null.
			if (authorid == null) {
				authorid = "";
			}
			helper.insertSearchHistory(keyword, authorid);
		}
		/** 通知刷新历史记录 **/
		EventBus.getDefault().post(new UpdateHistoryEvent("update"));
		// 进入搜索详情页
		goToSearchPage(keyword, "");
	}

	@Override
	public void onSuccess(String response) {
		ReadTopSearchValResponseBody result = HttpResultParserHelper
				.getInstance().parserResponse(response,
						ReadTopSearchValResponseBody.class);
		// A response that cannot be parsed leaves the hot label and buttons as they are.
		if (result != null) {
			mMsgKeyList = result.getMsgkeylist();
			if (!ListUtils.isEmpty(mMsgKeyList)) {
				mTvHot.setVisibility(View.VISIBLE);
				for (int i = 0; i < mMsgKeyList.size(); i++) {
					Button btn = ViewUtils.createButton(getActivity(),
							mMsgKeyList.get(i).getKeyvalue());
					btn.setId(R.id.btn_hot);
					// The tag is the list index that onClick uses to find this item again.
					btn.setTag(i);
					btn.setOnClickListener(this);
					mHotFlow.addView(btn, mSearchKeyLp);
				}
			} else {
				mTvHot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFail(String message) {
		// On failure or error the hot section label is hidden and no hot buttons are added.
		mTvHot.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		mTvHot.setVisibility(View.GONE);
	}
}
