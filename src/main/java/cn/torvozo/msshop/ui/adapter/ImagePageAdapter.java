/*
 * Supplies one full-size ImageView per URL to a ViewPager. Each page is created in
 * instantiateItem, added to the container and returned as its own key, so isViewFromObject
 * compares by identity and destroyItem removes that view. Taps and long presses report the page
 * position to the listener.
 */
package cn.torvozo.msshop.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览的分页适配器:每页一张图片,单击和长按交给监听者
 */
public class ImagePageAdapter extends PagerAdapter {

	private ArrayList<String> mImageList;
	private ImageOperationListener mListener;

	public ImagePageAdapter(ArrayList<String> imageList, ImageOperationListener listener) {
		mImageList = imageList;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The position comes from the final parameter captured here, so each page reports its own
		// index.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onPhotoSingleTap(position);
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mListener.onLongPress(position);
				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
		ImageLoader.getInstance().displayImage(mImageList.get(position), imageView,
				DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		// The view must be attached here, because the pager expects instantiateItem to add the
		// view it returns to the container.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface ImageOperationListener {
		void onPhotoSingleTap(int position);

		void onLongPress(int position);
	}
}
