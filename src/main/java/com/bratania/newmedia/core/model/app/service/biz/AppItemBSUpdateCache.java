/*
 * Loads the locally cached column list and its version, then asks the server for the list against
 * that version. It saves the server's list only when the server reports a higher version, and
 * reports whether it did. The local load must come first, because mLatestCacheVersion is both sent
 * with the request and used in the comparison. After execution, the getters return the state read
 * from the local cache, not the server result.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;

import java.util.List;

/**
 * 栏目更新服务
 */
public class AppItemBSUpdateCache extends BizService {

    /* 内存中，栏目列表 */
    private List<AppItem> mAppItemList;

    /* 当前版本。初始值-1，如果本地有缓存值则取缓存版本，如果本地无缓存则该值始终-1，获取后台最新缓存 */
    private int mLatestCacheVersion = -1;

    public AppItemBSUpdateCache(Context context) {
        super(context);
    }

    /**
     * Steps run in order, and the Boolean result is true only when a newer server list was written
     * to the cache.
     */
    @Override
    protected Object onExecute() throws Exception {

        // 从本地缓存加载栏目列表
        loadAppItemFromLocal();
        // 判断栏目是否需要更新
        return updateAppItemFromServer();
    }

    // 从本地缓存加载栏目列表
    private void loadAppItemFromLocal() throws Exception {
        AppItemBSLoadLatestCache service = new AppItemBSLoadLatestCache(context);
        AppItemLatestCache appItemLatestCache = (AppItemLatestCache) service.syncExecute();
        // With no cache, the list stays null and the version keeps -1, so any non-negative server
        // version counts as newer.
        if (appItemLatestCache != null) {
            mAppItemList = appItemLatestCache.getAppItems();
            mLatestCacheVersion = appItemLatestCache.getVersion();
        }
    }

    // 判断栏目是否需要更新
    private boolean updateAppItemFromServer() throws Exception {
        LogUtil.debug("Update app item from server");
        boolean needUpdate = false;
        AppItemBSGetAll service = new AppItemBSGetAll(context);
        // The version sent is the local one, or -1 when nothing was cached.
        service.setCurrentVersion(mLatestCacheVersion);
        AppItemBSGetAll.ServiceResult result = (AppItemBSGetAll.ServiceResult) service.syncExecute();

        List<AppItem> appItems = result.getAppItems();
        int resultVersion = result.getResultVersion();

        LogUtil.debug("App item old ver " + mLatestCacheVersion + ", new ver " + resultVersion);

        // 服务器版本大于当前客户端版本，则更新缓存。
        if (resultVersion > mLatestCacheVersion) {
            cacheAppItems(appItems, resultVersion);
            needUpdate = true;

        }

        return needUpdate;
    }

    // 从服务器加载栏目列表
    private void loadAppItemFromServer() throws Exception {

        AppItemBSGetAll service = new AppItemBSGetAll(context);
        service.setCurrentVersion(mLatestCacheVersion);
        AppItemBSGetAll.ServiceResult result = (AppItemBSGetAll.ServiceResult) service.syncExecute();

        // Unlike the update path, this replaces the in-memory list and version with the server
        // result before caching them.
        mAppItemList = result.getAppItems();
        mLatestCacheVersion = result.getResultVersion();
        // 缓存
        cacheAppItems(mAppItemList, mLatestCacheVersion);
    }

    // 缓存栏目列表
    private void cacheAppItems(List<AppItem> appItems, int version) throws Exception {

        // The list and version are wrapped in one cache object and saved synchronously, and any
        // exception reaches the caller.
        AppItemBSSaveLatestCache cacheService = new AppItemBSSaveLatestCache(context);
        AppItemLatestCache appItemLatestCache = new AppItemLatestCache();
        appItemLatestCache.setVersion(version);
        appItemLatestCache.setAppItems(appItems);
        cacheService.setAppItemLatestCache(appItemLatestCache);
        cacheService.syncExecute();

    }

    /**
     * The value is -1 before execution or when no local cache existed.
     */
    public int getLatestCacheVersion() {
        return mLatestCacheVersion;
    }

    public List<AppItem> getAppItemList() {
        return mAppItemList;
    }

}
