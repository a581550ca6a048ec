/*
 * Reads the user's stored settings from the private preferences file "setting.dat" and returns
 * them as a new Setting object. The file name and keys must match the ones SettingBSSave writes.
 */
package com.bratania.newmedia.core.model.system.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.system.Setting;

/**
 * 获取用户当前设置
 * 
 */
public class SettingBSGetCurrent extends BizService {

    /**
     * These three constants must stay identical to those in SettingBSSave, or saved values are
     * never read back and the defaults below apply instead.
     */
    private static final String SETTING_FILE = "setting.dat";
    private static final String KEY_REMEMBER_PASSWORD = "rememberPassword";
    private static final String KEY_NEWS_DETAIL_TEXT_SIZE = "newsDetailTextSize";

    public SettingBSGetCurrent(Context context) {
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
        // Defaults are used when nothing has been saved yet: remember-password is true and the
        // news detail text size is 1.
        boolean _isRememberPassword = preferences.getBoolean(
                KEY_REMEMBER_PASSWORD, true);
        int _newsDetailTextSize = preferences.getInt(KEY_NEWS_DETAIL_TEXT_SIZE,
                1);
        Setting setting = new Setting();
        setting.setRememberPassword(_isRememberPassword);
        setting.setNewsDetailTextSize(_newsDetailTextSize);

        return setting;
    }
}
