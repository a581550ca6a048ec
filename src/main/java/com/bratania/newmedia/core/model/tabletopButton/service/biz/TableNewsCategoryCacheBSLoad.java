/*
 * Loads the cached list of TableNewsCategory from Config.getTableNewsCategoryCachePath(), the file
 * TableNewsCategoryCacheBSSave writes. Returns null when the file is missing or cannot be read; an
 * unreadable file is deleted, so the next load finds no file instead of failing again.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class TableNewsCategoryCacheBSLoad extends BizService {

    public TableNewsCategoryCacheBSLoad(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        String cachePath = Config.getTableNewsCategoryCachePath();
        File cacheFile = new File(cachePath);
        ArrayList<TableNewsCategory> list = null;
        
        if (cacheFile.exists()) {

            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cachePath);
                ois = new ObjectInputStream(fis);
                // Only the ArrayList type is checked at runtime. Elements of another type surface
                // later, when the list is used.
                list = (ArrayList<TableNewsCategory>) ois.readObject();
            } catch (Exception e) {
                // 缓存损坏时删除缓存文件
                LogUtil.error("Load cache fault", e);
                // Deleting the corrupt file makes later loads return null. The result of delete is
                // only logged.
                boolean result = cacheFile.delete();
                LogUtil.debug("Delete cache " + cachePath + ", " + result);
            } finally {
                // Closing the ObjectInputStream also closes fis. fis is closed directly only when
                // the ObjectInputStream constructor failed. An exception from close propagates out
                // of onExecute.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            }
        }
        return list;
    }
}
