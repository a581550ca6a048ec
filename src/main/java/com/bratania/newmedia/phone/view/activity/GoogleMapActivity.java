/*
 * Shows a destination on a Google map with a pin and a title popup, and sends directions requests
 * to the Maps app. onCreateMainView reads the name and coordinates from the intent and centres the
 * map at zoom 14. It then adds a PoiOverlay holding one item and opens its popup, and starts a
 * location request whose callback fills the myLocation fields and hasMyLocation. The navigate
 * button shows a travel-mode dialog that builds a directions URI from the destination and, once a
 * fix exists, the current position. RouteOverlay draws lines through GeoPoints, and
 * decodePolylines turns an encoded string into points appended to _points.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.GoogleLocationManager;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends BaseGoogleMapActivity {

    private GoogleLocationManager googleLocationManager;

    private Button btnNavigate;

    /**
     * 弹出View
     */
    private View mPopView = null;

    /**
     * 地图view
     */
    private MapView mMapView = null;

    private MapController mMapController;

    private OverlayItem overlayitem = null;

    /**
     * Destination in degrees, taken from the "lon" and "lat" intent extras; either one is 0 when
     * its extra is absent.
     */
    private float toLocationLongitude;

    private float toLocationLatitude;

    private String name;

    /**
     * Written only by onLocationSuccess and read by the directions dialog.
     */
    private double myLocationLatitude;

    private double myLocationLongitude;

    /**
     * Stays false until the first successful fix and decides whether a start address goes into the
     * directions URI.
     */
    private boolean hasMyLocation;

    private Drawable myLocationDrawable;


    /**
     * Returning false tells the maps library that this screen shows no route information.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * decodePolylines appends here in decoding order; earlier points are kept across calls.
     */
    private List<GeoPoint> _points = new ArrayList<GeoPoint>();

    private List<GeoPoint> geoPointList;

    private RouteOverlay routeOverlay;

    private MyLocationOverlay myLocationOverlay;

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "googlemap_view_activity"));

        Intent intent = getIntent();

        name = IntentObjectPool.getStringExtra(intent, "name");
        // Missing extras default to 0, which puts the pin and map centre at 0,0.
        toLocationLatitude = IntentObjectPool.getFloatExtra(intent, "lat", 0F);
        toLocationLongitude = IntentObjectPool.getFloatExtra(intent, "lon", 0F);
        // The result is set to RESULT_OK with the incoming intent at once, so the caller gets OK
        // however this screen is closed.
        setResult(RESULT_OK, intent);
        myLocationDrawable = getResources().getDrawable(
                ResUtil.getDrawableId(context, "map_pin_me"));
        btnNavigate = (Button) findViewById(ResUtil.getViewId(context, "google_Navigate"));
        btnNavigate.setOnClickListener(listener);
        mMapView = (MapView) findViewById(ResUtil.getViewId(context, "gmapView"));
        myLocationOverlay = new MyLocationOverlay(myLocationDrawable, this, mMapView, mMapController);

        mMapView.setStreetView(true);

        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();

        mMapController.setZoom(14);

        mMapView.setBuiltInZoomControls(true);

        // GeoPoint takes integer microdegrees, so 39.9 becomes 39900000; the cast drops any
        // fraction beyond that.
        GeoPoint point = new GeoPoint((int) (toLocationLatitude * 1E6),
                (int) (toLocationLongitude * 1E6));

        mMapView.getController().setCenter(point);
        Drawable marker = getResources().getDrawable(
                ResUtil.getDrawableId(context, "pin"));

        // The overlay holds a single item at the destination, titled with name.
        PoiOverlay items = new PoiOverlay(point, marker, this);
        mMapView.getOverlays().add(items);
        // 创建一个pop窗口

        mPopView = super.getLayoutInflater().inflate(
                ResUtil.getLayoutId(context, "pin_snippet"), null);
        // The popup is added with no map point and then hidden; onTap gives it a point and
        // alignment before showing it.
        mMapView.addView(mPopView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
        mPopView.setVisibility(View.GONE);
        // Opens the popup for the only item without a user tap. It has to follow the inflate and
        // addView above, because onTap reads the popup's layout params.
        items.onTap(0);

        // Both coordinates stay 0.0 until onLocationSuccess runs, so directions chosen before a
        // fix leave out the start and let the Maps app choose it.
        googleLocationManager = new GoogleLocationManager(this, new GoogleLocationManager.OnLocationListener() {

            @Override
            public void onLocationSuccess(double longitude, double latitude) {
                myLocationLatitude = latitude;
                myLocationLongitude = longitude;
                hasMyLocation = true;
                LogUtil.debug("My location is  latitude " + myLocationLatitude + ", longitude " + myLocationLongitude);
                LogUtil.debug("locate success ");
            }

            @Override
            public void onLocationFault() {
                LogUtil.debug("locate failed ");
            }

        });

        // The lookup starts here, and its result arrives later through the listener above.
        googleLocationManager.requestLocation();

    }

    /**
     * 地图上标注覆盖物
     */
    class PoiOverlay extends ItemizedOverlay<OverlayItem> {

        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

        private MapController mMapCtrl;

        private Drawable marker;

        private Context mContext;

        private Drawable itemDrawable;

        /**
         * boundCenterBottom anchors the marker's bottom centre on the point. populate runs after
         * the list is filled, so the base class reads the item through size and createItem.
         */
        public PoiOverlay(GeoPoint point, Drawable marker, Context context) {
            super(boundCenterBottom(marker));
            this.marker = marker;
            mContext = context;
            mGeoList.add(new OverlayItem(point, name, null));
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mGeoList.get(i);
        }

        @Override
        public int size() {
            return mGeoList.size();
        }

        @Override
        protected boolean onTap(int i) {
            // Focuses the item, moves the popup to its point, aligns it bottom-centre and fills in
            // the title.
            setFocus(mGeoList.get(i));
            GeoPoint pt = mGeoList.get(i).getPoint();

            // 处理弹出框的显示
            MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
                    .getLayoutParams();
            mPopView.setVisibility(View.VISIBLE);

            // 获取文字描述TextView，并设值
            TextView popText = (TextView) mPopView.findViewById(ResUtil
                    .getViewId(context, "titleTextView"));
            popText.setText(mGeoList.get(i).getTitle());

            // 设置弹出窗的位置
            geoLP.point = pt;
            geoLP.alignment = MapView.LayoutParams.BOTTOM_CENTER;
            mPopView.setLayoutParams(geoLP);

            // Bottom padding equal to the marker height lifts the popup above the pin: a 40-pixel
            // marker raises it by 40 pixels.
            mPopView.setPadding(0, 0, 0, marker.getIntrinsicHeight());

            return true;
        }

        @Override
        public boolean onTap(GeoPoint arg0, MapView arg1) {
            // Any map tap hides the popup first; super.onTap then checks the items and on a hit
            // calls onTap(int), which shows it again.
            mPopView.setVisibility(View.GONE);
            return super.onTap(arg0, arg1);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Positions 0, 1 and 2 must match the switch below, which turns them into dirflg
            // values r, w and d.
            final CharSequence[] items = {"乘车", "步行", "驾车",};

            AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMapActivity.this);
            builder.setItems(items,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            StringBuilder params = new StringBuilder();
                            params.append("&dirflg=");
                            switch (item) {
                                case 0:
                                    params.append("r");
                                    break;
                                case 1:
                                    params.append("w");
                                    break;
                                case 2:
                                    params.append("d");
                                    break;
                            }
                            // For example, with a fix at 31.2,121.5, destination 39.9,116.4 and
                            // the second option, the query ends
                            // "&saddr=31.2,121.5&daddr=39.9,116.4&hl=zh&t=m&&dirflg=w".
                            Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://ditu.google.cn/maps?"
                                            + "f=d&source=s_d"
                                            + (hasMyLocation ? "&saddr="+myLocationLatitude+","
                                            + myLocationLongitude : "")
                                            + "&daddr="+toLocationLatitude+","
                                            + toLocationLongitude
                                            + "&hl=zh&t=m&" + params));
                            i.addFlags(0);
                            // Naming the Maps app's activity sends the intent only to that app.
                            // When it is not installed, startActivity throws, and the catch logs
                            // the error and shows a toast.
                            i.setClassName(
                                    "com.google.android.apps.maps",
                                    "com.google.android.maps.MapsActivity");
                            try {
                                startActivity(i);
                            } catch (Exception e) {

                                LogUtil.error(e.getMessage(), e);

                                showToastMessage(ResUtil.getString(GoogleMapActivity.this, "no_install_google_map"));
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    class MyLocationOverlay extends ItemizedOverlay<OverlayItem> {

        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

        private MapController mMapCtrl;

        private Drawable marker;

        private Context mContext;

        private Drawable itemDrawable;

        public MyLocationOverlay(Drawable defaultMarker, Context context,
                                 MapView mapView, MapController mapCtrl) {

            // Starts with no items; addOverlay is the only way to add one. The mapView argument is
            // stored in the activity's mMapView field, since this class declares none of its own.
            super(boundCenterBottom(defaultMarker));

            itemDrawable = defaultMarker;
            mContext = context;
            mMapView = mapView;
            mMapCtrl = mapCtrl;

        }

        @Override
        protected OverlayItem createItem(int i) {
            return mGeoList.get(i);
        }

        @Override
        public int size() {
            return mGeoList.size();
        }

        public void addOverlay(OverlayItem item) {
            // populate runs after each add so the base class picks up the new size and item.
            mGeoList.add(item);
            populate();
        }
    }

    private void removeRouteOverlay() {
        // Removing an overlay that is not in the list leaves the list unchanged.
        mMapView.getOverlays().remove(routeOverlay);
    }

    public class RouteOverlay extends Overlay {

        static final String TAG = "DrawRoutePath";

        private final Paint paint;
        private final Projection projection;

        private List<GeoPoint> geoPoints;

        public RouteOverlay(Projection projection, List<GeoPoint> geoPoints) {

            this.projection = projection;
            this.geoPoints = geoPoints;

            // Blue 5-pixel stroke lines with alpha 150 of 255, so the map beneath shows through
            // the route.
            paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(5F);
            paint.setAntiAlias(true);
            paint.setStrokeMiter(3F);
            paint.setAlpha(150);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {

            // Uses the map's current projection, not the one kept from the constructor, so the
            // lines follow panning and zooming.
            Projection projection = mapView.getProjection();

            // A line needs two points; with n points the loop draws n-1 segments.
            if (geoPoints == null || geoPoints.size() < 2) {
                return;
            }

            Point startPoint = new Point();
            projection.toPixels(geoPoints.get(0), startPoint);

            for (int i = 1; i < geoPoints.size(); i++) {
                Point endPoint = new Point();
                projection.toPixels(geoPoints.get(i), endPoint);

                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
                        endPoint.y, paint);

                // Each segment's end becomes the next one's start, giving a connected path.
                startPoint = endPoint;
            }
        }

    }

    /**
     * Each coordinate is a run of characters: subtract 63 from each, take the low 5 bits as data
     * (least significant group first), and keep reading while the 0x20 bit is set. Latitude and
     * longitude alternate, and each is a change from the previous point. A string cut short inside
     * a pair throws StringIndexOutOfBoundsException from charAt.
     */
    private void decodePolylines(String poly) {
        int len = poly.length();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int shift = 0;
            int result = 0;

            // 解析纬度
            while (true) {
                // For example, 'A' gives b = 2, which is below 0x20, so the value ends there with
                // result 2.
                int b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            // The lowest bit carries the sign: result 2 gives +1, result 1 gives ~0 = -1, and
            // result 3 gives ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Values add up across points, so the first pair is absolute and every later pair is
            // an offset from it.
            lat += dlat;

            shift = 0;
            result = 0;

            // 解析经度
            while (true) {
                int b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
                if (b < 0x20) {
                    break;
                }
            }
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            final double UNIT = 100000.0;

            // Sums are in units of 1e-5 degrees, so lat / UNIT * 1E6 is lat times 10; a sum of
            // 3990000 is 39.9 degrees, stored as 39900000.
            GeoPoint p = new GeoPoint((int) (lat / UNIT * 1E6),
                    (int) (lng / UNIT * 1E6));

            _points.add(p);
        }
    }

}
