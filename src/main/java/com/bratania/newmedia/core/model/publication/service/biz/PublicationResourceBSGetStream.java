/*
 * Opens a remote resource as an InputStream by passing the resource code and HD flag to
 * CodeResourceRSGetStream. The stream is returned open, so the caller must close it, as the
 * download and byte-array services do.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.remote.CodeResourceRSGetStream;

import java.io.InputStream;

public class PublicationResourceBSGetStream extends BizService {
    private String resourceCode;

    private boolean isHDImage;

    public PublicationResourceBSGetStream(Context context) {
        super(context);
    }

    /**
     * stream data
     */
    @Override
    public Object onExecute() throws Exception {

        CodeResourceRSGetStream codeResourceRSGetStream = new CodeResourceRSGetStream();
        codeResourceRSGetStream.setResourceCode(resourceCode, isHDImage);

        InputStream inStream = (InputStream) codeResourceRSGetStream.syncExecute();
        return inStream;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public boolean isHDImage() {
        return isHDImage;
    }

    public void setHDImage(boolean HDImage) {
        isHDImage = HDImage;
    }
}
