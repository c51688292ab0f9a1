/*
 * Serializable record of one image: its id, its file path, and a selected flag that
 * ImageGridAdapter reads and flips.
 */
package cn.torvozo.msshop.view.photo;

import java.io.Serializable;

/**
 * 相册里的一张图片
 */
public class ImageEnitity implements Serializable {

	private static final long serialVersionUID = 7630146953785041027L;

	public String imageId;
	/** 图片文件路径 */
	public String imagePath;
	/** 是否已选 */
	public boolean isSelected = false;
}
