// Stand-in for the Baidu map SDK: a transit route line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class TransitRouteLine extends RouteLine {

    TransitRouteLine(LatLng starting, LatLng terminal) {
        super(starting, terminal);
    }
}
