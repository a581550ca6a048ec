/*
 * Reads the per-app list of Weibo items stored at Config.PATH_CACHE_WEIBO/<appid>/weibonews.dat,
 * the file WeiboNewsBSCacheSave writes. A missing file returns an empty list; a file that fails to
 * read is logged and deleted, and an empty list is returned.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class WeiboNewsBSCacheLoader extends BizService {

    /**
     * Stays 0 unless setAppid is called before execution, which selects the folder "0".
     */
    private int appid;

    public WeiboNewsBSCacheLoader(Context context) {
        super(context);
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    @Override
    protected Object onExecute() throws Exception {
        List<WeiboNewsItem> data = new ArrayList<WeiboNewsItem>();
        String cachePath = Config.PATH_CACHE_WEIBO + "/" +appid+"/weibonews.dat";
        File viewFile = new File(cachePath);

        if(!viewFile.exists()) {// 缓存文件不存在
            return data;
        }

        ObjectInputStream is = null;
        FileInputStream fis = null;
        Object obj = null;

        try {
            fis = new FileInputStream(cachePath);
            is = new ObjectInputStream(fis);
            obj = (List<WeiboNewsItem>) is.readObject();
        } catch (Exception e) {
            LogUtil.error("Load cache fault", e);
            boolean result = viewFile.delete();
            LogUtil.debug("Delete cache " + cachePath + ", " + result);
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps, so fis is
            // closed directly only when the wrapper was never created.
            if (is != null) {
                is.close();
            } else if (fis != null) {
                fis.close();
            }
        }
        if(obj != null) {
            data = (List<WeiboNewsItem>) obj;
        }
        return data;
    }

}
