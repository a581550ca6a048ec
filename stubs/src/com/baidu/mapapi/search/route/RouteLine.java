// Stand-in for the Baidu map SDK: one way from a start to an end, as a list of steps. The route
// stand-in has no road data, so its lines are one straight step from start to end.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

    private final LatLng starting;
    private final LatLng terminal;
    private final List<RouteStep> steps;

    RouteLine(LatLng starting, LatLng terminal) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = Collections.singletonList(new RouteStep(starting, terminal));
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }
}
