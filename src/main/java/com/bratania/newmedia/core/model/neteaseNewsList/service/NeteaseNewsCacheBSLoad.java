/*
 * Reads back the news list cache that NeteaseNewsCacheBSSave writes, from newslist.dat or
 * newslist<appId>.dat, so setAppId must be called before execution to pick the per-app file. A
 * missing file yields null. Deserialization runs under the static lock the saver holds while
 * writing. Afterwards, any plain NeteaseCategory entries in the category queue are replaced in
 * place with TableNewsCategory wrappers. An I/O failure deletes the file and returns null.
 */
package com.bratania.newmedia.core.model.neteaseNewsList.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategory;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNewsCache;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class NeteaseNewsCacheBSLoad extends BizService {
    private String appId;
    public NeteaseNewsCacheBSLoad(Context context) {
        super(context);
    }
    @Override
    protected Object onExecute() throws Exception {
        NeteaseNewsCache cache = null;
        ObjectInputStream ois = null;
        String filePath;
        if(appId == null){
            filePath = Config.PATH_CACHE_NETEASE_NEWS_LIST + "/newslist.dat";
        }
        else{
            filePath = Config.PATH_CACHE_NETEASE_NEWS_LIST + "/newslist"+appId+".dat";
        }
        File file = new File(filePath);
        // Returning before any stream is opened means nothing needs closing on this path.
        if(!file.exists()){
            return cache;
        }
        FileInputStream fis = new FileInputStream(filePath);
        try {
            ois = new ObjectInputStream(
                    fis);
            // This is the same static lock the saver holds around writeObject, so a read does not
            // run during that write.
            synchronized (NeteaseNewsCacheBSSave.NeteaseNewsListlock) {
                cache = (NeteaseNewsCache)ois.readObject();
            }

            // Wrap plain categories from older caches into TableNewsCategory
            for (int j = 0; j < cache.getCategoryQueue().getCategoryList().size(); j++) {
                // Entries are read as Object because the list may hold either type. Entries that
                // are already TableNewsCategory are left as they are.
                Object category = cache.getCategoryQueue().getCategoryList().get(j);
                NeteaseCategory neteaseCategory=null;
                if (category instanceof NeteaseCategory) {
                    neteaseCategory = (NeteaseCategory)category;
                    TableNewsCategory tableCategory = new TableNewsCategory();
                    tableCategory.setCategory(neteaseCategory);
                    // Replacing at the same index keeps the list's size and order, so the loop
                    // bound stays valid.
                    cache.getCategoryQueue().getCategoryList().set(j, tableCategory);
                }
            }
        } catch (IOException e) {
            LogUtil.error("Load app item cache fault", e);
            boolean delete = file.delete();
            LogUtil.debug("Delete app item cache " + filePath + ", " + delete);
        } finally {
            // Closing the ObjectInputStream also closes the file stream. The else branch covers
            // the case where the ObjectInputStream constructor failed.
            if (ois != null) {
                ois.close();
            } else {
                fis.close();
            }
        }
        return cache;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
