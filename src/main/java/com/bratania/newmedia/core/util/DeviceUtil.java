package com.bratania.newmedia.core.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具.
 */
public class DeviceUtil {

    /**
     * 获取设备唯一标识: the IMEI/MEID from TelephonyManager. Where the system no longer hands it
     * to apps (SecurityException), the ANDROID_ID of the device is used instead.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
    }

}
