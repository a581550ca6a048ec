// Stand-in for the Baidu map SDK: one leg of a route line, from its entrance to its exit.
package com.baidu.mapapi.search.route;

import java.util.Arrays;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {

    private final LatLng entrance;
    private final LatLng exit;

    RouteStep(LatLng entrance, LatLng exit) {
        this.entrance = entrance;
        this.exit = exit;
    }

    public LatLng getEntrance() {
        return entrance;
    }

    public LatLng getExit() {
        return exit;
    }

    /** The points the leg passes through, entrance first. */
    public List<LatLng> getWayPoints() {
        return Arrays.asList(entrance, exit);
    }
}
