/*
 * Serializes the SystemBackgroundCache given through setSystembgCache into "systembg.dat" under
 * Config.PATH_SYSTEM_CACHE, replacing any earlier file, and returns true.
 */
package com.bratania.newmedia.core.model.system.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.system.SystemBackgroundCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * 将系统背景图信息以序列化形式保存到文件
 * 
 */
public class SystemBgCacheBSSave extends BizService {

    private SystemBackgroundCache systembgCache;

    public SystemBgCacheBSSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        String systembgCachePath = Config.PATH_SYSTEM_CACHE + "/systembg.dat";

        File systembgCacheFile = new File(systembgCachePath);
        // Creates any missing parent directories so that FileOutputStream can open the file. The
        // result of mkdirs is not checked; a failure to open surfaces as an exception from
        // onExecute.
        systembgCacheFile.getParentFile().mkdirs();
        ObjectOutputStream oos = new ObjectOutputStream(
                new FileOutputStream(systembgCachePath));
        // close runs in finally, so the file handle is released even when writeObject throws, for
        // example on a non-serializable object inside the cache. A null cache is written as a null
        // reference.
        try {
            oos.writeObject(systembgCache);
            oos.flush();
        } finally {
            oos.close();
        }
        return true;
    }

    public SystemBackgroundCache getSystembgCache() {
        return systembgCache;
    }

    public void setSystembgCache(SystemBackgroundCache systembgCache) {
        this.systembgCache = systembgCache;
    }
}
