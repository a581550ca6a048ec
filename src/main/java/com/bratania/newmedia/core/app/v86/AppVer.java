/*
 * On upgrade, this step rewrites one saved image setting: in the ShowImageState preferences, a
 * show_image_state of 1 becomes 2. Any other value, or a missing key, is left unchanged, and
 * onCreate does nothing.
 */
package com.bratania.newmedia.core.app.v86;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.app.AppException;
import com.bratania.android.app.BaseAppVer;

/**
 * 版本升级管理
 * 
 * 
 */
public class AppVer extends BaseAppVer {

    @Override
    protected void onCreate(Context context) throws AppException {

    }

    @Override
    protected void onUpgrade(Context context, int oldVersion, int newVersion)
            throws AppException {
        deleteCachedData(context);
    }

    private void deleteCachedData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "ShowImageState", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // The contains check means no value is written when the key was never saved.
        if (preferences.contains("show_image_state")) {
            int result = preferences.getInt("show_image_state", 0);
            if (result == 1) {
                editor.putInt("show_image_state", 2);
                editor.commit();
            }
        }

    }

}
