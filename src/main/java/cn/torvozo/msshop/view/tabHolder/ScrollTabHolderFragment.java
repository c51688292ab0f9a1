/*
 * Abstract worker fragment that is itself a ScrollTabHolder and also keeps a reference to a second
 * ScrollTabHolder, set from outside, for subclasses to use.
 */
package cn.torvozo.msshop.view.tabHolder;

import cn.torvozo.msshop.ui.base.BaseWorkerFragment;

public abstract class ScrollTabHolderFragment extends BaseWorkerFragment
		implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}
}
