// Stand-in for the Baidu map and location SDKs: the place that the location, geocoding and route
// stand-ins answer with, read from stubs/resources/baidu-location.properties (latitude, longitude,
// address).
package com.baidu.mapapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import com.baidu.mapapi.model.LatLng;

public class LocationSetting {

    private static final String FILE = "baidu-location.properties";

    private static Properties values;

    private static synchronized Properties values() {
        if (values == null) {
            values = new Properties();
            InputStream in = LocationSetting.class.getClassLoader().getResourceAsStream(FILE);
            if (in != null) {
                try {
                    values.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + FILE, e);
                }
            }
        }
        return values;
    }

    /** The configured point, or null when the setting names none. */
    public static LatLng location() {
        String lat = values().getProperty("latitude");
        String lon = values().getProperty("longitude");
        if (lat == null || lon == null) {
            return null;
        }
        return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()));
    }

    public static String address() {
        return values().getProperty("address");
    }
}
