// Stand-in for the Baidu map SDK: a walking route line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine extends RouteLine {

    WalkingRouteLine(LatLng starting, LatLng terminal) {
        super(starting, terminal);
    }
}
