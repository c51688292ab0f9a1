/*
 * Serves a caller-supplied list of fragments as ViewPager pages. The page count follows the list
 * size, and pages stay attached when they scroll out of range.
 */
package cn.torvozo.msshop.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Stored as given by setFragments with no copy, so later changes to the caller's list change
	 * what the adapter reports. Null means zero pages.
	 */
	private ArrayList<Fragment> mFragmentLists;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		mFragmentLists = fragments;
	}
	
	public ArrayList<Fragment> getFragments(){
		return mFragmentLists;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A null or empty list gives null here, but getCount then reports 0, so the pager asks for
		// no position.
		if (mFragmentLists != null && mFragmentLists.size() > 0) {
			return mFragmentLists.get(position);
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are kept alive, nothing is destroyed
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return mFragmentLists != null ? mFragmentLists.size() : 0;
	}

}
