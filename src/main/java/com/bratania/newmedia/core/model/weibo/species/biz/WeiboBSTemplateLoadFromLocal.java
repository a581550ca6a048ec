package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 使用{@link BizService}的最基本的实现类.
 */
public class WeiboBSTemplateLoadFromLocal extends BizService {

    public WeiboBSTemplateLoadFromLocal(Context context) {
        super(context);
    }

    /**
     * Returns null when no cached template file exists, which callers must tell apart from an
     * empty Category.
     */
    @Override
    protected Object onExecute() throws Exception {
        Category result = null;
        String classFileName = Config.PATH_CACHE_WEIBO +"/template/weiboTemplate.dat";
        File yzFile = new File(classFileName);
        if (yzFile.exists()) {

            // an empty category is returned when the cache can't be read
            result = new Category();
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {

                fis = new FileInputStream(classFileName);
                ois = new ObjectInputStream(fis);
                // A stored null also leaves the empty Category in place.
                Category loaded = (Category) ois.readObject();
                if (loaded != null) {
                    result = loaded;
                }
            } catch (Exception e) {
                LogUtil.error("Load cache fault", e);
                // An unreadable cache is deleted, so the next load returns null instead of failing
                // again.
                boolean delete = new File(classFileName).delete();
                LogUtil.debug("Delete cache " + classFileName + ", " + delete);
                
            } finally {
                // Closed in finally so the stream is released whether the read succeeds or fails.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            }
        }

        return result;
    }

}
