/*
 * One vertex of an area outline; a list of these forms the area's edge.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 区域边界上的一个点, x 和 y 是相对页面宽高的比例 (0..1)
 */
public class AreaPoint implements Serializable {

    /**
     * For example, x = 0.5 and y = 0.1 on a 600 × 900 page give the point (300, 90).
     */
    private float x;

    private float y;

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
}
