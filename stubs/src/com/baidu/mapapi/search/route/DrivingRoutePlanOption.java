// Stand-in for the Baidu map SDK: a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption {

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
