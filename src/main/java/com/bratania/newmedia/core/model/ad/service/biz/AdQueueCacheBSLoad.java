/*
 * Loads cached ad queues from a serialized HashMap on disk into the static
 * AdQueueCacheHashMap.dataCache, which is read from the file only while that field is null. A
 * missing or unreadable file makes execution return null, and an unreadable file is also deleted.
 * Once loaded, the map is queried in one of two ways. A nonzero category id, or a nonzero app
 * value together with a nonzero type, collects a list of AdQueues. Otherwise the single entry
 * stored under adQueueType is returned.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.AdQueueCacheHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取广告缓存。
 * 
 */
public class AdQueueCacheBSLoad extends BizService {

    private int adQueueType;

    public int  categoryId;

    public int  type;

    public int  appValue;

    public AdQueueCacheBSLoad(Context context){
        super(context);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setAppValue(int appValue) {
        this.appValue = appValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected Object onExecute() throws Exception {

        // Later runs reuse the loaded map and never reread the file, even after it changes on
        // disk.
        if (AdQueueCacheHashMap.dataCache == null) {

            String cachePath = AdQueueCache.getCachePathByType();

            File cacheFile = new File(cachePath);

            if (!cacheFile.exists()) {

                return null;
            }

            ObjectInputStream in = null;

            FileInputStream fis = null;

            try {

                fis = new FileInputStream(cachePath);

                in = new ObjectInputStream(fis);

                // The stream holds whatever object was serialized to the file. A wrong type
                // surfaces here as a ClassCastException, which is caught below like any read
                // failure.
                AdQueueCacheHashMap.dataCache = (HashMap) in.readObject();

            } catch (Exception e) {

                LogUtil.error("Load cache fault", e);

                boolean deleted = cacheFile.delete(); // 删除出错的缓存文件

                LogUtil.debug("Delete cache " + cachePath + ", " + deleted);

                return null;

            } finally {

                // Closing the ObjectInputStream also closes the wrapped FileInputStream. The
                // stream is closed directly only when the ObjectInputStream was never built.
                if (in != null) {

                    in.close();
                } else if (fis != null) {

                    fis.close();
                }
            }
        }

        Object result = null;

        int realCategoryId = 0;
        int periodIndex = 0;
        // categoryId takes precedence. With it set, the period offset stays 0. Otherwise appValue
        // stands in for the category, and the offset is type*100. For example, type 2 probes the
        // indexes 200, 201 and onward.
        if (this.categoryId != 0) {
            realCategoryId = this.categoryId;
        } else if (this.appValue != 0 && this.type != 0) {
            realCategoryId = this.appValue;
            periodIndex = (this.type) * 100;
        }

        if (realCategoryId != 0) {
            List<AdQueue> AdQueues = new ArrayList<AdQueue>();
            result = AdQueues;
            // Probes one index per map entry, from periodIndex up to periodIndex plus size minus
            // 1. Missing keys and entries without a queue are skipped, so the list may be empty
            // but is never null.
            for (int i = 0; i < AdQueueCacheHashMap.dataCache.size(); i++) {
                AdQueueCache adCache = AdQueueCacheHashMap.dataCache.get(AdQueueCache.getNewsCategoryCacheType(realCategoryId, i
                    + periodIndex));
                if (adCache != null && adCache.getAdQueue() != null) {
                    AdQueues.add(adCache.getAdQueue());
                }
            }
        } else {
            result = AdQueueCacheHashMap.dataCache.get(adQueueType);
        }

        return result;
    }

    public void setAdQueueType(int adQueueType) {
        this.adQueueType = adQueueType;
    }
}
