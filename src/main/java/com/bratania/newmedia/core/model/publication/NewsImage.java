/*
 * Pairs a full-size ReusableImage with a thumbnail version of it. Both are null until they are
 * set.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

public class NewsImage implements Serializable {

    /**
     * The full-size image. The thumbnail in the next field is a separate object.
     */
    private ReusableImage origImage;

    private ReusableImage thumbnailImage;

    public ReusableImage getOrigImage() {
        return origImage;
    }

    public void setOrigImage(ReusableImage origImage) {
        this.origImage = origImage;
    }

    public ReusableImage getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(ReusableImage thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }
}
