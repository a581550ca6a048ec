/*
 * Writes the AllCityInfo given to setCitiesInfo to the cache file that CityInfoBSLoad reads,
 * replacing any earlier content, and returns true; I/O and serialization errors propagate to the
 * caller.
 */
package com.bratania.newmedia.core.model.wj.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.wj.AllCityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class CityInfoBSSave extends BizService {

    public CityInfoBSSave(Context context) {
        super(context);
    }

    /**
     * Must be set before execution. A null value is serialized as null, which the loader then
     * returns just as if no cache existed.
     */
    private AllCityInfo citiesInfo;

    @Override
    protected Object onExecute() throws Exception {
        String path = Config.PATH_CACHE_AD + "/allCityInfo.dat";

        // create cache directory
        File file = new File(path);
        File parent = file.getParentFile();
        // The result is ignored; if the directory cannot be made, the FileOutputStream constructor
        // throws instead.
        parent.mkdirs();
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
                path));
        try {
            oos.writeObject(citiesInfo);
            oos.flush();
        } finally {
            oos.close();
        }

        return true;
    }

    public void setCitiesInfo(AllCityInfo citiesInfo) {
        this.citiesInfo = citiesInfo;
    }

}
