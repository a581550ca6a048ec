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

    /**
     * Replaces any previous cache file for this appid. Exceptions propagate, so true means the
     * write finished. A null result is written as null and later loads as null.
     */
    @Override
    protected Object onExecute() throws Exception {
        String filePath = Config.PATH_CACHE_CAPTION + "/" + appid + "/captions.dat";
        File f = new File(filePath).getParentFile();
        // FileOutputStream does not create missing directories, so the parent folder is made
        // first.
        f.mkdirs();
        ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream(filePath));
        oo.writeObject(captionResult);
        oo.flush();
        oo.close();
        return true;
    }

    public void setCaptionResult(CaptionResult captionResult) {
        this.captionResult = captionResult;
    }

}
