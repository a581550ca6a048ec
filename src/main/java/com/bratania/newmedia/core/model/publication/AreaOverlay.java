/*
 * Holds an overlay's back-reference to its area, its relative position and a type code, with no
 * logic.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 区域中的窗口 (paper xml 中的 pointhander), x 和 y 是相对页面宽高的比例
 */
public class AreaOverlay implements Serializable {

    /**
     * Only a setter exists, so the owning area can be linked but not read back through this class.
     */
    private Area area;

    /**
     * Ratio of the page width: with x = 0.25 on a page 800 wide, the overlay sits at 200.
     */
    private float x;

    private float y;

    /**
     * 窗口类型
     */
    private int overlay;

    public void setArea(Area area) {
        this.area = area;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }
}
