/*
 * Stores the running app version under the key app_vision in the private preferences file
 * isFirstStart.dat. AppBSIsFirstStart reads the same key and compares it with
 * Config.CUR_APP_VERSION, so once this has run that check returns false until the version name
 * changes.
 */
package com.bratania.newmedia.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;

/**
 * 记录当前应用版本，标记已完成首次启动.
 * 
 * 
 */
public class AppBSDoFirstStart extends BizService {

    public AppBSDoFirstStart(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "isFirstStart.dat", Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // 用putString的方法保存数据
        editor.putString("app_vision", Config.CUR_APP_VERSION);
        // 提交当前数据
        editor.commit();
        return true;
    }

}
