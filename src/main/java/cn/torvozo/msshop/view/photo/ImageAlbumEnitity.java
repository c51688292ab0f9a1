/*
 * Holds one album: its bucket name and its images, kept in a mutable ArrayList that the getter
 * returns itself.
 */
package cn.torvozo.msshop.view.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册 (图片所在的目录): 名称和其中的图片
 */
public class ImageAlbumEnitity {

	public String bucketName;
	/** ArrayList, 整个列表可放进 Intent */
	public ArrayList<ImageEnitity> imageList = new ArrayList<ImageEnitity>();

	public List<ImageEnitity> getImageList() {
		return imageList;
	}
}
