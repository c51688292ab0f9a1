/*
 * Supplies image pages for an adapter view from a list of image URLs and can repeat them
 * endlessly. In loop mode getCount reports Integer.MAX_VALUE and getPosition folds each requested
 * position back into the list with a modulo. getView loads the folded entry through the shared
 * ImageLoader and shows overlay marks picked from the status given at construction. Page clicks go
 * to the OnClickPageListener with the position the view asked for.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BaseAdapter
{

	private List<String> imageIdList;
	/**
	 * Set once in the constructor, so getPosition keeps folding by the original length even if the
	 * list later changes; getCount reads the list live instead.
	 */
	private int size;
	
	private boolean isInfiniteLoop;
	private ImageLoader imageLoader;
	
	private OnClickPageListener listener;
	private int productStatus;
	public ImagePagerAdapter(ArrayList<String> imageIdList, OnClickPageListener listener, int status) {
		this.imageIdList = imageIdList;
		if (imageIdList!=null)
		{
			this.size = imageIdList.size();
		}
		isInfiniteLoop = false;
		productStatus = status;
		imageLoader = ImageLoader.getInstance();
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		// Infinite loop
		int count = 0;
		if (imageIdList!=null)
		{
			count = imageIdList.size();
		}
		// In loop mode the real list length is ignored, so the view can scroll far in either
		// direction without reaching an end.
		return isInfiniteLoop ? Integer.MAX_VALUE : count;
	}

	/**
	 * get real position
	 */
	private int getPosition(int position)
	{
		// Guards the modulo below against division by zero when the list was null or empty at
		// construction.
		if (size == 0)
		{
			return 0;
		}
		// Example: with three images and loop mode on, position 7 maps to 7 % 3 = 1, the second
		// image; with loop mode off the position is used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than a list entry, so callers must index imageIdList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	static class ViewHolder
	{
		public ImageView imageView;
		public ImageView ivFile;
		public ImageView ivSoldout;
		public ImageView ivGone;
		public ImageView ivError;
		public ImageView ivBg;
	}
	private LayoutInflater mLayoutInflater = LayoutInflater
			.from(MsShopApplication.getInstance());
	@Override
	public View getView(final int position, View view, ViewGroup container)
	{
		ViewHolder holder;
		if (view == null)
		{
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_image_viewflow, container, false);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_product);
			holder.ivSoldout =  (ImageView)view.findViewById(R.id.iv_product_soldout);
			holder.ivGone = (ImageView) view.findViewById(R.id.iv_product_gone);
			holder.ivError = (ImageView) view.findViewById(R.id.iv_product_error);
			holder.ivBg =  (ImageView)view.findViewById(R.id.iv_bg);
            view.setTag(holder);
		} else
		{
            holder = (ViewHolder) view.getTag();
        }
		// The image is looked up by the folded position, while the click handler below keeps the
		// unfolded one.
		imageLoader.displayImage(imageIdList.get(getPosition(position)), holder.imageView,DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		holder.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (listener!=null)
				{
					// Receives the raw adapter position, so in loop mode the listener may get
					// values larger than the list and must fold them itself.
					listener.onClickPage(position);
				}
			}
		});
		// Statuses -2, -1 and 0 each show one overlay mark plus the background; status 1 hides the
		// gone and sold-out marks and the background; any other value leaves visibility as the
		// recycled view last had it.
		switch (productStatus)
		{
		case -2:
			holder.ivError.setVisibility(View.VISIBLE);
			holder.ivBg.setVisibility(View.VISIBLE);
			break;
		case -1:
			holder.ivSoldout.setVisibility(View.VISIBLE);
			holder.ivBg.setVisibility(View.VISIBLE);
			break;
		case 0:
			holder.ivGone.setVisibility(View.VISIBLE);
			holder.ivBg.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.ivGone.setVisibility(View.GONE);
			holder.ivSoldout.setVisibility(View.GONE);
			holder.ivBg.setVisibility(View.GONE);
			break;
		}
		return view;
	}
	

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop()
	{
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop)
	{
		this.isInfiniteLoop = isInfiniteLoop;
		// Returns the adapter so the call can be chained after the constructor.
		return this;
	}
	public interface OnClickPageListener
	{
		public void onClickPage(int position);
	}
}
