// Stand-in for the Baidu map SDK: the old map engine holder. There is no engine and no key
// server here, so init succeeds without reporting anything to the listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }
}
