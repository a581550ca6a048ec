/*
 * Reads the cached city information back from a file holding one Java-serialized AllCityInfo, and
 * returns null when no cache file exists. A file that cannot be opened or deserialized is deleted,
 * so later loads also return null instead of failing again.
 */
package com.bratania.newmedia.core.model.wj.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.wj.AllCityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class CityInfoBSLoad extends BizService {

    public CityInfoBSLoad(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        AllCityInfo cache = null;

        String path = Config.PATH_CACHE_AD + "/allCityInfo.dat";
        File file = new File(path);
        if (!file.exists()) {
            return cache;
        } else {
            ObjectInputStream inputStream = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                inputStream = new ObjectInputStream(fis);
                cache = (AllCityInfo) inputStream.readObject();
            } catch (Exception e) {
                LogUtil.error("Load cache fault", e);
                boolean result = file.delete();
                LogUtil.debug("Delete cache " + path + ", " + result);
            } finally {
                // Closing the ObjectInputStream also closes the FileInputStream it wraps. fis is
                // closed directly only when the wrapper was never created, for example when the
                // stream header was unreadable.
                if (inputStream != null)
                    inputStream.close();
                else if (fis != null)
                    fis.close();
            }
        }

        return cache;
    }

}
