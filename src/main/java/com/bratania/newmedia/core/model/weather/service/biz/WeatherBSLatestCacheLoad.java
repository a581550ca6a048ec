/*
 * Reads the list of CityWeather last written by WeatherBSLatestCacheSave from cityWeathers.dat in
 * the weather cache folder, using Java object deserialization. It returns an empty list when the
 * file is missing, cannot be read, or holds null.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weather.CityWeather;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class WeatherBSLatestCacheLoad extends BizService {

    public WeatherBSLatestCacheLoad(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object onExecute() throws Exception {
        List<CityWeather> cityWeathers = new ArrayList<CityWeather>();
        String path = Config.PATH_CACHE_WEATHER + "/cityWeathers.dat";
        File file = new File(path);
        if (!file.exists())
            return cityWeathers;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so a stored list with other element types passes here and
            // fails only when its items are used.
            List<CityWeather> my = (List<CityWeather>) ois.readObject();
            if (my != null) {
                cityWeathers = my;
            }
        } catch (Exception e) {
            // A broken cache file is removed so it gets rebuilt
            LogUtil.error("Load cache fault", e);
            boolean deletResult = new File(path).delete();
            LogUtil.debug("Delete cache " + path + ", " + deletResult);
        } finally {
            // Closing the ObjectInputStream also closes the file stream. The file stream is closed
            // directly only when the object stream was never built.
            if (ois != null) {
                ois.close();
            } else if (fis != null) {
                fis.close();
            }
        }
        return cityWeathers;
    }

}
