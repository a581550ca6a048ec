// Stand-in for the Baidu map SDK (geocoding service): answers from the place in
// stubs/resources/baidu-location.properties (see LocationSetting). Any address is found at that
// point; any point has that address. An empty address, or a setting without a point, finds
// nothing (error RESULT_NOT_FOUND). Results reach the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LatLng point = LocationSetting.location();
        final GeoCodeResult result = new GeoCodeResult(option.address, point);
        if (point == null || option.address == null || option.address.trim().length() == 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return post(new Runnable() {
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        String address = LocationSetting.address();
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, option.location);
        if (address == null || option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return post(new Runnable() {
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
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
