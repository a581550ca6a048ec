/*
 * On upgrade, this step removes the Config.PATH_SYSTEM_CACHE folder with everything in it, then
 * initialises Config again. A fresh install does nothing here.
 */
package com.bratania.newmedia.core.app.v51;

import android.content.Context;

import com.bratania.android.app.AppException;
import com.bratania.android.app.BaseAppVer;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 版本升级管理
 * 
 * 
 */
public class AppVer extends BaseAppVer {

    @Override
    protected void onCreate(Context context) throws AppException {

    }

    @Override
    protected void onUpgrade(Context context, int oldVersion, int newVersion)
            throws AppException {
        deleteCachedData(context);
    }

    private void deleteCachedData(Context context) {
        File systemCacheDirectory = new File(Config.PATH_SYSTEM_CACHE);
        try {
            // The delete time is measured in milliseconds only for the debug log.
            long startTime = System.currentTimeMillis();
            FileUtils.deleteDirectory(systemCacheDirectory);
            LogUtil.debug("Delete cached data, use "
                    + (System.currentTimeMillis() - startTime) + " ms");
        } catch (Exception e) {
            LogUtil.error("Can not delete cached data", e);
        } finally {
            // Config.init runs whether or not the delete succeeded, because it sits in finally. An
            // exception from it is logged and not rethrown.
            try {
                Config.init(context);
            } catch (Exception e) {
                LogUtil.error("Can not init the config", e);
            }
        }

    }

}
