// Stand-in for the Baidu location SDK (device location): gets location fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
