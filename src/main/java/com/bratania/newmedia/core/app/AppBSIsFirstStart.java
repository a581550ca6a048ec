package com.bratania.newmedia.core.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;

/**
 * 做为任何应用启动时判断是否第一次启动的方法.
 * 
 * 
 */
public class AppBSIsFirstStart extends BizService {

    public AppBSIsFirstStart(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        PackageManager packageManager = context.getPackageManager();
        try {
            // Refreshes the shared version before the comparison below. If the package cannot be
            // found, it falls back to "1.0".
            Config.CUR_APP_VERSION = packageManager.getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Config.CUR_APP_VERSION = "1.0";
            LogUtil.debug("Can't get the version name");
        }

        // 实例化SharedPreferences对象
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "isFirstStart.dat", Context.MODE_PRIVATE);

        // 用getString获取值
        String result = mySharedPreferences.getString("app_vision", null);

        // Any stored value that differs from the current version counts as a first start, so an
        // upgrade also returns true. With nothing stored the default is null, so it also counts
        // as a first start.
        if (!Config.CUR_APP_VERSION.equals(result)) {// 第一次启动
            return true;
        } else {// 非第一次启动
            return false;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
