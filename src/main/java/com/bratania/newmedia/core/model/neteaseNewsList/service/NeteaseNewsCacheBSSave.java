/*
 * Serializes the cache object given to setCache into newslist.dat or newslist<appId>.dat, the
 * paths NeteaseNewsCacheBSLoad reads. Any old file is deleted first. The object, followed by a
 * null, is then written under NeteaseNewsListlock, which the loader shares. If a step before close
 * fails, the partly written file is deleted and the exception propagates. On success it returns
 * true.
 */
package com.bratania.newmedia.core.model.neteaseNewsList.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNewsCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class NeteaseNewsCacheBSSave extends BizService {
    private NeteaseNewsCache cache;
    public NeteaseNewsCacheBSSave(Context context) {
        super(context);
    }
    /**
     * A public static monitor shared with NeteaseNewsCacheBSLoad. It orders reads against writes
     * across all instances, but only around the object I/O, not the file delete or open.
     */
    public static Object NeteaseNewsListlock = new Object();
    private String appId;

    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("NeteaseNewsCacheBSSave save start");
        ObjectOutputStream oos;
        String filePath;
        if(appId == null){
            filePath = Config.PATH_CACHE_NETEASE_NEWS_LIST + "/newslist.dat";
        }
        else{
            filePath = Config.PATH_CACHE_NETEASE_NEWS_LIST + "/newslist"+appId+".dat";
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
                
        FileOutputStream fos = new FileOutputStream(filePath);
        boolean written = false;
        try {
            oos = new ObjectOutputStream(fos);
            synchronized (NeteaseNewsListlock) {
                oos.writeObject(cache);
                oos.writeObject(null);
                oos.flush();
            }
            // written becomes true only after this close succeeds. Closing the ObjectOutputStream
            // also closes fos, so the second close in finally has no effect.
            oos.close();
            written = true;
        } finally {
            fos.close();
            // Removes a partial file so the loader never finds a truncated cache.
            if (!written) {
                file.delete();
            }
        }
        LogUtil.debug("NeteaseNewsCacheBSSave save end");
        return true;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public NeteaseNewsCache getCache() {
        return cache;
    }

    public void setCache(NeteaseNewsCache cache) {
        this.cache = cache;
    }
}
