/*
 * Wraps each subclass's content view in a shared title-bar layout with a back button, a title and
 * optional right-hand image or text buttons. onInitView builds the content view only once and it
 * is cached in mRootView, so onAsyncLoadData runs only on the first onCreateView, while
 * onRefreshDatas runs on every onResume while attached. Each later onCreateView inflates a fresh
 * frame and moves the cached view into it. Helper methods show or hide the soft keyboard.
 */
package cn.torvozo.msshop.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * Fragment基础类。类似 layout的include标签,用于多界面的 通用处理
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Cached content view. onDestroyView does not clear it, so when the fragment's view is
	 * recreated, for example on return from the back stack, the same view is reused and its data
	 * is not loaded again.
	 */
	private View mRootView = null;
	public RelativeLayout mRlRight;
	public TextView mTitleName;
	public ImageView mIvRight, mIvBack;
	public TextView mTvRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View base = inflater.inflate(R.layout.fragment_base, container, false);
		FrameLayout flContainer = (FrameLayout) base
				.findViewById(R.id.fl_container);
		setBackButton(base);
		mTitleName = (TextView) base.findViewById(R.id.title_name);
		// getTitle returns a string resource id, so setText(int) resolves it; setTitle(String) can
		// replace it with plain text later.
		mTitleName.setText(getTitle());
		mRlRight = (RelativeLayout) base.findViewById(R.id.btn_right);
		mIvRight = (ImageView) base.findViewById(R.id.iv_right);
		mTvRight = (TextView) base.findViewById(R.id.tv_right);

		if (mRootView == null) {
			mRootView = onInitView(inflater, container, savedInstanceState);
			// 如果没有缓存rootview，则获取数据
			onAsyncLoadData();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		flContainer.removeAllViews();
		flContainer.addView(mRootView);
		return base;
	}

	protected void setTitle(String title) {
		mTitleName.setText(title);
	}

	protected void setBackButton(View base) {
		mIvBack = (ImageView) base.findViewById(R.id.iv_back);
		if (mIvBack != null) {
			mIvBack.setVisibility(View.VISIBLE);
		}
		// With no back-stack entries the host activity is finished; otherwise only the top entry
		// is popped, e.g. 2 entries become 1.
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				int framgmentCount = fm.getBackStackEntryCount();
				if (framgmentCount <= 0) {
					getActivity().finish();
				} else {
					fm.popBackStack();
				}
			}
		});
	}

	/***
	 * 设置右边按钮图片
	 * 
	 * @param listener
	 * @param drawable
	 */
	public void setRightImageButton(View.OnClickListener listener, Drawable drawable) {
		// The whole right-hand container is shown and receives the listener, so taps anywhere
		// inside it fire, not only taps on the image.
		mRlRight.setVisibility(View.VISIBLE);
		mRlRight.setOnClickListener(listener);
		mIvRight.setImageDrawable(drawable);
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param listener
	 * @param text
	 */
	public void setRightTextButton(View.OnClickListener listener, String text) {
		// Unlike the image variant, only the text view is shown and made clickable; the
		// container's visibility is left as it is.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setOnClickListener(listener);
		mTvRight.setText(text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 标题栏的标题
	 * 
	 * @return
	 */
	protected abstract int getTitle();

	/**
	 * 初始化view
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	protected abstract View onInitView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onResume() {
		super.onResume();
		// Skips the refresh when the fragment is no longer attached to an activity.
		if (getActivity() != null) {
			onRefreshDatas();
		}
	}

	/**
	 * 回退的时候刷新数据
	 */
	public abstract void onRefreshDatas();

	/**
	 * 异步加载数据
	 */
	protected abstract void onAsyncLoadData();

	public void showSoftBoard(View id) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(id, InputMethodManager.RESULT_SHOWN);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	protected void hideSoftInput() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
	}

	public void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view's window token is required to hide the keyboard; with no focused view
		// nothing happens.
		if( getActivity().getCurrentFocus()!=null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
