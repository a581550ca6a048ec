/*
 * Loads one remote resource fully into memory and returns it as a byte array.
 * PublicationResourceBSGetStream provides the stream, and this service reads and closes it. Set
 * the resource code, and optionally the HD flag, before execution.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class PublicationResourceBSGetBytes extends BizService {
    private String resourceCode;

    private boolean isHDImage;

    public PublicationResourceBSGetBytes(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        PublicationResourceBSGetStream resourceBSGetStream = new PublicationResourceBSGetStream(context);
        resourceBSGetStream.setResourceCode(resourceCode);
        resourceBSGetStream.setHDImage(isHDImage);

        InputStream inStream = (InputStream) resourceBSGetStream.syncExecute();
        try {
            // Reads the whole stream to its end, so memory use grows with the resource size.
            return IOUtils.toByteArray(inStream);
        } finally {
            // Runs even if reading fails, because GetStream hands over an open stream and the
            // caller owns closing it.
            inStream.close();
        }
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
