package com.bratania.newmedia.phone.view.widget.imagewatcher;

import java.util.Observable;

/**
 * Zoom and pan of an ImageZoomView. Pan is the point of the image shown at the centre of the
 * view, as fractions of the image size (0.5, 0.5 is the middle); zoom 1 fits the image into the
 * view. Changes reach the view after notifyObservers.
 */
public class ZoomState extends Observable {

    private float mZoom;

    private float mPanX;

    private float mPanY;

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }

    public void setZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    /**
     * Horizontal zoom for an image whose aspect ratio divided by the view's is aspectQuotient.
     */
    public float getZoomX(float aspectQuotient) {
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    /**
     * Vertical zoom for an image whose aspect ratio divided by the view's is aspectQuotient.
     */
    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }
}
