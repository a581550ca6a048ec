/*
 * Writes the recently used apps cache as a serialized object to the same app.dat file that
 * AppItemBSLoadLatestCache reads.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class AppItemBSSaveLatestCache extends BizService {

    private AppItemLatestCache appItemLatestCache;

    public AppItemBSSaveLatestCache(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        String path = Config.PATH_CACHE_APP_ITEM + "/app.dat";
        File d = new File(path).getParentFile();
        // Creates the cache folder if needed; opening the output stream then replaces any earlier
        // file.
        d.mkdirs();
        FileOutputStream fileOut = new FileOutputStream(path);
        try {
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            // If no cache was set, a null object is written, and the loader will then return null.
            out.writeObject(appItemLatestCache);
            out.flush();
            out.close();
        } finally {
            fileOut.close();
        }

        return true;
    }

    public AppItemLatestCache getAppItemLatestCache() {
        return appItemLatestCache;
    }

    public void setAppItemLatestCache(AppItemLatestCache appItemLatestCache) {
        this.appItemLatestCache = appItemLatestCache;
    }

}
