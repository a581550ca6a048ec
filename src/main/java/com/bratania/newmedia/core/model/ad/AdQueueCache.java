/*
 * Pairs one AdQueue with an int type for caching. Static helpers give the ad cache file path and
 * list the cache directory. Other helpers pack a news-category id and a slot position into one int
 * type code and compare two such codes by category.
 */
package com.bratania.newmedia.core.model.ad;

import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.Serializable;

public class AdQueueCache implements Serializable {

    private int adType;

    private AdQueue adQueue;

    public AdQueue getAdQueue() {
        return adQueue;
    }

    public void setAdQueue(AdQueue adQueue) {
        this.adQueue = adQueue;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Every type shares this one file under PATH_CACHE_AD; despite its name, the method takes no
     * type argument.
     */
    public static String getCachePathByType() {
        String path = "";
        path = Config.PATH_CACHE_AD + "all_ad.dat";
        return path;
    }

    /**
     * Returns the names in the ad cache directory; File.list gives null when the directory is
     * missing or cannot be read.
     */
    public static String[] getAllCachedAdFile() {
        String[] fileNames = null;
        File file = new File(Config.PATH_CACHE_AD);
        if (file != null) {
            fileNames = file.list();
        }
        return fileNames;
    }

    /**
     * 根据新闻分类id和位置获取广告type,用于缓存
     */
    public static int getNewsCategoryCacheType(int categoryId, int position) {
        // For example, category 12 at position 3 gives 12003; positions must stay below 1000 for
        // division by 1000 to recover the category.
        int code = categoryId * 1000 + position;
        return code;
    }

    public static boolean isAdSameNewsCategory(int cacheType, int currentType) {
        boolean iBoolean = false;
        // Integer division recovers the category, so 12003 / 1000 = 12. Fixed types such as 1 to
        // 15 give 0 and therefore never count as the same category.
        int result1 = cacheType / 1000;
        int result2 = currentType / 1000;
        if (result1 != 0 && result2 != 0 && result1 == result2) {
            iBoolean = true;
        }
        return iBoolean;
    }

}
