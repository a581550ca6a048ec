package com.bratania.newmedia.core.model.caption.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.caption.CaptionResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class CaptionBSCacheLoader extends BizService {
    
    private int appid;

    public CaptionBSCacheLoader(Context ctx) {
        super(ctx);
    }
    
    public void setAppid(int appid) {
        this.appid = appid;
    }
    
    /**
     * Returns null when there is no cache file for this appid or it cannot be read. An unreadable
     * file is deleted so the next load does not hit it again.
     */
    @Override
    protected Object onExecute() throws Exception {
        CaptionResult result = null;
        // Must match the path in CaptionCacheBSSave: one file per appid.
        String filePath = Config.PATH_CACHE_CAPTION + "/" + appid + "/captions.dat";
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            ois = new ObjectInputStream(fis);
            result = (CaptionResult) ois.readObject();
        } catch (Exception e) {
            LogUtil.error("Load cache fault", e);
            boolean deleteResult = file.delete();
            LogUtil.debug("Delete cache " + filePath + ", " + deleteResult);
        } finally {
            if (ois != null) {
                ois.close();
            } else if (fis != null) {
                fis.close();
            }
        }
        return result;
    }

}
