/*
 * Runs per-version setup code, found by reflection, when the app first runs or after its
 * versionCode rises. upgrade reads the installed versionCode and checks the private preferences
 * for a version saved under verPackageName. It then calls onCreate or onUpgrade on each AppVer
 * class that getAppVer can load, and saves the current versionCode. setVerPackageName must be
 * called before upgrade, because it forms both the preference key and the class names.
 */
package com.bratania.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 应用版本管理. 版本类为 &lt;verPackageName&gt;.v&lt;versionCode&gt;.AppVer.
 * 
 * 上次运行的 versionCode 按 verPackageName 保存在私有配置中. 全新安装时依次调用当前版本及之前各已有版本的 onCreate,
 * 升级时依次调用上次版本之后直到当前版本的各已有版本的 onUpgrade.
 */
public class AppVerManager {

    /**
     * 保存上次运行的 versionCode 的配置, 以 verPackageName 为键
     */
    private static final String PREFERENCES_NAME = "app_ver";

    private Context context;

    private String verPackageName;

    public AppVerManager(Context context) {
        this.context = context;
    }

    public void setVerPackageName(String verPackageName) {
        this.verPackageName = verPackageName;
    }

    public void upgrade() throws AppException {
        int currentVersion;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppException(e);
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        // No saved entry means a fresh install, so every version from 1 to the current one gets
        // onCreate; for example, current 3 with only v1 and v3 classes runs v1 then v3.
        if (!preferences.contains(verPackageName)) {
            for (int version = 1; version <= currentVersion; version++) {
                BaseAppVer appVer = getAppVer(version);
                if (appVer != null) {
                    appVer.onCreate(context);
                }
            }
        } else {
            int lastVersion = preferences.getInt(verPackageName, 0);
            // Each step receives the same lastVersion and currentVersion, not its own pair; from 2
            // to 5, versions 3, 4 and 5 each see (2, 5).
            for (int version = lastVersion + 1; version <= currentVersion; version++) {
                BaseAppVer appVer = getAppVer(version);
                if (appVer != null) {
                    appVer.onUpgrade(context, lastVersion, currentVersion);
                }
            }
        }

        // Saved only after every step has returned; a thrown AppException leaves the old value, so
        // the same steps run again next time.
        preferences.edit().putInt(verPackageName, currentVersion).commit();
    }

    /**
     * @return 版本对象, 该版本没有 AppVer 类时返回 null
     */
    private BaseAppVer getAppVer(int version) throws AppException {
        Class<?> clazz;
        try {
            clazz = Class.forName(verPackageName + ".v" + version + ".AppVer");
        } catch (ClassNotFoundException e) {
            // A version without its own class is skipped rather than treated as an error.
            return null;
        }
        try {
            return (BaseAppVer) clazz.newInstance();
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
}
