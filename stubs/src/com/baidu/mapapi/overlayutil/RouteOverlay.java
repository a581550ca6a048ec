// Stand-in for the Baidu map SDK's overlay helper classes: draws a route line as a marker at its
// start, a marker at its end and a line through the points of its steps.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RouteStep;

abstract class RouteOverlay extends OverlayManager {

    private RouteLine routeLine;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        options.add(new MarkerOptions().position(routeLine.getStarting()).zIndex(10));
        options.add(new MarkerOptions().position(routeLine.getTerminal()).zIndex(10));
        List<LatLng> points = new ArrayList<LatLng>();
        for (RouteStep step : routeLine.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
                    points.add(p);
                }
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points));
        }
        return options;
    }
}
