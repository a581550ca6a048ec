/*
 * Restores a PaperCache from the paper.dat file written by Kryo under the cache path for an app
 * id, a paper id and an HD flag. It returns null when the file does not exist. On any read failure
 * it deletes the file and rethrows, so the next load finds no cache instead of the same broken
 * file.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.PaperCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class PaperCacheBSLoad extends BizService {

    private String appId;

    private String paperId;

    private boolean isHDImage;

    public PaperCacheBSLoad(Context context) {
        super(context);
    }

    protected Object onExecute() throws Exception {

        // appId, paperId and isHDImage all feed into the path, so they must be set to the values
        // used when the cache was saved.
        String distPath = Config.getPaperCachePath(appId, paperId, isHDImage);
        String distFileName = distPath + "/paper.dat";

        File distFile = new File(distFileName);
        if (!distFile.exists()) {
            return null;
        }

        Input cacheInput = null;
        RandomAccessFile srcFile = null;
        try {
            long time = System.currentTimeMillis();

            // The file is read through its descriptor via a Kryo Input. Both are closed in
            // finally, the Input first.
            srcFile = new RandomAccessFile(distFile, "rw");

            FileInputStream inputStream = new FileInputStream(srcFile.getFD());

            cacheInput = new Input(inputStream);

            Kryo kryo = new Kryo();

            PaperCache cache = kryo.readObject(cacheInput, PaperCache.class);

            long time2 = System.currentTimeMillis();

            LogUtil.debug("Load cache use " + (time2 - time) + " ms");

            return cache;
        } catch (Exception e) {

            LogUtil.error("Load cache fault", e);

            // The delete result is only logged, and the original exception still propagates to the
            // caller.
            boolean res = distFile.delete();

            LogUtil.debug("Delete cache " + distFile + ", " + res);
            
            throw e;
        } finally {
            if (cacheInput != null) {
                cacheInput.close();
            }
            if (srcFile != null) {
                srcFile.close();
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean isHDImage) {
        this.isHDImage = isHDImage;
    }

}
