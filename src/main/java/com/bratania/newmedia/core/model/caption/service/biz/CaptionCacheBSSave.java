/*
 * Writes the CaptionResult given to setCaptionResult to a per-app cache file, using Java object
 * serialization. Call setAppid and setCaptionResult before running the service; appid defaults to
 * 0 otherwise.
 */
package com.bratania.newmedia.core.model.caption.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.caption.CaptionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class CaptionCacheBSSave extends BizService {

    private int appid;

    private CaptionResult captionResult;

    public CaptionCacheBSSave(Context ctx) {
        super(ctx);
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getAppid() {
        return appid;
    }

    @Override
    protected Object onExecute() throws Exception {
        // For example, appid 7 gives PATH_CACHE_CAPTION/7/captions.dat, so each app keeps its own
        // cache file.
        String filePath = Config.PATH_CACHE_CAPTION + "/" + appid + "/captions.dat";
        File f = new File(filePath).getParentFile();
        // Creates any missing folders so the stream can open; its boolean result is ignored, and a
        // failure surfaces when the stream opens.
        f.mkdirs();
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            ObjectOutputStream oo = new ObjectOutputStream(fos);
            oo.writeObject(captionResult);
            oo.flush();
            oo.close();
        } finally {
            fos.close();
        }
        return true;
    }

    public void setCaptionResult(CaptionResult captionResult) {
        this.captionResult = captionResult;
    }

}
