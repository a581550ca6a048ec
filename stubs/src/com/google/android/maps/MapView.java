// Stand-in for the Google Maps v1 add-on: the map view, a plain ViewGroup with no map tiles (no
// map service is reached). It keeps a centre and a zoom level, projects points onto its area
// with a flat (equirectangular) projection of 256 pixels for the world at level 0, draws its
// overlays, hands touches and taps to them, and lays out child views at the map points their
// LayoutParams name.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }

    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);

    private final Projection projection = new Projection() {
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double ppd = pixelsPerDegree(zoom);
            out.x = (int) Math.round(getWidth() / 2.0
                    + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd);
            out.y = (int) Math.round(getHeight() / 2.0
                    - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * ppd);
            return out;
        }

        public GeoPoint fromPixels(int x, int y) {
            double ppd = pixelsPerDegree(zoom);
            double lon = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) / ppd;
            double lat = center.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) / ppd;
            return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
        }
    };

    /**
     * Unlike the add-on's MapView, which throws an IllegalArgumentException when its context is
     * not a MapActivity, this stub takes any Context and ignores the API key.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * This constructor also takes any Context, with no MapActivity check.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    static double pixelsPerDegree(int zoomLevel) {
        return 256.0 * (1 << zoomLevel) / 360.0;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    /** No map imagery exists here, street view neither. */
    public void setStreetView(boolean on) {
    }

    /** Zoom goes through the MapController; no controls are drawn. */
    public void setBuiltInZoomControls(boolean on) {
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    /** Overlays see touches first, topmost first; a touch none takes that ends is a tap. */
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> current = new ArrayList<Overlay>(overlays);
        for (int i = current.size() - 1; i >= 0; i--) {
            if (current.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = current.size() - 1; i >= 0; i--) {
                if (current.get(i).onTap(p, this)) {
                    return true;
                }
            }
        }
        // A drag that no overlay takes moves nothing here, whereas the add-on's MapView pans the
        // map; the event is still reported as handled.
        return true;
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                LayoutParams.TOP_LEFT);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Point at = lp.point == null ? new Point(0, 0) : projection.toPixels(lp.point, null);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = at.x;
            int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left -= w / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left -= w;
            }
            int top = at.y;
            int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.CENTER_VERTICAL) {
                top -= h / 2;
            } else if (vertical == Gravity.BOTTOM) {
                top -= h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }
}
