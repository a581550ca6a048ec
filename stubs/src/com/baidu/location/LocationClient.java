// Stand-in for the Baidu location SDK (device location): the device is where
// stubs/resources/baidu-location.properties says (see com.baidu.mapapi.LocationSetting), with
// that address. start() gives the registered listeners a fix on the main thread, and again every
// scan span (when it is 1000 ms or more) until stop(). A setting without a point gives the
// no-fix location.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocationSetting;
import com.baidu.mapapi.model.LatLng;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            LatLng point = LocationSetting.location();
            BDLocation location = point == null
                    ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null)
                    : new BDLocation(point.latitude, point.longitude, LocationSetting.address());
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }
}
