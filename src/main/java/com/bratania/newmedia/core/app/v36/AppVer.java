/*
 * Version step that moves the contents of an old cache folder at the external storage root into
 * the app's cache directory. Both onCreate and onUpgrade call the shared moveCacheDirectory, so a
 * fresh install and an upgrade do the same move. Failures are only logged and are never thrown to
 * the caller.
 */
package com.bratania.newmedia.core.app.v36;

import android.content.Context;
import android.os.Environment;

import com.bratania.android.app.AppException;
import com.bratania.android.app.BaseAppVer;
import com.bratania.android.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 版本升级管理
 * 
 * 
 */
public class AppVer extends BaseAppVer {

    @Override
    protected void onCreate(Context context) throws AppException {

        // 移动缓存文件夹
        moveCacheDirectory(context);
    }

    @Override
    protected void onUpgrade(Context context, int oldVersion, int newVersion)
            throws AppException {

        // 移动缓存文件夹
        moveCacheDirectory(context);
    }

    private void moveCacheDirectory(Context context) {
        String oldCacheDirectoryPath = Environment.getExternalStorageDirectory()
                + "/com.huashangq";

        String newCacheDirectoryPath;
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        if (context.getExternalCacheDir() != null) {
            newCacheDirectoryPath = context.getExternalCacheDir().getPath();
        } else {
            newCacheDirectoryPath = context.getCacheDir().getPath();
        }

        File oldCacheDirectory = new File(oldCacheDirectoryPath);
        File newCacheDirectory = new File(newCacheDirectoryPath);

        // Only the folder's entries are moved and the old folder itself is kept, so a later run
        // finds it but has nothing left to move.
        if (oldCacheDirectory.exists()) {

            LogUtil.debug("The old cache directory is exist "
                    + oldCacheDirectoryPath);

            LogUtil.debug("The move " + oldCacheDirectoryPath + " to "
                    + newCacheDirectoryPath);

            try {
                File[] files = oldCacheDirectory.listFiles();

                // Each top-level entry is moved with createDestDir true, so a missing target
                // directory is created. The first IOException leaves the loop, and any entries not
                // yet moved stay in the old folder.
                for (File file : files) {
                    // 移动到新位置
                    FileUtils.moveToDirectory(file, newCacheDirectory,
                            true);
                }

            } catch (IOException e) {
                LogUtil.error("Move old cache directory to new directory fault",
                        e);
            }
        } else {
            LogUtil.debug("The old cache directory is not exist ");
        }
    }
}
