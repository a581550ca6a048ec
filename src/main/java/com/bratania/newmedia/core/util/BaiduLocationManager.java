/*
 * Wraps one shared Baidu LocationClient as a singleton. requestLocation queues a listener and
 * starts the client. The first fix, or failed fix, goes to onLocation, which takes every waiting
 * listener, stops the client and then calls each listener with the result. The listener list is
 * the shared state; it is changed only while holding the instance's lock. A request made after a
 * fix starts the client again for the next one.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bratania.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位: one shared LocationClient. Each requestLocation gets the next fix once, then the
 * client stops when nobody waits any more.
 */
public class BaiduLocationManager {

    /**
     * Created on the first call to instance and reused after that.
     */
    private static BaiduLocationManager instance;

    private LocationClient locationClient;

    /**
     * Listeners waiting for the next fix.
     */
    private final List<LocationManagetListener> listeners = new ArrayList<LocationManagetListener>();

    /**
     * Private so that instance() is the only way to build the client.
     */
    private BaiduLocationManager(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setProdName(context.getPackageName()); // 设置产品线名称。
        // The client would repeat fixes every 3000 ms, but onLocation stops it after the first
        // one, so each start yields one delivery.
        option.setScanSpan(3000); // 设定定时定位的时间间隔。单位ms
        locationClient.setLocOption(option);
        // Every fix the client reports is routed to onLocation.
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                onLocation(bdLocation);
            }
        });
    }

    public static synchronized BaiduLocationManager instance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep the caller's
            // activity alive.
            instance = new BaiduLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 请求一次定位. The listener gets the next fix, or null when the fix failed.
     */
    public synchronized void requestLocation(LocationManagetListener listener) {
        // The same listener added twice is called twice for the next fix.
        listeners.add(listener);
        // While a fix is pending, later requests join the running client instead of starting it
        // again.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * 停止定位; waiting listeners are dropped.
     */
    public synchronized void stop() {
        // Cleared listeners are never called, not even with null.
        listeners.clear();
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Turns a Baidu result into a Location, or null, and hands it to everyone waiting at that
     * moment.
     */
    private void onLocation(BDLocation bdLocation) {
        Location location = null;
        // Double.MIN_VALUE on both coordinates marks a failed fix.
        if (bdLocation != null
                && !(bdLocation.getLatitude() == Double.MIN_VALUE
                        && bdLocation.getLongitude() == Double.MIN_VALUE)) {
            // The address may be null when the fix carries none.
            location = new Location(bdLocation.getLatitude(), bdLocation.getLongitude(),
                    bdLocation.getAddrStr());
        }
        LogUtil.debug("Baidu location " + (location == null ? "fault" : location.getLatitude()
                + "," + location.getLongitude()));

        List<LocationManagetListener> waiting;
        synchronized (this) {
            // The listeners are copied and cleared under the lock, so a request arriving during
            // delivery waits for the next fix instead of getting this one.
            waiting = new ArrayList<LocationManagetListener>(listeners);
            listeners.clear();
            // Stopping here ends the periodic updates once the waiting listeners have been served.
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
        // Listeners run outside the lock, so one that calls requestLocation from its callback
        // restarts the client without deadlock.
        for (LocationManagetListener listener : waiting) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * 定位结果回调.
     */
    public interface LocationManagetListener {
        /**
         * Receives null when the fix failed.
         */
        public void onReceiveLocation(Location location);
    }

    /**
     * 定位结果: latitude and longitude (bd09ll) and the address, when the fix carries one.
     */
    public static class Location {

        private double latitude;

        private double longitude;

        private String address;

        /**
         * Built only from a successful fix, so the coordinates are never the failure marker.
         */
        public Location(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

    }

}
