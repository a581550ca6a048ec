/*
 * Collects device and app facts for statistics: device id, version name, channel, carrier, network
 * mode, location and screen size. It also formats a millisecond timestamp. Each method reads
 * independently from the Context's package manager, system services or resources, and no state is
 * kept between calls. Failures in the package lookups and the location permission check are logged
 * through LogUtil, and a fallback value is returned instead of throwing.
 */
package com.bratania.newmedia.core.analysis.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.util.DeviceUtil;
import com.bratania.newmedia.core.util.NetworkMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计用的设备与应用信息.
 */
public class AnalysisUtils {

    /**
     * 设备标识 (IMEI).
     */
    public static String getImeiStatus(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * 应用版本名.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("Get version name fault", e);
            // An empty string is returned when the package lookup fails.
            return "";
        }
    }

    /**
     * 市场来源: the channel code of the UMENG_CHANNEL meta-data in the manifest ("0" when absent).
     */
    public static String getSourceMarket(Context context) {
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the channel then stays
            // null.
            if (appInfo.metaData != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("Get channel fault", e);
        }
        // A null channel, whether from no meta-data, a missing key or a failed lookup, is still
        // passed on for mapping.
        return ChannelUtils.umeng2hsq(channel);
    }

    /**
     * 运营商类型, from the SIM's MCC+MNC: 1 中国移动, 2 中国联通, 3 中国电信, 0 其他.
     */
    public static int getTransportMerchant(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives MCC+MNC as one string, e.g. "46001" gives 2. Any value not listed
        // below gives 0.
        String operator = tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007") || operator.equals("46008")) {
            return 1;
        } else if (operator.equals("46001") || operator.equals("46006")
                || operator.equals("46009")) {
            return 2;
        } else if (operator.equals("46003") || operator.equals("46005")
                || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * 网络模式: "1" mobile network, "2" Wi-Fi, "0" none (the NetworkMode values).
     */
    public static String getNetworkMode(Context context) {
        return String.valueOf(NetworkMode.getNetworkMode(context));
    }

    /**
     * 当前位置 {latitude, longitude}: the newest last known fix of the GPS and network
     * providers, {0, 0} when there is none or the app may not read it.
     */
    public static double[] getCurrLocation(Context context) {
        double[] latAndLong = new double[] { 0, 0 };
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Both providers are asked, and the fix with the later getTime wins. For example, a
            // GPS fix from ten minutes ago loses to a network fix from one minute ago. A provider
            // without a fix returns null and is skipped.
            for (String provider : new String[] { LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER }) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Only a missing permission is caught. A fix found from GPS before a later provider
            // throws is still used.
            LogUtil.error("No permission to read location", e);
        }
        if (best != null) {
            latAndLong[0] = best.getLatitude();
            latAndLong[1] = best.getLongitude();
        }
        return latAndLong;
    }

    /**
     * 屏幕分辨率, e.g. "480*800".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, as in "480*800".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm:ss".
     */
    public static String LongTimeToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default time zone, so "0" gives "1970-01-01 08:00:00" under UTC+8.
        // Null or non-numeric input throws NumberFormatException.
        return format.format(new Date(Long.parseLong(time)));
    }

}
