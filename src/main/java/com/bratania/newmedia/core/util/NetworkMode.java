/*
 * Classifies the active network as none, mobile or Wi-Fi from ConnectivityManager, and answers two
 * yes-or-no questions built on that.
 */
package com.bratania.newmedia.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratania.android.utils.LogUtil;

public class NetworkMode {

    public static int NO_NETWORK = 0;

    public static int NETWORK_3G = 1;

    public static int NETWORK_WIFI = 2;

    public static int getNetworkMode(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = manager.getActiveNetworkInfo();
        int mode = NO_NETWORK;

        if (info != null) {

            LogUtil.debug(" network type = " + info.getType() + ", state = "
                    + info.getState());

            // A network that is still connecting already counts as available, so a caller may get
            // a mode before traffic can flow.
            if (info.getState() == NetworkInfo.State.CONNECTED
                    || info.getState() == NetworkInfo.State.CONNECTING) {

                int type = info.getType();

                // Every mobile subtype maps to NETWORK_3G whatever its actual generation.
                // Connected types outside these checks, such as Ethernet or Bluetooth, fall
                // through and report NO_NETWORK.
                if (type == ConnectivityManager.TYPE_MOBILE
                        || type == ConnectivityManager.TYPE_MOBILE_DUN
                        || type == ConnectivityManager.TYPE_MOBILE_MMS
                        || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                        || type == ConnectivityManager.TYPE_MOBILE_SUPL) {
                    mode = NETWORK_3G;
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    mode = NETWORK_WIFI;
                }
            }
        }

        return mode;

    }

    /** wifi是否连接 */
    public static boolean isWifiConnect(Context context) {
        return (getNetworkMode(context) == NETWORK_WIFI) ? true : false;
    }

    /** 移动网络是否连接 */
    public static boolean isMobileNetworkConnected(Context context) {
        // getNetworkMode runs twice here, once for the log and once for the result, so the two can
        // differ if the network changes in between.
        LogUtil.debug("isMobileNetworkConnected = " + getNetworkMode(context));
        return (getNetworkMode(context) == NETWORK_3G) ? true : false;
    }

}
