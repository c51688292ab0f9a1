/*
 * Both builders turn on memory and disk caching; only the one-argument form sets placeholder
 * images.
 */
package cn.torvozo.msshop.logic.business;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数：内存与磁盘缓存
 */
public class DisplayImageOptionsFactory {

    public static DisplayImageOptions build() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * 加载中、地址为空、加载失败时显示默认图
     */
    public static DisplayImageOptions build(int defaultImage) {
        // One resource covers all three states, so a failed load looks the same as one still
        // loading.
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
