/*
 * Shows locations passed in the intent as pins on a Google map, then zooms and centers so that
 * every pin fits. onCreateMainView builds the map and a hidden popup view, fills mLocationList
 * from the "mode" extra and only then creates OverlayPoint, whose constructor copies that list
 * into overlay items. Tapping a pin moves the popup onto it with the location's name and address;
 * tapping elsewhere on the map hides it.
 */
package com.bratania.yellowpage.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.BaseGoogleMapActivity;
import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.LocationInfor;

import java.util.ArrayList;

public class MapShowActivity extends BaseGoogleMapActivity {

    /**
     * Locations to plot; must be filled before OverlayPoint is constructed, since its constructor
     * reads this list once.
     */
    private ArrayList<LocationInfor> mLocationList;

    /**
     * A single popup shared by all pins, added to the map once and moved to whichever pin is
     * tapped.
     */
    private View mPopView = null;

    private Intent intent;

    private MapView mMapView;

    private MapController mMapController;

    private final int MAP_Constant = 1000000;

    @Override
    protected void onCreateMainView() {
        intent = getIntent();
        // 初始化地图资源
        mMapView = new MapView(this, Config.GOOGLE_MAP_KEY);
        setMainView(mMapView);
        mMapView.setStreetView(false); // 是否显示Google 地图提供的SteetV iew功能
        mMapController = mMapView.getController();
        mMapView.setEnabled(true);
        mMapView.setClickable(true);
        mMapView.setBuiltInZoomControls(true); // 设置是否启用内置的缩放控件
        // Starting zoom, later replaced by zoomToSpan when at least one location is present.
        mMapController.setZoom(7);

        mLocationList = new ArrayList<LocationInfor>();

        Drawable marker = getResources()
                .getDrawable(ResUtil.getDrawableId(context, "pin"));

        mPopView = super.getLayoutInflater().inflate(
                ResUtil.getLayoutId(context, "yp_pin_snippet"), null);
        mMapView.addView(mPopView, new MapView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.TOP_LEFT));
        mPopView.setVisibility(View.GONE);

        // Mode 0 carries one LocationInfor under "location", mode 1 a list under "data"; a missing
        // extra defaults to 2, which only shows a toast and leaves the map empty.
        int mode = intent.getIntExtra("mode", 2);

        switch (mode) {
        case 0: {
            LocationInfor info = (LocationInfor) intent
                    .getSerializableExtra("location");
            mLocationList.add(info);
        }
            break;
        case 1: {
            ArrayList<LocationInfor> list = (ArrayList<LocationInfor>) intent
                    .getSerializableExtra("data");
            mLocationList.addAll(list);
        }
            break;
        default:
            showToastMessage(ResUtil.getString(context, "get_data_fault"));
            break;
        }

        // Created after the switch so that the overlay sees the filled location list.
        OverlayPoint overLay = new OverlayPoint(marker);
        mMapView.getOverlays().add(overLay); // 添加层

        if (mLocationList.size() > 0) {
            // Bounds start at the opposite integer extremes so that the first point sets both
            // minimum and maximum.
            int minLatitude = Integer.MAX_VALUE;
            int maxLatitude = Integer.MIN_VALUE;
            int minLongitude = Integer.MAX_VALUE;
            int maxLongitude = Integer.MIN_VALUE;
            for (LocationInfor locInfo : mLocationList) {
                // Degrees become integer microdegrees, the unit GeoPoint uses: 39.9 becomes
                // 39900000.
                int latitude = (int) (locInfo.getLatitude() * 1E06);
                int longitude = (int) (locInfo.getLongitude() * 1E06);

                maxLatitude = Math.max(latitude, maxLatitude);
                minLatitude = Math.min(latitude, minLatitude);
                maxLongitude = Math.max(longitude, maxLongitude);
                minLongitude = Math.min(longitude, minLongitude);
            }
            // 自动调整zoom
            mMapController.zoomToSpan(Math.abs(maxLatitude - minLatitude),
                    Math.abs(maxLongitude - minLongitude));

            mMapController.animateTo(new GeoPoint(
                    (maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2)); // 把所有点显示到中心位置
        }

    }

    /**
     * Tells the map base activity that no route is drawn on this map.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Turns mLocationList into tappable map items drawn with the pin marker, whose anchor is set
     * at the marker's bottom center.
     */
    private class OverlayPoint extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
        private Drawable marker;

        public OverlayPoint(Drawable marker) {
            super(boundCenterBottom(marker));

            this.marker = marker;

            for (LocationInfor locInfo : mLocationList) {
                GeoPoint geoPoint = new GeoPoint(
                        (int) (locInfo.getLatitude() * 1E06F),
                        (int) (locInfo.getLongitude() * 1E06F));
                // The item title holds the name and the address on two lines; the popup shows this
                // title.
                mGeoList.add(new OverlayItem(geoPoint, locInfo.getLocalName() +  "\n" + locInfo.getAddress(),
                        null));
            }

            populate(); // createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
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
            // Positions the shared popup at the tapped item's point, aligned bottom-center, with
            // bottom padding equal to the marker height so the text sits above the pin.
            setFocus(mGeoList.get(i));
            GeoPoint pt = mGeoList.get(i).getPoint();
            MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
                    .getLayoutParams();
            mPopView.setVisibility(View.VISIBLE);
            TextView tv = (TextView) mPopView.findViewById(ResUtil.getViewId(
                    context, "titleTextView"));
            tv.setText(mGeoList.get(i).getTitle());
            geoLP.point = pt;
            geoLP.alignment = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mPopView.setLayoutParams(geoLP);
            mPopView.setPadding(0, 0, 0, marker.getIntrinsicHeight());
            return super.onTap(i);
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // Hiding before the base handling means a tap on open map closes the popup, while a
            // tap on a pin can show it again through onTap(int).
            mPopView.setVisibility(View.GONE);
            return super.onTap(pt, mapView);
        }

        public GeoPoint getGeoPoint() {
            // Returns the point of the first item in the list.
            return mGeoList.get(0).getPoint();
        }

    }
}
