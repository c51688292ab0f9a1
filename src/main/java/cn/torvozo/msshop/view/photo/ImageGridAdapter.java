/*
 * Backs a grid of one album's images, where tapping a thumbnail toggles its selection up to a cap
 * that defaults to 9. Selection is kept in two places: each ImageEnitity's isSelected flag drives
 * the check overlay, and mSelected, an insertion-ordered set of paths, is what getSelectBitmap
 * returns and whose size goes to the TextCallback. The constructor seeds the set from items that
 * are already flagged. The cap is checked only when an image is added, so call setMaxNumber before
 * the user starts picking.
 */
package cn.torvozo.msshop.view.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 一个相册的图片格子: 点图片选中或取消, 最多选 maxNumber 张
 */
public class ImageGridAdapter extends BaseAdapter {

	/** 已选张数变化时回调 */
	public interface TextCallback {
		void onListen(int count);
	}

	private final List<ImageEnitity> mDataList;
	/** 已选图片: 路径, 按选择的先后 */
	private final LinkedHashSet<String> mSelected = new LinkedHashSet<String>();
	private final DisplayImageOptions mOptions = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
	private int mMaxNumber = 9;
	private TextCallback mTextCallback;

	/**
	 * The list is held, not copied, so taps flip isSelected on the caller's own items; two items
	 * with the same path share a single entry in mSelected.
	 */
	public ImageGridAdapter(List<ImageEnitity> list) {
		mDataList = list;
		for (ImageEnitity item : list) {
			if (item.isSelected) {
				mSelected.add(item.imagePath);
			}
		}
	}

	public void setMaxNumber(int maxNumber) {
		mMaxNumber = maxNumber;
	}

	public void setTextCallback(TextCallback callback) {
		mTextCallback = callback;
	}

	/** 已选图片的路径 */
	public Collection<String> getSelectBitmap() {
		// Returns the live set, not a snapshot, so later taps change what the caller holds.
		return mSelected;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageEnitity item = mDataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.iv, mOptions);
		showSelected(holder, item.isSelected);
		// A new listener is set on every bind because a recycled view may now show another item;
		// the click acts on the item and holder captured in this bind.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					mSelected.remove(item.imagePath);
				} else if (mSelected.size() < mMaxNumber) {
					item.isSelected = true;
					mSelected.add(item.imagePath);
				} else {
					Toast.makeText(MsShopApplication.getInstance(), "最多选择" + mMaxNumber + "张图片",
							Toast.LENGTH_SHORT).show();
					// Returns early so that neither the overlay nor the callback changes when the
					// cap blocks a pick.
					return;
				}
				// Updates this holder's views directly instead of calling notifyDataSetChanged,
				// then reports the new count, for example 3 after the third pick.
				showSelected(holder, item.isSelected);
				if (mTextCallback != null) {
					mTextCallback.onListen(mSelected.size());
				}
			}
		});
		return convertView;
	}

	/**
	 * The check icon and the text overlay are always shown or hidden together.
	 */
	private void showSelected(Holder holder, boolean selected) {
		holder.selected.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.text.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	class Holder {
		ImageView iv;
		ImageView selected;
		TextView text;
	}
}
