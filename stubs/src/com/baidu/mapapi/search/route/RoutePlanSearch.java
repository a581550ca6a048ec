// Stand-in for the Baidu map SDK (route service): there is no road data here, so every search
// answers one route line going straight from the start to the end in one step. A search whose
// start or end has no location finds nothing (error RESULT_NOT_FOUND). Results reach the
// listener on the main thread, unless the search was destroyed meanwhile.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (found(option, result)) {
            result.routeLines.add(new DrivingRouteLine(option.from.getLocation(), option.to.getLocation()));
        }
        return post(new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (found(option, result)) {
            result.routeLines.add(new WalkingRouteLine(option.from.getLocation(), option.to.getLocation()));
        }
        return post(new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (found(option, result)) {
            result.routeLines.add(new TransitRouteLine(option.from.getLocation(), option.to.getLocation()));
        }
        return post(new Runnable() {
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static boolean found(RoutePlanOption option, SearchResult result) {
        if (option.from == null || option.to == null
                || option.from.getLocation() == null || option.to.getLocation() == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        return true;
    }

    private boolean post(final Runnable deliver) {
        if (destroyed || listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!destroyed) {
                    deliver.run();
                }
            }
        });
        return true;
    }
}
