/*
 * Serializes the TabletopButtonCache given through setTabletopButtonCache into "tableBtn.dat"
 * under Config.PATH_SYSTEM_CACHE, replacing any earlier file, and returns true.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.tabletopButton.TabletopButtonCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * 保存桌面悬浮按钮信息缓存(序列化文件)
 * 
 */
public class TableBtnCacheBSSave extends BizService {

    private TabletopButtonCache tabletopButtonCache;

    public TableBtnCacheBSSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        String tabletopButtonCachePath = Config.PATH_SYSTEM_CACHE
                + "/tableBtn.dat";

        File tabletopButtonCacheFile = new File(tabletopButtonCachePath);
        // Creates any missing parent directories before the file is opened. The result of mkdirs
        // is ignored, and an open failure is thrown from onExecute.
        tabletopButtonCacheFile.getParentFile().mkdirs();
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
                tabletopButtonCachePath));
        // The stream is closed in finally, so the file is released even when writeObject throws. A
        // null cache is stored as a null reference.
        try {
            oos.writeObject(tabletopButtonCache);
            oos.flush();
        } finally {
            oos.close();
        }
        return true;
    }

    public TabletopButtonCache getTabletopButtonCache() {
        return tabletopButtonCache;
    }

    public void setTabletopButtonCache(TabletopButtonCache btnCache) {
        this.tabletopButtonCache = btnCache;
    }

}
