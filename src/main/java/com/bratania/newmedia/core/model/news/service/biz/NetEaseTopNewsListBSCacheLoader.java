/*
 * Reads the cached top-news list back from a file in the system cache folder by Java
 * deserialization, and hands back an empty NetEaseTableTopNewsListCache when the file is absent.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class NetEaseTopNewsListBSCacheLoader extends BizService {

    public NetEaseTopNewsListBSCacheLoader(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // This fresh empty object is the fallback result, so a missing file or a null read gives
        // an empty cache instead of null.
        NetEaseTableTopNewsListCache ettnlc = new NetEaseTableTopNewsListCache();
        String cachePath = Config.PATH_SYSTEM_CACHE + "/top_news_list_v2.dat";
        File viewFile = new File(cachePath);

        if(!viewFile.exists()) {// 缓存文件不存在
            return ettnlc;
        }

        FileInputStream fis = new FileInputStream(cachePath);
        NetEaseTableTopNewsListCache obj;
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            obj = (NetEaseTableTopNewsListCache)is.readObject();
            is.close();
        } finally {
            fis.close();
        }
        if(obj != null)
            ettnlc = obj;

        return ettnlc;
    }

}
