/*
 * Loads the recently used apps cache, a serialized AppItemLatestCache, from the file app.dat in
 * the app cache folder. It returns the cache, or null when there is none.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class AppItemBSLoadLatestCache extends BizService {

    public AppItemBSLoadLatestCache(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        new ArrayList<AppItem>();
        AppItemLatestCache appitemCache = null;
        String path = Config.PATH_CACHE_APP_ITEM + "/app.dat";
        File f = new File(path);

        // A missing file is not an error: the result is null, and callers treat that as no recent
        // apps.
        if (!f.exists())
            return appitemCache;

        ObjectInputStream stream = null;
        FileInputStream fis = null;
        try {
            // 读取
            fis = new FileInputStream(path);
            stream = new ObjectInputStream(fis);
            appitemCache = (AppItemLatestCache) stream.readObject();
        } catch (Exception e) {
            LogUtil.error("Load cache fault", e);
            // Deleting a file that cannot be read or cast means the next load finds no file and
            // returns null.
            boolean rs = f.delete();
            LogUtil.debug("Delete cache " + path + ", " + rs);
        } finally {
            // Closing the object stream also closes the file stream, so the file stream is closed
            // directly only when the object stream was never built.
            if (stream != null) {
                stream.close();
            } else if (fis != null) {
                fis.close();
            }
        }
        return appitemCache;

    }
}
