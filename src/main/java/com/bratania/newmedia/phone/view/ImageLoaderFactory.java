package com.bratania.newmedia.phone.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bratania.newmedia.core.common.Config;

import java.io.File;

/**
 * Holds the app's two image loaders. Both share one configuration, so one memory cache and the
 * disk cache under Config.PATH_CACHE_IMAGES; the second one can be told to use the caches only.
 */
public class ImageLoaderFactory {

    private static ImageLoader imageLoader;

    private static OnlyCacheImageLoader onlyCacheImageLoader;

    /**
     * 初始化图片加载器. Config must already be initialised, because the disk cache lives in
     * Config.PATH_CACHE_IMAGES.
     */
    public static void init(Context context) {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(new File(Config.PATH_CACHE_IMAGES)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        onlyCacheImageLoader = new OnlyCacheImageLoader();
        onlyCacheImageLoader.init(configuration);
    }

    /**
     * 图片加载器, loads from the caches and the network.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 只从本地取图片 when denyNetworkDownloads(true) was set; the users decide by the image setting.
     */
    public static OnlyCacheImageLoader getOnlyCacheImageLoader() {
        return onlyCacheImageLoader;
    }

    /**
     * The stub image shows while loading, for an empty url and when loading fails.
     */
    public static DisplayImageOptions generateDefaultDisplayImageOptionsWithStubImage(int stubImageResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(stubImageResId)
                .showImageForEmptyUri(stubImageResId)
                .showImageOnFail(stubImageResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The disk cache file for the url. The file exists only when the image has been loaded.
     */
    public static File getDiscCacheImageFile(String url) {
        return imageLoader.getDiskCache().get(url);
    }

    /**
     * A second loader over the same caches whose network access is switched on and off on its
     * own (denyNetworkDownloads), without touching the main loader.
     */
    public static class OnlyCacheImageLoader extends ImageLoader {

        OnlyCacheImageLoader() {
            super();
        }
    }
}
