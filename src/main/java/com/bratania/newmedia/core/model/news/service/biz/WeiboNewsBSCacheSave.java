/*
 * Serializes the list given to setWeiboNews into Config.PATH_CACHE_WEIBO/<appid>/weibonews.dat,
 * the file WeiboNewsBSCacheLoader reads. setAppid and setWeiboNews need to be called before
 * execution; appid otherwise stays 0.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class WeiboNewsBSCacheSave extends BizService {

    private List<WeiboNewsItem> weiboNews;
    private int appid;

    public WeiboNewsBSCacheSave(Context context) {
        super(context);
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    @Override
    protected Object onExecute() throws Exception {
        final String cachePath = Config.PATH_CACHE_WEIBO + "/" + appid + "/weibonews.dat";
        File viewFile = new File(cachePath);
        File pathFile = viewFile.getParentFile();
        // mkdirs creates the per-app folder on first save; if the folder still doesn't exist,
        // FileOutputStream throws FileNotFoundException.
        pathFile.mkdirs();

        FileOutputStream fileOut = new FileOutputStream(cachePath);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            // A null list is written as a null object, which the loader turns into an empty list.
            out.writeObject(weiboNews);
            out.flush();
            out.close();
        } finally {
            fileOut.close();
        }

        // Success is reported as true; any failure comes out as an exception instead.
        return true;
    }

    public List<WeiboNewsItem> getWeiboNews() {
        return weiboNews;
    }

    public void setWeiboNews(List<WeiboNewsItem> weiboNews) {
        this.weiboNews = weiboNews;
    }


}
