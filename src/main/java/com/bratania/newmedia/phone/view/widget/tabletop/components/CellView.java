package com.bratania.newmedia.phone.view.widget.tabletop.components;

/**
 * Bounds of one cell of a CellLayout, in pixels relative to the layout: the cell spans from
 * (startX, startY) to (endX, endY).
 */
public class CellView {

    private int startX;

    private int startY;

    private int endX;

    private int endY;

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }
}
