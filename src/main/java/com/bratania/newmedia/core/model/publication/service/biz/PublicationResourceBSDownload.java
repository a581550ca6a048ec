/*
 * Downloads one remote resource to a file path and returns the file's absolute path.
 * PublicationResourceBSGetStream supplies the data stream, which is first written to a sibling
 * ".tmp" file and then moved onto the target path, so the target name appears only after the copy
 * has finished. Callers must set the resource code and storage path before execution. The HD flag
 * defaults to false.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class PublicationResourceBSDownload extends BizService {
    private String resourceCode;

    private String storagePath;

    private boolean isHDImage;

    public PublicationResourceBSDownload(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("Begin download " + resourceCode + " to " + storagePath + ", isHDImage = " + isHDImage);
        
        // get stream from remote server
        PublicationResourceBSGetStream resourceBSGetStream = new PublicationResourceBSGetStream(context);
        resourceBSGetStream.setResourceCode(resourceCode);
        resourceBSGetStream.setHDImage(isHDImage);
        long getStreamBeginTime = System.currentTimeMillis();
        InputStream inputStream = (InputStream) resourceBSGetStream.syncExecute();
        long getStreamEndTime = System.currentTimeMillis();
        LogUtil.debug("Get stream use " + (getStreamEndTime - getStreamBeginTime) + " ms");

        File storageFile = new File(storagePath);
        // For a storage path ending in "a.jpg", the temp file is "a.jpg.tmp" in the same folder,
        // so the move below stays within one directory.
        File tmpFile = new File(storagePath + ".tmp");
        // Creates any missing parent folders, which also covers the final file because both share
        // a parent.
        tmpFile.getParentFile().mkdirs();

        long copyStreamBeginTime = System.currentTimeMillis();
        FileUtils.copyInputStreamToFile(inputStream, tmpFile);
        long copyStreamEndTime = System.currentTimeMillis();
        LogUtil.debug("Copy stream use " + (copyStreamEndTime - copyStreamBeginTime) + " ms");

        // move tmpFile to orig file
        if (storageFile.exists()) {
            storageFile.delete();
        }
        try {
            long moveFileBeginTime = System.currentTimeMillis();
            FileUtils.moveFile(tmpFile, storageFile);
            long moveFileEndTime = System.currentTimeMillis();
            LogUtil.debug("Move file use " + (moveFileEndTime - moveFileBeginTime) + " ms");
        } catch (Exception e) {
            throw new BizServiceException("Can't move tmp file to orig file", e);
        } finally {
            // The stream from GetStream is left open by that service, so this step owns closing
            // it.
            if(inputStream != null) {
                inputStream.close();
            }
        }

        return storageFile.getAbsolutePath();
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }
}
