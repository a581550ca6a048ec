/*
 * Shows a map centred on a destination point taken from the launching intent and plans a route to
 * it from the device's current location. The toolbar button opens a travel-mode list. A choice
 * checks connectivity, drops any earlier route overlay and asks LocationUtil for a fix. On success
 * the start pin is placed on the UI thread, startNode is set and the matching RoutePlanSearch call
 * runs. RouteSearchListener then draws the first returned route. onCreateMainView must run first,
 * because it sets endNode, baiduMap and routePlanSearch, which every later step reads.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.util.BaiduLocationManager;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.NetworkMode;

public class BMapViewActivity extends BaseBaiduMapActivity {

    /**
     * Inflated in onCreateMainView from the pin_snippet layout.
     */
    private View mPopView = null;// 泡泡view

    private MapView mMapView = null; // 地图View

    /**
     * Destination coordinates. When the intent lacks them they default to 0, so the map centres on
     * latitude 0, longitude 0.
     */
    private float lat, lon;

    private String name;

    /**
     * One pin icon shared by both the destination marker and the start marker, so the two look the
     * same.
     */
    private BitmapDescriptor marker = BitmapDescriptorFactory
            .fromResource(R.drawable.pin);

    private BaiduLocationManager locationManager;

    BaiduMap baiduMap;

    RoutePlanSearch routePlanSearch;

    /**
     * The route overlay last drawn by RouteSearchListener. It is kept so the next mode choice can
     * remove it before a new search.
     */
    OverlayManager resultRouteOverlay;

    /**
     * Set from the location fix just before a search starts. The search methods read this field,
     * so it must be assigned first.
     */
    PlanNode startNode;

    /**
     * Built once from the intent coordinates and used as the destination of every route search.
     */
    PlanNode endNode;

    Marker targetMarker, startMarker;

    private ImageView btnNavigate;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "baidumap_view_activity"));

        initNav();
        Intent intent = getIntent();
        this.name = IntentObjectPool.getStringExtra(intent, "name");
        this.lat = IntentObjectPool.getFloatExtra(intent, "lat", 0);
        this.lon = IntentObjectPool.getFloatExtra(intent, "lon", 0);

        // endNode must exist before the first button tap, since every search reads it.
        endNode = PlanNode.withLocation(new LatLng(lat, lon));

        // Hands the same intent back as the result whenever the activity finishes, with no further
        // changes made here.
        setResult(RESULT_OK, intent);

        mMapView = (MapView) findViewById(ResUtil.getViewId(context, "bmapsView"));
        baiduMap = mMapView.getMap();

        // Zoom is set first. The later newLatLng update only moves the centre, so level 14 stays
        // in effect.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f)); // 设置地图缩放级别

        routePlanSearch = RoutePlanSearch.newInstance();
        // All three search kinds report to this one listener, which picks the handler by result
        // type.
        routePlanSearch.setOnGetRoutePlanResultListener(new RouteSearchListener());

        //添加中心点
        LatLng target = new LatLng(lat, lon);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(target);
        baiduMap.setMapStatus(u);

        OverlayOptions ooA = new MarkerOptions().position(target).icon(marker).zIndex(9)
                .draggable(true);
        // Kept so the destination pin can be referred to later. A successful route draw clears the
        // map, and that removes this pin too.
        targetMarker = (Marker) (baiduMap.addOverlay(ooA));

        mPopView = super.getLayoutInflater().inflate(
                ResUtil.getLayoutId(context, "pin_snippet"), null);

    }

    /**
     * Builds the title bar and adds the navigate icon on the right. Tapping it opens the
     * travel-mode dialog.
     */
    private void initNav() {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.setTitle("地图");

        navigationBar.setWhiteMode();

        btnNavigate = new ImageView(context);
        btnNavigate.setImageResource(ResUtil.getDrawableId(context, "map_navigation"));
        btnNavigate.setOnClickListener(listener);

        navigationBar.addRightView(btnNavigate);
    }

    @Override
    protected void onResume() {
        // Forwards lifecycle events to the MapView, which the Baidu map view needs in order to
        // pause and resume its rendering.
        mMapView.onResume();
        super.onResume();
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed first, then the search object is released, before the
        // superclass teardown runs.
        mMapView.onDestroy();
        routePlanSearch.destroy();
        super.onDestroy();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The array order fixes the mode index. getCurrentLocationInfo maps 0 to driving, 1 to
            // transit and 2 to walking, so the array must list them in that order.
            String[] searchItems = getResources().getStringArray(
                    ResUtil.getArrayId(context, "wey_to_travel_text"));

            AlertDialog.Builder builder = new AlertDialog.Builder(BMapViewActivity.this);
            builder.setItems(searchItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The three modes share one path and fall through to it. Any other index does
                    // nothing.
                    switch (which) {
                        case 0:
                        case 1:
                        case 2:

                            // 0 means no network connection
                            if (NetworkMode.getNetworkMode(BMapViewActivity.this) == 0) {
                                showToastMessage(getString(ResUtil.getStringId(context,
                                        "open_gps_and_data_text")));
                                return;
                            }

                            // The old route is removed only after the network check passes. If the
                            // check fails, the previous route stays on screen.
                            if (resultRouteOverlay != null) {

                                resultRouteOverlay.removeFromMap();
                            }

                            // The item index is passed on as the mode for the search chosen once
                            // the location arrives.
                            getCurrentLocationInfo(which);
                            break;
                    }

                }
            });
            builder.create().show();
        }
    };

    /**
     * Finds the device location, shows it as the start pin, and then runs the route search for the
     * chosen mode. If locating fails, the error is logged and a message is shown.
     */
    private void getCurrentLocationInfo(final int mode) {

        // The callbacks may arrive off the UI thread. That is why map and toast work is posted
        // with runOnUiThread.
        LocationUtil.getLocationInfo(context, true, new LocationUtil.LocationFinishListener() {
            @Override
            public void success(final Location loc) {

                LogUtil.debug(">>>>>>>>>>> is location here is null ? " + (null == loc));

                // A null location ends the flow silently: no pin, no search and no message.
                if (null != loc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //添加中心点
                            LatLng target = new LatLng(loc.getLatitude(), loc.getLongitude());

                            // Any earlier start pin is removed first, so repeated taps leave only
                            // one start marker.
                            if (startMarker != null) {
                                startMarker.remove();
                            }

                            OverlayOptions ooA = new MarkerOptions().position(target).icon(marker)
                                    .zIndex(9).draggable(true);
                            startMarker = (Marker) (baiduMap.addOverlay(ooA));
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(target);
                            baiduMap.setMapStatus(u);
                        }
                    });

                    // Assigned right away on the callback thread, not inside the posted Runnable.
                    // The search below may therefore start before the start pin appears.
                    BMapViewActivity.this.startNode = PlanNode.withLocation(new LatLng(loc
                            .getLatitude(), loc.getLongitude()));

                    switch (mode) {
                        case 0: // 开车
                            drivingRoute(loc.getLatitude(), loc.getLongitude());
                            break;
                        case 1: // 公交
                            transitRounte(loc.getLatitude(), loc.getLongitude());
                            break;
                        case 2: // 步行
                            walkRoute(loc.getLatitude(), loc.getLongitude());
                            break;
                    }


                }
            }

            @Override
            public void fault(Exception e) {
                // On failure no search runs. The user sees the same message as for the no-network
                // case.
                LogUtil.error(">>>>>>>>>>> get location error ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "open_gps_and_data_text")));
                    }
                });
            }
        });
    }

    /**
     * The coordinates passed in are not read here. The route comes from the startNode and endNode
     * fields.
     */
    private void drivingRoute(double currentLat, double currentLon) {
        routePlanSearch
                .drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
    }

    private void walkRoute(double currentLat, double currentLon) {
        routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
    }

    private void transitRounte(double currentLat, double currentLon) {
        // Transit search needs a city. It is fixed here, so transit routes are searched in that
        // one city whatever the endpoints are. EBUS_TIME_FIRST asks for the fastest option.
        routePlanSearch.transitSearch(new TransitRoutePlanOption().from(startNode).to(endNode)
                .city("西安")
                .policy(
                        TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
    }

    /**
     * clear removes every overlay, including the destination and start pins, not just the route.
     */
    private void removeRouteOverlay() {
        baiduMap.clear();
    }

    private class RouteSearchListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // The tip is hidden before the checks, so it goes away whether the search succeeded or
            // failed.
            hideTipMessage();

            // Failure covers a null result, any error code, or a missing or empty route list. Each
            // shows the same toast.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.getRouteLines() == null
                    || result.getRouteLines().size() <= 0) {
                showToastMessage("获取不到路线");

                return;
            }

            // Clearing first removes both pins and any earlier route. The route overlay then draws
            // its own start and end markers.
            baiduMap.clear();
            WalkingRouteOverlay routeOverlay = new WalkingRouteOverlay(baiduMap);
            // Only the first returned route line is shown. Any alternatives are ignored.
            routeOverlay.setData(result.getRouteLines().get(0));
            // Marker taps now go to this overlay, replacing the listener that the previous route
            // set.
            baiduMap.setOnMarkerClickListener(routeOverlay);
            routeOverlay.addToMap();
            // Fits the camera to the whole route, overriding the zoom set in onCreateMainView.
            routeOverlay.zoomToSpan();

            // Stored so that the next mode choice calls removeFromMap on it before searching
            // again.
            resultRouteOverlay = routeOverlay;
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            // Same flow as the walking handler, but with TransitRouteOverlay. The result passes
            // only with NO_ERROR and at least one route line.
            hideTipMessage();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.getRouteLines() == null
                    || result.getRouteLines().size() <= 0) {
                showToastMessage("获取不到路线");
                return;
            }
            baiduMap.clear();
            TransitRouteOverlay routeOverlay = new TransitRouteOverlay(baiduMap);

            routeOverlay.setData(result.getRouteLines().get(0));
            baiduMap.setOnMarkerClickListener(routeOverlay);
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            resultRouteOverlay = routeOverlay;
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            hideTipMessage();
            // Logs the error code, or null when there is no result, before the validity check.
            LogUtil.debug("drivingRouteResult = "
                    + (drivingRouteResult == null ? null : drivingRouteResult.error));
            if (drivingRouteResult == null
                    || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                    || drivingRouteResult.getRouteLines() == null
                    || drivingRouteResult.getRouteLines().size() <= 0) {

                showToastMessage("获取不到路线");
                return;
            }


            baiduMap.clear();
            // Draws the first driving route the same way the other two modes do, then saves it as
            // resultRouteOverlay.
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
            routeOverlay.setData(drivingRouteResult.getRouteLines().get(0));
            baiduMap.setOnMarkerClickListener(routeOverlay);
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            resultRouteOverlay = routeOverlay;
        }
    }


}
