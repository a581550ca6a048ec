/*
 * Supplies drawables for Weibo images. loadDrawable first serves a softly held copy from
 * imageCache; otherwise it decodes the image on a five-thread pool, caches it and reports it
 * through ImageCallback on the Handler's thread. loadCache separately maps an image URL to a
 * per-app file named by the URL's hashCode, returning its path only when that file exists. Set
 * appid before calling loadCache.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeiboNewsBSImageCacheLoader {

    private int appid;
    private int size = 1;
    /**
     * Soft references let the garbage collector reclaim cached drawables under memory pressure;
     * the synchronized map is shared with the pool threads.
     */
    public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so that thread
     * needs one, and callbacks run there.
     */
    private final Handler handler = new Handler();

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable);
    }

    public String loadCache(String imageUrl) {
        File cacheFile = new File(Config.PATH_CACHE_WEIBO);
        if (cacheFile.exists()) {
            // Example: with appid 7, a URL whose hashCode is -123 maps to
            // PATH_CACHE_WEIBO/7/-123.jpg.
            cacheFile = new File(Config.PATH_CACHE_WEIBO + "/" + appid + "/" +imageUrl.hashCode() + ".jpg");
            if (cacheFile.exists()) {
                String path = cacheFile.getPath();
                return path;
            }
        }
        return null;
    }

    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // A reference the collector has cleared falls through to a fresh load.
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        executorService.submit(new Runnable(){
            public void run() {
                try {
                    final Drawable drawable = loadImageFromUrl(imageUrl);
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // null means the image is pending; the caller receives it later through
        // callback.imageLoaded.
        return null;
    }
    protected Drawable loadImageFromUrl(String imageUrl){
        Drawable d;

        try {
            d = Drawable.createFromPath(imageUrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return d;
    }
}
