/*
 * An app Expand that adds where the content comes from and how it is displayed, using the
 * constants below.
 */
package com.bratania.newmedia.core.model.publication;

public class WeiboAppExpand extends AppExpand {

    /**
     * 内容源自身
     */
    public static final int SOURCE_TYPE_NATIVE = 1;
    /**
     * 内容源自外部
     */
    public static final int SOURCE_TYPE_EXTERNAL = 2;

    /**
     * 以瀑布流的方式展示
     */
    public static final int DISPLAY_TYPE_WATERFALL = 3;

    /**
     * 以列表的方式展示
     */
    public static final int DISPLAY_TYPE_LIST = 4;

    /**
     * Starts at 0, which matches no constant until setDisplayType is called.
     */
    private int displayType;

    /**
     * Also starts at 0, outside both source constants.
     */
    private int sourceType;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
