/*
 * Polls the device LocationManager for a position, alternating between the network and GPS
 * providers once a second, and reports the first fix or a failure to an OnLocationListener.
 * requestLocation resets the attempt counter and posts the first message to the handler. Each
 * handleLocation run first tries the provider's last known location; if there is none, it
 * registers LocationManagerListener for live updates and schedules the next run. stop cancels
 * pending runs and every registered update, so whichever of the polling loop or the listener gets
 * a position first ends both.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bratania.android.utils.LogUtil;

public class GoogleLocationManager {

    /**
     * Polling gives up once the attempt count exceeds this. Attempts 1 to 5 run, and the fifth
     * ends with onLocationFault about four seconds after the first.
     */
    private static final int GET_LOCATION_MAX_COUNT = 4;

    private static final int GET_LOCATION_SCAN_PERIOD = 1000;

    private int getLocationCount = 0;

    private Context context;

    private LocationManager locationManager;

    private LocationManagerListener locationManagerListener;

    private OnLocationListener onLocationListener;

    public GoogleLocationManager(Context ctx, OnLocationListener listener) {
        this.context = ctx.getApplicationContext();
        this.onLocationListener = listener;
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        locationManagerListener = new LocationManagerListener();

    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * object, so that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleLocation();
        }

    };

    void handleLocation() {
        getLocationCount++;
        String provider;
        // alternate between network and gps providers
        if (getLocationCount % 2 == 0) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        final Location location = locationManager
                .getLastKnownLocation(provider);
        if (location != null) {
            stop();
            if (onLocationListener != null) {
                // The success callback is posted rather than called directly, so it runs after
                // this method returns, on the handler's thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onLocationListener.onLocationSuccess(
                                location.getLongitude(), location.getLatitude());
                    }
                });
            }
            return;
        } else {
            try {
                // Each attempt without a last known fix registers the same listener for its
                // provider, with no minimum time or distance. stop removes that listener from all
                // providers at once.
                locationManager.requestLocationUpdates(provider, 0, 0,
                        locationManagerListener);
            } catch (Exception e) {
                LogUtil.error("", e);
            }
            LogUtil.debug("Get location by provider " + provider + ", count "
                    + getLocationCount);
        }
        if (getLocationCount > GET_LOCATION_MAX_COUNT) {
            LogUtil.debug("Get current location fault, over max get count");
            stop();
            if (onLocationListener != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onLocationListener.onLocationFault();
                    }
                });

            }
            return;
        } else {
            handler.sendEmptyMessageDelayed(0, GET_LOCATION_SCAN_PERIOD);
        }
    }

    public void requestLocation() {
        if (handler != null) {
            // Clearing pending messages first keeps a second call from running two polling loops
            // side by side.
            handler.removeMessages(0);
        }
        getLocationCount = 0;
        handler.obtainMessage(0).sendToTarget();
    }

    public void stop() {
        handler.removeMessages(0);
        locationManager.removeUpdates(locationManagerListener);
    }

    private class LocationManagerListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            LogUtil.debug("Current location " + location.getLongitude() + ", "
                    + location.getLatitude()+", provider "+location.getProvider());
            stop();
            if (location == null) {
                LogUtil.debug("Get current location is null");
                if (onLocationListener != null)
                    onLocationListener.onLocationFault();
            } else {
                if (onLocationListener != null)
                    onLocationListener.onLocationSuccess(
                            location.getLongitude(), location.getLatitude());
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    public static interface OnLocationListener {
        public void onLocationSuccess(double lon, double lat);

        public void onLocationFault();
    }
}
