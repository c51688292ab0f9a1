/*
 * Turns a list of ad items into pager pages. Each page is a full-stretch ImageView whose picture
 * is loaded from the item's adpicurl. A tap on a page reports that page's position to the listener
 * set through setIAdapterClickListener.
 */
package cn.torvozo.msshop.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AdTitleDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告图翻页适配器: 每页一张广告图 (adpicurl), 点击时把页码交给 IAdapterClickListener
 */
public class ViewPageAdAdapter extends PagerAdapter {

	private List<AdTitleDataItem> mAdList;
	private IAdapterClickListener mIAdapterClickListener;

	public ViewPageAdAdapter(List<AdTitleDataItem> adList) {
		// The list is kept by reference, so later changes to it show only after the pager is told
		// to refresh.
		mAdList = adList;
	}

	public void setIAdapterClickListener(IAdapterClickListener listener) {
		mIAdapterClickListener = listener;
	}

	@Override
	public int getCount() {
		return mAdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(container.getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(mAdList.get(position).adpicurl, iv,
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIAdapterClickListener != null) {
					// The listener is read at tap time, so it may be set after the pages exist.
					// The first argument is always 0 and the second is the page position, e.g. 2
					// for the third ad.
					mIAdapterClickListener.adapterClick(0, position);
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
