/*
 * Serializable holder for one picture in three sizes (small, middle and big), each an Image, plus
 * an int id. The four fields are independent, with plain getters and setters, and nothing requires
 * every size to be present or consistent.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 微博图片信息
 */
public class WeiboImage implements Serializable {
    /**
     * A fixed serialVersionUID lets earlier serialized instances still load as long as the field
     * layout stays compatible. Changing the value makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3805499408335222094L;
    /**
     * 小图片
     */
    private Image smallImage;
    /**
     * 中等图片
     */
    private Image middleImage;
    /**
     * 大图片
     */
    private Image bigIamge;

    /**
     * 图片的id
     */
    private int imageId;

    /**
     * 获得小尺寸图片
     */
    public Image getSmallImage() {
        return smallImage;
    }

    /**
     * 设置小尺寸图片
     * 
     * @param smallImage
     */
    public void setSmallImage(Image smallImage) {
        this.smallImage = smallImage;
    }

    /**
     * 获得大尺寸的图片
     */
    public Image getBigIamge() {
        // The accessors keep the spelling bigIamge, so callers must use that exact name.
        return bigIamge;
    }

    /**
     * 设置大尺寸图片
     * 
     * @param bigIamge
     */
    public void setBigIamge(Image bigIamge) {
        this.bigIamge = bigIamge;
    }

    /**
     * 获得中尺寸图片
     */
    public Image getMiddleImage() {
        return middleImage;
    }

    /**
     * 设置中等尺寸图片
     * 
     * @param middleImage
     */
    public void setMiddleImage(Image middleImage) {
        this.middleImage = middleImage;
    }

    /**
     * 获得图片的id
     */
    public int getImageId() {
        // Zero on a new object until setImageId is called.
        return this.imageId;
    }

    /**
     * 为图片设置id
     * 
     * @param imageId
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

}
