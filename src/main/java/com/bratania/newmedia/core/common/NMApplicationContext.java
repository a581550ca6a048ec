/*
 * Process-wide singleton, created in a static block, that holds the application Context, lazily
 * opened database helpers, the current user, a screen-width resource type and in-memory AppItem
 * lists shared between screens. init must be called first. In order, it stores the context, reads
 * display metrics, initialises Config and the log level, runs version steps through AppVerManager,
 * opens the main database, loads the current user, picks the resource type and reports push
 * settings once. Members that use the context throw NullPointerException if called before init.
 */
package com.bratania.newmedia.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.bratania.android.app.AppException;
import com.bratania.android.app.AppVerManager;
import com.bratania.android.db.MultiOpenHelperManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.db.AnalysisDatabaseHelper;
import com.bratania.newmedia.core.analysis.service.PushsetBSAnalysis;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.db.NMDatabaseHelper;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetCurrent;
import com.bratania.newmedia.core.model.wj.CheckCityInfoVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 新媒体系统在{@link Application}的唯一实例
 * 
 * 
 */
public class NMApplicationContext {

    /**
     * Assigned in the static block, so getInstance never returns null, even before init.
     */
    private static NMApplicationContext instance;

    static {
        // 新建唯一实例
        instance = new NMApplicationContext();
    }

    /**
     * Set only through init. It stays null until init runs.
     */
    private Context context;
    private NMDatabaseHelper databaseHelper;
    private AnalysisDatabaseHelper analysisDatabaseHelper;
    // 当前登陆用户
    private User currentUser;

    /** 资源位图类型 type0 */
    public static final int RESOURCE_TYPE_0 = 0;
    /** 资源位图类型 type1，例如 mdpi width: 320 */
    public static final int RESOURCE_TYPE_1 = 1;
    /**
     * The width constants are inclusive upper bounds on screen width in pixels, used by
     * setResourceType.
     */
    public static final int RESOURCE_TYPE_1_WIDTH = 320;
    /** 资源位图类型 type2，例如 hdpi width: 480 */
    public static final int RESOURCE_TYPE_2 = 2;
    public static final int RESOURCE_TYPE_2_WIDTH = 480;
    /** 资源位图类型 type3，例如 xhdpi width: 640 */
    public static final int RESOURCE_TYPE_3 = 3;
    public static final int RESOURCE_TYPE_3_WIDTH = 640;
    public static final int RESOURCE_TYPE_4 = 4;
    /**
     * setResourceType uses 768 as a band limit, but that band also maps to RESOURCE_TYPE_3.
     */
    public static final int RESOURCE_TYPE_4_WIDTH = 768;
    /** 当前资源位图类型 */
    private int resourceType = RESOURCE_TYPE_1;
    /**
     * Filled by setDisplayMetrics during init. setResourceType reads it, so it must be set first.
     */
    private DisplayMetrics displayMetrics;

    // 栏目列表
    private List<AppItem> catalogItemList = new ArrayList<AppItem>();
    // 二级菜单
    private List<AppItem> appItemList = new ArrayList<AppItem>();

    // 栏目列表编辑页面临时数据
    private List<AppItem> removeItems = new ArrayList<AppItem>();

    // 需要打开的appItem
    private AppItem needOpenAppItem = null;

    public static NMApplicationContext getInstance() {
        return instance;
    }

    public void init(Context context) throws Exception {
        // Level 4 applies while Config is being read, and Config.LOG_LEVEL replaces it once
        // Config.init has run.
        LogUtil.setLogLevel(4);
        setMainContext(context);
        // 初始化显示信息设置
        setDisplayMetrics();
        // 配置初始化信息
        Config.init(this.context);
        // 配置的调试信息级别
        LogUtil.setLogLevel(Config.LOG_LEVEL);
        LogUtil.debug("apiServer = " + Config.URL_API_SERVER);
        // 配置应用版本信息
        configAppVer();
        // 新建数据库连接
        getDatabaseHelper();
        // An exception thrown here leaves init, so setResourceType and uploadPushset are skipped
        // and resourceType keeps its default RESOURCE_TYPE_1.
        loadCurrentUser();
        setResourceType();

        // 初始化时上传推送设置
        uploadPushset();
    }

    /**
     * Runs only while the stored version is 0, meaning nothing has been saved yet. It reports the
     * saved main push switch (default true) and then stores the current versionCode, so later
     * launches skip the report. If getPackageInfo fails, nothing is stored and the report is sent
     * again on the next launch.
     */
    private void uploadPushset() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "push_setting", Context.MODE_PRIVATE);
        int saveVersion = sharedPreferences.getInt("version", 0);

        PackageInfo pi = null;
        try {
            if (saveVersion == 0) {
                // 加载保存的推送数据
                boolean flag = sharedPreferences.getBoolean("main", true);
                PushsetBSAnalysis pushsetBSAnalysis = new PushsetBSAnalysis(
                        context, flag);
                pushsetBSAnalysis.asyncExecute();
                // 获取程序版本号
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                int versionCode = pi.versionCode;
                sharedPreferences.edit().putInt("version", versionCode)
                        .commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debug("Can't get the versionCode");
        }

    }

    /**
     * 添加APP
     * 
     * @param newItem
     */
    public void addAppItem(AppItem newItem) {
        // Null items are ignored, and duplicates are detected through AppItem.equals via contains.
        if (newItem != null && appItemList != null
                && !appItemList.contains(newItem)) {
            appItemList.add(newItem);
        }
    }

    /**
     * 删除APP
     * 
     * @param index
     */
    public void removeAppItem(int index) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        appItemList.remove(index);
    }

    /**
     * 删除APP
     * 
     * @param app
     */
    public void removeAppItem(AppItem app) {
        appItemList.remove(app);
    }

    /**
     * 得到APP列表
     * 
     * @return
     */
    public List<AppItem> getAppItemList() {
        // Returns the live list rather than a copy, so callers' changes are seen by every user of
        // this singleton.
        return appItemList;
    }

    /**
     * 清空APP列表
     */
    public void clearAppItem() {
        appItemList.clear();
    }

    /**
     * 设置APP应用的上下文实例
     * 
     * @param context
     *            应用上下文实例
     */
    private void setMainContext(Context context) {
        this.context = context;
    }

    /**
     * 配置应用升级管理
     */
    public void configAppVer() {
        AppVerManager appVerManager = new AppVerManager(context);
        // 默认的包名
        appVerManager.setVerPackageName("com.bratania.newmedia.core.app");
        try {
            // Upgrade failures are logged, and init carries on.
            appVerManager.upgrade();
        } catch (AppException e) {
            LogUtil.error("Config app ver fault", e);
        }
    }

    /**
     * 获取应用的{@link NMDatabaseHelper}，进行数据库操作
     * 
     * @return {@link NMDatabaseHelper}实例
     */
    public NMDatabaseHelper getDatabaseHelper() {
        // Opened on first call, which init makes. Calling it before init passes a null context.
        if (databaseHelper == null) {
            databaseHelper = MultiOpenHelperManager.getHelper(this.context,
                    NMDatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * 
     * 获取统计数据库的帮助类
     */
    public AnalysisDatabaseHelper getAnalysisDatabaseHelper() {
        // init does not call this, so the analysis database opens only when first requested.
        if (analysisDatabaseHelper == null) {
            analysisDatabaseHelper = MultiOpenHelperManager.getHelper(
                    this.context, AnalysisDatabaseHelper.class);
        }
        return analysisDatabaseHelper;
    }

    /**
     * 设置当前登录用户
     * 
     * @param user
     *            当前登录用户
     */
    public void setCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * 当前登录用户，如果没有当前登录用户返回<code>null</code>
     * 
     * @see {@link #hasCurrentUser()}
     * 
     * @return 当前登录用户
     */
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * 加载当前登录用户
     */
    public void loadCurrentUser() throws Exception {
        UserBSGetCurrent userBSGetCurrent = new UserBSGetCurrent(this.context);
        userBSGetCurrent.setContext(this.context);
        // The result is cast to User. A null result means no one is logged in, which
        // hasCurrentUser reports as false.
        currentUser = (User) userBSGetCurrent.syncExecute();
        LogUtil.debug("Load current User " + currentUser);
    }

    public boolean hasCurrentUser() {
        return getCurrentUser() != null;
    }

    /**
     * 初始化位图显示信息
     */
    private void setDisplayMetrics() {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * 获取当前位图类型，即{@link #RESOURCE_TYPE_1}、{@link #RESOURCE_TYPE_2}或者
     * {@link #RESOURCE_TYPE_3}
     * 
     * @return 当前位图类型
     */
    public int getResourceType() {
        return resourceType;
    }

    /**
     * 根据显示信息计算当前使用哪个位图
     */
    private void setResourceType() {
        // Example: width 320 gives RESOURCE_TYPE_1, 480 gives RESOURCE_TYPE_2, and 600 or 1080
        // both give RESOURCE_TYPE_3, because every width over 480 ends in type 3.
        int screen_width = displayMetrics.widthPixels;

        if (screen_width <= RESOURCE_TYPE_1_WIDTH) {
            // 如果宽度小于等于320为mdpi
            resourceType = RESOURCE_TYPE_1;
        } else if (screen_width <= RESOURCE_TYPE_2_WIDTH) {
            // 如果宽度大于320小于等于480为hdpi
            resourceType = RESOURCE_TYPE_2;
        } else if (screen_width <= RESOURCE_TYPE_4_WIDTH) {
            resourceType = RESOURCE_TYPE_3;
        } else {
            resourceType = RESOURCE_TYPE_3;
        }
    }

    public void addCatalogItem(AppItem appItem) {
        // Null items and duplicates are ignored, and a null list left by setCatalogItemList is
        // skipped without error.
        if (appItem != null && catalogItemList != null
                && !catalogItemList.contains(appItem)) {
            catalogItemList.add(appItem);
        }
    }

    public AppItem getCatalogItem(int index) {
        return catalogItemList.get(index);
    }

    public void addCatalogItem(int index, AppItem appItem) {
        // Duplicates are skipped. The index must be from 0 to size, or add throws
        // IndexOutOfBoundsException.
        if (!catalogItemList.contains(appItem)) {
            catalogItemList.add(index, appItem);
        }
    }

    public void removeCatalogItem(int index) {
        catalogItemList.remove(index);
    }

    public void removeCatalogItem(AppItem appItem) {
        if (appItem != null)
            catalogItemList.remove(appItem);
    }

    public int getCatalogListSize() {
        return catalogItemList.size();
    }

    public void setCatalogItemList(List<AppItem> catalogItemList) {
        // Keeps the caller's list itself, so later add and remove calls change that same list.
        this.catalogItemList = catalogItemList;
    }

    // 栏目列表编辑页面临时数据

    public void addRemoveItem(AppItem item) {
        // Unlike the other lists, this one has no duplicate check, so an item added twice needs
        // two removals.
        removeItems.add(item);
    }

    public void removeRemoveItem(AppItem item) {
        removeItems.remove(item);
    }

    public void cleanRemoveItem() {
        removeItems.clear();
    }

    public List<AppItem> getRemoveItem() {
        return removeItems;
    }

    public String getCityId() {
        // A new CheckCityInfoVersion is built on each call, using the context stored by init.
        CheckCityInfoVersion cityInfoVersion = new CheckCityInfoVersion();
        cityInfoVersion.setContext(context);
        return cityInfoVersion.getCityId();
    }

    /**
     * 获取设备标识
     */
    public String getIdentify() {
        return AnalysisUtils.getImeiStatus(context);
    }

    public AppItem getAppItem() {
        return needOpenAppItem;
    }

    public void setAppItem(AppItem appItem) {
        // The pending item stays until it is replaced here. Nothing else in this class clears it.
        needOpenAppItem = appItem;
    }

}
