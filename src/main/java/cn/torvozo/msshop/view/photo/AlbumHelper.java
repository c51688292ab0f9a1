/*
 * Queries MediaStore for external images sorted newest first and groups them by bucket id into
 * ImageAlbumEnitity objects, keyed in the order each album is first met. getImagesBucketList
 * rebuilds this cache on its first call or when asked to refresh. It always returns a new list,
 * but the album objects in it are the same ones the cache holds.
 */
package cn.torvozo.msshop.view.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库 (MediaStore) 读出设备上的图片, 按相册 (目录) 分组
 */
public class AlbumHelper {

	private final ContentResolver mContentResolver;
	/**
	 * Insertion order plus the DESC sort put the album holding the newest image first.
	 */
	private final LinkedHashMap<String, ImageAlbumEnitity> mBuckets = new LinkedHashMap<String, ImageAlbumEnitity>();
	/**
	 * Set even when the query returns null, so a missing cursor is not queried again unless
	 * refresh is asked for.
	 */
	private boolean mHasBuilt = false;

	public AlbumHelper(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * 相册列表, 新图在前
	 *
	 * @param refresh true 时重新读媒体库, 否则用已读出的
	 */
	public List<ImageAlbumEnitity> getImagesBucketList(boolean refresh) {
		if (refresh || !mHasBuilt) {
			buildImagesBucketList();
		}
		// A new list on every call, so callers may reorder or trim it without touching the cache.
		return new ArrayList<ImageAlbumEnitity>(mBuckets.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh rebuilds albums instead of appending to the old ones.
		mBuckets.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(pathColumn);
					// Rows without a file path are skipped, so every stored image has a non-null
					// path.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdColumn);
					// Grouped by bucket id, so two folders with the same display name stay apart;
					// each album takes its name from its first row.
					ImageAlbumEnitity bucket = mBuckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageAlbumEnitity();
						bucket.bucketName = cur.getString(bucketNameColumn);
						mBuckets.put(bucketId, bucket);
					}
					ImageEnitity image = new ImageEnitity();
					image.imageId = cur.getString(idColumn);
					image.imagePath = path;
					bucket.imageList.add(image);
				}
			} finally {
				// Closed in finally so the cursor is released even if a column lookup throws.
				cur.close();
			}
		}
		mHasBuilt = true;
	}
}
