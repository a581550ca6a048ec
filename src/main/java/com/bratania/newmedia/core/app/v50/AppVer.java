/*
 * Version step that, on upgrade only, deletes the whole folder at Config.PATH_SYSTEM_CACHE and
 * then runs Config.init again. onCreate does nothing.
 */
package com.bratania.newmedia.core.app.v50;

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
            long startTime = System.currentTimeMillis();
            // deleteDirectory removes the folder itself along with its contents.
            FileUtils.deleteDirectory(systemCacheDirectory);
            LogUtil.debug("Delete cached data, use "
                    + (System.currentTimeMillis() - startTime) + " ms");
        } catch (Exception e) {
            LogUtil.error("Can not delete cached data", e);
        } finally {
            // This runs in finally, so Config.init is called even when the deletion throws. Its
            // own failure is only logged.
            try {
                Config.init(context);
            } catch (Exception e) {
                LogUtil.error("Can not init the config", e);
            }
        }

    }

}
