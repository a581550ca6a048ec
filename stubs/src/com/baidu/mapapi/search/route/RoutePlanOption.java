// Stand-in for the Baidu map SDK: the start and end of a route search.
package com.baidu.mapapi.search.route;

abstract class RoutePlanOption {

    PlanNode from;
    PlanNode to;
}
