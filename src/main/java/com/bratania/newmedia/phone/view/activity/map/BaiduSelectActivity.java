/*
 * Lets the user pick a location on a Baidu map and hands it back to the screen that started it.
 * The start point comes from the launching intent (coordinates, else an address), or from the
 * device position when neither is given. Coordinates become an address through an HTTP
 * reverse-geocoding call, and typed addresses become coordinates through the SDK GeoCoder. Both
 * routes end in onCurrentLocation, which posts to a main-thread Handler that shows a popup at the
 * point and recentres the map. Tapping the popup returns the choice as the activity result, or for
 * an official account uploads it first.
 */
package com.bratania.newmedia.phone.view.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.maps.OverlayItem;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalInfoBSSetter;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.phone.view.activity.BaseBaiduMapActivity;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaiduSelectActivity extends BaseBaiduMapActivity {

    private MapView selectMapView;
    private EditText selectEditText;
    private Button searchBtn;
    /**
     * Last resolved or typed address. The search paths and reverse geocoding write it, and the
     * popup handler reads it when it shows and returns the selection.
     */
    private String address;
    private TextView addressTextView;

    /**
     * Inflated once in initPopView and reused for every InfoWindow; addressTextView lives inside
     * it.
     */
    private View mPopView = null;
    /**
     * Read from the intent. When true, a confirmed selection is uploaded through
     * sendAddressToServer before the result is returned.
     */
    private boolean isOffical = false;

    BaiduMap baidumap;


    private OverlayItem overlayitem = null;

    private ArrayList<LatLng> mapGeoPoints;

    private final double MAP_Constant = 1000000.0;

    private BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.pin);
    Marker mMarkerA;
    @Override
    protected void onCreateMainView() {
        // The layout must be set before initComponent, because the findViewById lookups there
        // depend on it.
        setMainView(ResUtil.getLayoutId(context, "baidu_select_activity"));
        initComponent();
        // initData must follow initComponent, since it writes into selectEditText and moves
        // baidumap, both of which are set up there.
        initData();
    }

    private void initComponent() {
        showNavigationBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "at_position")));
        hideToolBar(false);
        selectEditText = (EditText) findViewById(ResUtil.getViewId(context, "googleSelectAddressEdit"));
        selectEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 3 is the keyboard's search action, so pressing search runs the same lookup as
                // the button. An empty entry is ignored, and returning false leaves the key event
                // to default handling.
                if (3 == actionId) {
                    address = selectEditText.getText().toString().trim();
                    if (StringUtil.isNullOrEmpty(address)) {
                    } else {
                        getCoordinateByAddress(address);
                    }
                }
                return false;
            }
        });

        selectMapView = (MapView) findViewById(ResUtil.getViewId(context, "mapView"));
        baidumap = selectMapView.getMap();
        baidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(100));
        selectMapView.showZoomControls(true);

        // A long press picks any point and reverse-geocodes it, which then moves the popup there.
        selectMapView.getMap().setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

                getGoogleAddress(latLng.latitude, latLng.longitude);
            }
        });

        searchBtn = (Button) findViewById(ResUtil.getViewId(context, "show"));
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address = selectEditText.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(address)) {
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before geocoding so the map and popup are visible
                    // when the result arrives.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    getCoordinateByAddress(address);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The Baidu MapView needs each lifecycle call forwarded to it, alongside the activity's
        // own.
        selectMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        selectMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        selectMapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        address = IntentObjectPool.getStringExtra(getIntent(), "address");
        // -100 and -200 lie outside valid latitude (±90) and longitude (±180), so they mark a
        // missing extra. Both values must be present for the coordinates to be used.
        double lat = IntentObjectPool.getDoubleExtra(getIntent(), "lat", -100.0);
        double lon = IntentObjectPool.getDoubleExtra(getIntent(), "lon", -200.0);
        isOffical = IntentObjectPool.getBooleanExtra(getIntent(), "isOffical", false);
        LogUtil.debug("dbg : default address : " + lat + "," + lon);
        if (lat != -100.0 && lon != -200.0) {
            getGoogleAddress(lat, lon);
            selectEditText.setText(address);
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon));
            // Recentres on the passed coordinates at once rather than waiting for the
            // reverse-geocoding response.
            baidumap.setMapStatus(u2);
        } else if (!TextUtils.isEmpty(address)) {
            getCoordinateByAddress(address);
            selectEditText.setText(address);
        } else {
            // With neither coordinates nor address supplied, the device position is used. A null
            // location or a failure only shows a toast and leaves the map where it is.
            showProgressDialog(getString(ResUtil.getStringId(context, "positioning_tips")));
            baidumap.setMyLocationEnabled(true);
            LocationUtil.getLocationInfo(context, new LocationUtil.LocationFinishListener() {
                @Override
                public void success(Location location) {
                    hideProgressDialog();
                    if (null == location) {
                        showToastMessage(getString(ResUtil.getStringId(context, "coordinate_error")));
                    } else {

                        LogUtil.debug(">>>>>> here location is not null" + location.getLatitude() + "," + location.getLongitude());
                        getGoogleAddress(location.getLatitude(), location.getLongitude());
                    }
                }

                @Override
                public void fault(Exception e) {
                    hideProgressDialog();

                    showToastMessage(getString(ResUtil.getStringId(context, "coordinate_error")));
                    LogUtil.error("get location error ", e);
                }
            });
        }

        mapGeoPoints = new ArrayList<LatLng>();
        initPopView();
    }

    private void getGoogleAddress(final double latitude, final double longitude) {
        // Reverse geocoding calls the Baidu geocoder web service off the main thread, and the
        // progress dialog is shown and hidden around the request.
        final AsyncTask<Void, Void, Void> getAddress = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(getString(ResUtil.getStringId(context, "loading_data")));
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                HttpClient client = new DefaultHttpClient();
                String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&location=" +
                        latitude + "," + longitude + "&output=json&pois=0";
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse response = client.execute(httpGet);
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    LogUtil.debug("getGoogleAddress====result==" + result);
                     // formatted_address inside the result object becomes the new address. Any
                     // network or parse failure is only logged, and the map stays as it is,
                     // because onCurrentLocation is reached only after parsing succeeds.
                     JSONObject resultJson = (new JSONObject(result)).optJSONObject("result");
                    address = resultJson.optString("formatted_address");
                    // Runs on the worker thread, but onCurrentLocation only posts a message, so
                    // the view updates happen on the main thread.
                    onCurrentLocation(new LatLng(latitude, longitude));
                } catch (Exception e) {
                    LogUtil.error("get address from server error", e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
                super.onPostExecute(aVoid);
            }
        };

        getAddress.execute();
    }

    /**
     * The parameter only drives the search; the popup later shows the address field, which every
     * caller sets beforehand.
     */
    private void getCoordinateByAddress(String address) {
        showProgressDialog(getString(ResUtil.getStringId(context, "loading_data")));

        final GeoCoder search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                hideProgressDialog();
                // Each lookup makes its own GeoCoder and destroys it once the forward result
                // arrives.
                search.destroy();
                if (geoCodeResult != null) {
                    onCurrentLocation(geoCodeResult.getLocation());
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_address_data")));
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                hideProgressDialog();
            }
        });
        // The query is scoped to the fixed city name given to city().
        search.geocode(new GeoCodeOption()
                .address(address)
                .city("西安"));
    }


    private void initPopView() {
        // Inflated only on the first call; later calls keep the existing view and its text view.
        if (mPopView == null) {
            mPopView = getLayoutInflater().inflate(ResUtil.getLayoutId(context, "pin_select"), null);
            addressTextView = (TextView) mPopView.findViewById(R.id.titleTextView);
        }
    }

    void sendAddressToServer(final String address, final double lat, final double lon) {
        // Needs a signed-in user, because the upload is keyed by that user's server id.
        String uid = NMApplicationContext.getInstance().getCurrentUser().getServerId();

        showAlertDialog(getString(R.string.upload_name));
        OfficalInfoBSSetter setter = new OfficalInfoBSSetter(context, uid);
        setter.setAddress(address, lat, lon);
        setter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                hideProgressDialog();
                showToastMessage(getString(R.string.edit_change_success));
                Intent it = new Intent();
                IntentObjectPool.putStringExtra(it, "address", address);
                IntentObjectPool.putDoubleExtra(it, "lat", lat);
                IntentObjectPool.putDoubleExtra(it, "lon", lon);
                // On success the result carries the same extras as the non-official path, so the
                // caller reads both the same way.
                setResult(RESULT_OK, it);
                finish();

            }
        });
        setter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showToastMessage(getString(R.string.edit_change_failed));
            }
        });
        // Runs asynchronously; the success or fault handler closes the dialog and reports the
        // outcome.
        setter.asyncExecute();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        showToastMessage(getString(R.string.sel_location_cancel));
        super.onBackPressed();
    }

    /**
     * Shared by both geocoding paths. The Message moves the work onto the thread the handler was
     * created on.
     */
    public void onCurrentLocation(LatLng point) {
        Message msg = new Message();
        msg.obj = point;
        showViewHandler.sendMessage(msg);
    }


    /**
     * Created while the activity is constructed, so it is bound to the main thread and may touch
     * views.
     */
    private Handler showViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LatLng  point = (LatLng) msg.obj;
            if (null != point) {
                addressTextView.setText(address);

                // clear removes earlier overlays before the new popup is shown, so only one
                // selection is visible.
                selectMapView.getMap().clear();
                addressTextView.setText(address);

                // Anchors the reused popup view at the point, with a fixed vertical offset.
                InfoWindow mInfoWindow = new InfoWindow(mPopView, point,
                        -47);
                baidumap.showInfoWindow(mInfoWindow);

                MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(point);
                baidumap.setMapStatus(u2);

                // The listener is replaced on each update so a tap confirms the latest point, and
                // it reads the address field at tap time. For example, after a long press at
                // 30.5,114.3 resolves, a tap returns that address with lat 30.5 and lon 114.3.
                addressTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       if(isOffical){
                            sendAddressToServer(address ,point.latitude , point.longitude);
                       }else {
                           Intent it = new Intent();
                           IntentObjectPool.putStringExtra(it, "address", address);
                           IntentObjectPool.putDoubleExtra(it, "lat", point.latitude);
                           IntentObjectPool.putDoubleExtra(it, "lon", point.longitude);
                           setResult(RESULT_OK, it);
                           finish();
                       }
                    }
                });
            }
            super.handleMessage(msg);
        }
    };
}
