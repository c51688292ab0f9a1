/*
 * Fragment base that shows a toast only while attached; when getActivity() is null the message is
 * skipped.
 */
package cn.torvozo.msshop.ui.base;

import android.support.v4.app.Fragment;

import cn.torvozo.msshop.view.widget.ToastBlack;

/**
 * Fragment 基础类
 */
public class BaseUiFragment extends Fragment {

    public void showToast(String text) {
        if (getActivity() != null) {
            ToastBlack.showText(getActivity(), text, false);
        }
    }
}
