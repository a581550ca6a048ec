/*
 * Serializes a PaperCache with Kryo into paper.dat under a cache path built from the paper's
 * catalog id, the paper's server id and the HD flag. The directory is created when it is missing.
 * The method returns true after the write. The Kryo Output and the file are closed in finally, and
 * closing the Output flushes its buffered bytes to the file.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.publication.PaperCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PaperCacheBSSave extends BizService {

    private PaperCache paperCache;

    private boolean isHDImage;

    public PaperCacheBSSave(Context context) {
        super(context);
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean isHDImage) {
        this.isHDImage = isHDImage;
    }

    protected Object onExecute() throws Exception {

        // paperCache has to be set and must carry a paper with paper info. The catalog id here
        // fills the slot that appId fills in PaperCacheBSLoad, so a load must pass the same
        // catalog id to reach this file.
        String distPath = Config.getPaperCachePath(paperCache.getPaper().getPaperInfo().getCatalogId(), paperCache
                                    .getPaper().getServerId(), isHDImage);

        File dir = new File(distPath);

        // The mkdirs result is not checked. If the directory cannot be created, opening the file
        // below throws instead.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String distFileName = distPath + "/paper.dat";

        File distFile = new File(distFileName);

        Output cacheOutput = null;
        RandomAccessFile destFile = null;
        try {
            long time = System.currentTimeMillis();

            destFile = new RandomAccessFile(distFileName,
                                        "rw");

            FileOutputStream outputStream = new FileOutputStream(
                    destFile.getFD());

            Kryo kryo = new Kryo();

            cacheOutput = new Output(outputStream);

            kryo.writeObject(cacheOutput, paperCache);

            long time2 = System.currentTimeMillis();

            LogUtil.debug("Save paper cache to " + distFile + ", use "
                    + (time2 - time) + " ms");
        } catch (IOException ex) {
            // IOExceptions are rethrown unchanged, and other exceptions also propagate because
            // onExecute declares Exception.
            throw ex;
        } finally {
            if (cacheOutput != null) {
                cacheOutput.close();
            }
            if (destFile != null) {
                destFile.close();
            }
        }

        return true;
    }

    public PaperCache getPaperCache() {
        return paperCache;
    }

    public void setPaperCache(PaperCache paperCache) {
        this.paperCache = paperCache;
    }

}
