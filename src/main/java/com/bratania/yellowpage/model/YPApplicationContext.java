/*
 * Process-wide singleton that holds the main Context, the display metrics, the signed-in user and
 * lazily created database helpers. init must run first. It stores the context that every later
 * step reads, upgrades the app version state, opens the main database helper and loads Config.
 * Remote services read the current user and city id from here when they build request parameters.
 */
package com.bratania.yellowpage.model;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bratania.android.app.AppException;
import com.bratania.android.app.AppVerManager;
import com.bratania.android.db.MultiOpenHelperManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.wj.CheckCityInfoVersion;
import com.bratania.yellowpage.db.AnalysisDatabaseHelper;
import com.bratania.yellowpage.db.DatabaseHelper;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

/**
 * 应用程序上下文
 */
public class YPApplicationContext {

    private static YPApplicationContext instance = new YPApplicationContext();

    /**
     * The three constants are distinct bits, so they can be combined with OR; for example 0x1 |
     * 0x4 gives 5.
     */
    public static final int RESOURCE_TYPE_1 = 0x1;

    public static final int RESOURCE_TYPE_2 = 0x2;

    public static final int RESOURCE_TYPE_3 = 0x4;

    private int resourceType = RESOURCE_TYPE_1;

    public static YPApplicationContext getInstance() {
        return instance;
    }

    private Context context;

    /** 显示器分辨率 */
    private DisplayMetrics displayMetrics;

    /** 当前登录用户 */
    private User currentUser;

    private IndustryCategory industryCategory;

    /** 定义数据库帮助实例 */
    private DatabaseHelper databaseHelper;

    private AnalysisDatabaseHelper analysisDatabaseHelper;

    /**
     * 初始化
     */
    public void init(Context ctx) throws Exception {

        // The context is stored first because every following step reads it.
        setMainContext(ctx);
        setDisplayMetrics();

        configAppVer();
        // Called only so that the helper is obtained and cached before Config.init runs.
        getDatabaseHelper();
        // An IOException from Config.init, or an unchecked failure in an earlier step, propagates
        // out of init and leaves Config unset.
        Config.init(ctx);

    }

    /**
     * 设置主上下文
     * 
     * @param context
     */
    private void setMainContext(Context context) {
        this.context = context;
    }

    /**
     * 设置显示器分辨率
     */
    private void setDisplayMetrics() {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * 配置应用版本号
     */
    public void configAppVer() {
        AppVerManager appVerManager = new AppVerManager(context);
        appVerManager.setVerPackageName("com.bratania.yellowpage");
        try {
            appVerManager.upgrade();
        } catch (AppException e) {
            // A version upgrade failure is only logged, so init continues.
            LogUtil.error("Config app ver fault", e);
        }
    }

    /**
     * 获得数据库助手类
     * 
     * @return
     */
    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            // Obtained once and cached; later calls return the same object without asking
            // MultiOpenHelperManager again.
            databaseHelper = MultiOpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * 获得数据库助手类
     * 
     * @return
     */
    public AnalysisDatabaseHelper getAnalysisDatabaseHelper() {
        if (analysisDatabaseHelper == null) {
            analysisDatabaseHelper = MultiOpenHelperManager.getHelper(context, AnalysisDatabaseHelper.class);
        }
        return analysisDatabaseHelper;
    }

    /**
     * 获得当前用户
     * 
     * @return
     */
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * 设置当前用户
     * 
     * @param currentUser
     */
    public void setCurrentUser(User currentUser) {
        // Null means nobody is signed in, and requests then send an empty token.
        this.currentUser = currentUser;
    }

    /**
     * 获取当前的城市
     */
    public String getCurrentCityId() {
        CheckCityInfoVersion check = new CheckCityInfoVersion();
        check.setContext(context);
        // Each call builds a new CheckCityInfoVersion with the stored context, so the city id is
        // looked up fresh every time.
        return check.getCityId();
    }

}
