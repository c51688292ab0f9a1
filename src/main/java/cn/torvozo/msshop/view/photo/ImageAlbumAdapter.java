/*
 * BaseAdapter over a caller's list of albums that inflates item_image_album rows and reuses them
 * through a Holder kept in each view's tag. Each row shows the album name, its image count with a
 * 张 suffix, and a cover that Universal Image Loader loads from the first image's file path.
 */
package cn.torvozo.msshop.view.photo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表: 封面 (相册第一张图)、名称、图片数
 */
public class ImageAlbumAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<ImageAlbumEnitity> mDataList;
	/**
	 * Built once and shared by every row.
	 */
	private final DisplayImageOptions mOptions = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);

	public ImageAlbumAdapter(Activity activity, List<ImageAlbumEnitity> list) {
		mActivity = activity;
		// The list is kept by reference, so changes to it show after notifyDataSetChanged.
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and a count of 0 keeps getItem and getView from being asked
		// for rows.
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
		Holder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_image_album, parent, false);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its Holder, so the three views are not looked up again.
			holder = (Holder) convertView.getTag();
		}
		ImageAlbumEnitity item = mDataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText(item.imageList.size() + "张");
		// Empty albums get the placeholder set directly, so a recycled row does not keep the
		// previous album's cover.
		if (item.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + item.imageList.get(0).imagePath, holder.iv, mOptions);
		} else {
			holder.iv.setImageResource(R.drawable.ic_defaulf);
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
