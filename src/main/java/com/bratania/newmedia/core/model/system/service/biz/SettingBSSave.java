/*
 * Writes a Setting's remember-password flag and news detail text size into the private preferences
 * file that SettingBSGetCurrent reads. setSetting must be called before executing, since onExecute
 * reads the setting's fields directly.
 */
package com.bratania.newmedia.core.model.system.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.system.Setting;

/**
 * 持久化存储本地设置
 * 
 */
public class SettingBSSave extends BizService {

    /**
     * Must match the file name and keys in SettingBSGetCurrent, so that a save followed by a load
     * returns the same values.
     */
    private static final String SETTING_FILE = "setting.dat";
    private static final String KEY_REMEMBER_PASSWORD = "rememberPassword";
    private static final String KEY_NEWS_DETAIL_TEXT_SIZE = "newsDetailTextSize";

    private Setting setting;

    public SettingBSSave(Context context) {
        super(context);
    }

    /**
     * @throws Exception
     * @See com.bratania.android.common.service.BizService#onExecute()
     */
    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(
                SETTING_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_REMEMBER_PASSWORD, setting.isRememberPassword());
        editor.putInt(KEY_NEWS_DETAIL_TEXT_SIZE, setting.getNewsDetailTextSize());
        // commit writes before returning and reports success as a boolean, but the service returns
        // true whatever commit reports.
        editor.commit();
        return true;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

}
