/*
 * Reports the active connection as an int from ConnectivityManager: 0 for no active network, 1 for
 * mobile data, 2 for Wi-Fi.
 */
package com.bratania.android.sns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMode {
	private static int NO_NETWORK = 0;
	private static int NETWORK_3G = 1;
	private static int NETWORK_WIFI = 2;
	public static int getNetworkMode(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = cm.getActiveNetworkInfo();
		int networkMode;
		if (info != null) {
			int networkType = info.getType();
			// Any other active type, such as Ethernet or Bluetooth, also maps to 0, so callers
			// cannot tell it apart from no network.
			networkMode =  networkType == ConnectivityManager.TYPE_MOBILE?NETWORK_3G: networkType == ConnectivityManager.TYPE_WIFI? NETWORK_WIFI:NO_NETWORK;
		}else{
			networkMode = NO_NETWORK;
		}
		return networkMode;
	}
}
