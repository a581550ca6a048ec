// Stand-in for the Google Maps v1 add-on: moves and zooms a MapView. Moves happen at once, with
// no animation.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    /** Zoom levels run from 1 to MapView.MAX_ZOOM; returns the level set. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    /**
     * Zooms to the deepest level at which the spans fit the view. A view not laid out yet has no
     * size to fit, so its zoom stays.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int level = MapView.MAX_ZOOM;
        while (level > 1 && (MapView.pixelsPerDegree(level) * lonSpanE6 / 1E6 > width
                || MapView.pixelsPerDegree(level) * latSpanE6 / 1E6 > height)) {
            level--;
        }
        setZoom(level);
    }
}
