// Stand-in for the Baidu map SDK: describes a Polyline.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    /**
     * This stub accepts any list, even null or with fewer than two points, where the Baidu SDK
     * throws IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    Overlay newOverlay() {
        Polyline line = new Polyline();
        line.points = new ArrayList<LatLng>(points);
        return line;
    }
}
