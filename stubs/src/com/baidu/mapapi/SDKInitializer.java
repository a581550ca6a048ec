// Stand-in for the Baidu map SDK (map renderer, geocoding and route services): there is no native
// engine to load, so initialising has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
