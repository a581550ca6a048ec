/*
 * Gets the device position and, when asked, a street address, choosing a path by Config.APP, and
 * reports the outcome through LocationFinishListener. For "hsq" it asks BaiduLocationManager for a
 * position and, if an address is wanted, reverse-geocodes it with the map SDK's GeoCoder. For "wj"
 * it takes a fix from GoogleLocationManager and fetches an address from a geocoding web service on
 * an AsyncTask. Both paths are asynchronous: the public methods return at once and the listener
 * hears later. With any other Config.APP value nothing starts and the listener is never called.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.Location;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtil {

    /**
     * This path takes no address flag: every successful fix leads to an address lookup.
     */
    private static void getLocationForWJ(final Context context,
            final LocationFinishListener listener) {
        GoogleLocationManager locationManager = new GoogleLocationManager(
                context, new GoogleLocationManager.OnLocationListener() {

                    @Override
                    public void onLocationSuccess(final double longitude,
                            final double latitude) {
                        // The HTTP lookup runs in doInBackground, off the main thread. It hands
                        // its outcome to onPostExecute through the resultLocation and exception
                        // fields and a return code of 0 for success or 1 for failure.
                        AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {

                            Location resultLocation;
                            Exception exception;
                            @Override
                            protected Integer doInBackground(Integer... nums) {

                                HttpClient client = new DefaultHttpClient();
                                HttpGet httpGet = new HttpGet(
                                        "http://maps.google.com/maps/api/geocode/json?latlng="
                                                + latitude
                                                + ","
                                                + longitude
                                                + "&sensor=false&language=zh-TW");

                                try {
                                    HttpResponse response = client
                                            .execute(httpGet);
                                    String result = EntityUtils.toString(
                                            response.getEntity(), "UTF-8");

                                    // If the reply has no results array, optJSONArray gives null
                                    // and the length call throws, which the catch turns into a
                                    // fault. An empty array keeps the localized unknown_address
                                    // string as the address.
                                    JSONArray addressArray = new JSONObject(result)
                                    .optJSONArray("results");
                                    int arraySize = addressArray.length();
                                    String address = ResUtil.getString(context,
                                            "unknown_address");
                                    if(arraySize!=0){
                                        // Only the first result's formatted_address is used.
                                        address = addressArray
                                                .getJSONObject(0).optString(
                                                        "formatted_address");
                                    }
                                    resultLocation = new Location();
                                    resultLocation.setLatitude(latitude);
                                    resultLocation.setLongitude(longitude);
                                    resultLocation.setAddress(address);
                                } catch (Exception e) {
                                    exception = e;
                                    LogUtil.error(
                                            "get address from server error", e);
                                    return 1;
                                }

                                return 0;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                // onPostExecute runs on the main thread, so the listener callbacks
                                // on this path arrive there.
                                if (result == 0) {
                                    if (listener != null)
                                        listener.success(resultLocation);
                                } else {
                                    if (listener != null)
                                        listener.fault(exception);
                                }
                            }

                        };
                        task.execute();
                    }

                    @Override
                    public void onLocationFault() {

                        if (listener != null) {
                            listener.fault(new LocationUtilException(
                                    "Can not get location from google"));
                        }

                    }
                });
        locationManager.requestLocation();

    }

    private static void getLocationForHSQ(Context context,
            final boolean needAddress, final LocationFinishListener listener) {
        BaiduLocationManager mLocationManager = BaiduLocationManager
                .instance(context);

        mLocationManager
                .requestLocation(new BaiduLocationManager.LocationManagetListener() {

                    @Override
                    public void onReceiveLocation(
                            final BaiduLocationManager.Location location) {
                        if (location == null) {
                            if(listener != null)
                                listener.fault(new LocationUtilException("Can not get location from baidu"));
                        } else {
                            // With needAddress, success waits for the reverse-geocode callback.
                            // The forward-geocode callback stays empty because only reverseGeoCode
                            // is requested.
                            if (needAddress) {
                                GeoCoder mSearch = GeoCoder.newInstance();
                                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                                    @Override
                                    public void onGetGeoCodeResult(
                                            GeoCodeResult geoCodeResult) {

                                    }

                                    @Override
                                    public void onGetReverseGeoCodeResult(
                                            ReverseGeoCodeResult reverseGeoCodeResult) {
                                        // A null result becomes a fault. Otherwise the Location
                                        // carries the SDK's address together with the coordinates
                                        // of the original fix, not any coordinates from the
                                        // result.
                                        if (reverseGeoCodeResult != null) {
                                            Location myLocation = new Location();
                                            myLocation
                                                    .setAddress(reverseGeoCodeResult
                                                            .getAddress());
                                            myLocation.setLatitude(location
                                                    .getLatitude());
                                            myLocation.setLongitude(location
                                                    .getLongitude());

                                            if (listener != null)
                                                listener.success(myLocation);
                                        } else {
                                            if(listener != null)
                                                listener.fault(new LocationUtilException("Can not reverseGeo from baidu"));
                                        }
                                    }
                                });

                                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                        .location(new LatLng(location
                                                .getLatitude(), location
                                                .getLongitude())));
                            } else {
                                // Without needAddress the Location holds only coordinates, and its
                                // address is left at whatever Location sets by default.
                                if (listener != null) {
                                    Location myLocation = new Location();
                                    myLocation.setLatitude(location
                                            .getLatitude());
                                    myLocation.setLongitude(location
                                            .getLongitude());

                                    if (listener != null)
                                        listener.success(myLocation);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Same as the three-argument form with needAddress false; on the wj path the flag makes no
     * difference either way.
     */
    public static void getLocationInfo(Context context,
            LocationFinishListener listener) {

        if (Config.APP.equals("hsq")) {
            // The application context is passed so the managers and callbacks that outlive this
            // call hold it, not an Activity that may be gone by then.
            getLocationForHSQ(context.getApplicationContext(), false, listener);
        } else if (Config.APP.equals("wj")) {
            getLocationForWJ(context.getApplicationContext(), listener);
        }

    }

    public static void getLocationInfo(Context context, boolean needAddress,
            LocationFinishListener listener) {
        
        
        if(Config.APP.equals("hsq")){
            getLocationForHSQ(context.getApplicationContext(), needAddress, listener);
        }else if(Config.APP.equals("wj")){
            getLocationForWJ(context.getApplicationContext(), listener);
        }
    }

    /**
     * success receives coordinates and, where one was looked up, an address. fault receives the
     * exception that stopped the lookup, or a LocationUtilException when no position or address
     * could be obtained.
     */
    public interface LocationFinishListener {
        public void success(Location location);

        public void fault(Exception e);
    }

    /**
     * Used here only as the argument to fault and never thrown; the constructors mirror those of
     * Exception.
     */
    public static class LocationUtilException extends Exception {

        public LocationUtilException() {
        }

        public LocationUtilException(String detailMessage) {
            super(detailMessage);
        }

        public LocationUtilException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public LocationUtilException(Throwable throwable) {
            super(throwable);
        }

    }
}
