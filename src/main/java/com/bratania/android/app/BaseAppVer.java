package com.bratania.android.app;

import android.content.Context;

/**
 * 一个应用版本. 子类命名为 &lt;包名&gt;.v&lt;versionCode&gt;.AppVer, 由 {@link AppVerManager} 通过反射创建.
 */
public abstract class BaseAppVer {

    public BaseAppVer() {
    }

    /**
     * 全新安装时调用
     */
    protected abstract void onCreate(Context context) throws AppException;

    /**
     * 从较早的版本升级时调用
     */
    protected abstract void onUpgrade(Context context, int oldVersion, int newVersion)
            throws AppException;
}
