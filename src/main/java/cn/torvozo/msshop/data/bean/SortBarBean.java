/*
 * Holds references to the views that make up one sort bar entry: the label, the up and down
 * indicators, and the right divider. It only stores and returns these references and never changes
 * a view itself. Each getter returns null until the matching setter has been called.
 */
package cn.torvozo.msshop.data.bean;

import android.view.View;
import android.widget.TextView;

public class SortBarBean {
	private TextView tv_sort;// 控件名字
	private View view_up;// 上
	private View view_down;// 下
	private View view_split;// 右侧分割线

	public TextView getTv_sort() {
		return tv_sort;
	}

	public void setTv_sort(TextView tv_sort) {
		this.tv_sort = tv_sort;
	}

	public View getView_up() {
		return view_up;
	}

	public void setView_up(View view_up) {
		this.view_up = view_up;
	}

	public View getView_down() {
		return view_down;
	}

	public void setView_down(View view_down) {
		this.view_down = view_down;
	}

	public View getView_split() {
		return view_split;
	}

	public void setView_split(View view_split) {
		this.view_split = view_split;
	}

}
