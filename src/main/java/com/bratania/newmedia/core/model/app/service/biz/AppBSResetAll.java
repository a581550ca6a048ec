/*
 * Rebuilds the app list from scratch. It fetches the full app list from the server and stores it
 * as the latest cache, then fetches the recommendations and wipes all added apps. Finally it saves
 * the recommended ids to preferences and the recommended apps to the database. The private steps
 * share state through the fields, so each step relies on fields filled by an earlier one.
 * onExecute fixes that order and returns true once every step finishes, with any exception
 * propagating out.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemBSDeleteAllAdded;
import com.bratania.newmedia.core.model.user.User;

import java.util.List;

/**
 * reset all app (download latest cache from server, delete all added app,
 * save the recommend apps)
 */
public class AppBSResetAll extends BizService {

    /**
     * Full list from the server, kept together with appVersion; resetAppFromServer fills both and
     * cacheAppItems reads them.
     */
    private List<AppItem> allApps;

    // app version
    private int appVersion;

    // recommend weibo app id
    private String recommendWeiboAppId;

    // recommend publication app id
    private String recommendPublicationAppId;

    // recommend apps
    private List<AppItem> recommendApps;

    public AppBSResetAll(Context context) {
        super(context);
    }

    /**
     * Recommendations are loaded before the delete, so a failure while fetching them throws out of
     * onExecute while the added apps are still in place.
     */
    @Override
    protected Object onExecute() throws Exception {
        // reset app from server
        resetAppFromServer();

        // load recommend app
        loadRecommendApp();

        // delete all added app
        deleteAllAddedApp();

        // cache the recommend app column
        cacheRecommandApp();

        return true;
    }

    private void loadRecommendApp() throws Exception {
        AppItemBSGetRecommand getRecommand = new AppItemBSGetRecommand(context);
        User user = NMApplicationContext.getInstance().getCurrentUser();
        String token = null;
        String userServerId = null;
        if (user != null) {
            token = user.getToken();
            userServerId = user.getServerId();
        }
        // Token and user id are passed only for a user with a non-empty token; otherwise the
        // request goes without them, and a non-empty token may still be paired with a null server
        // id.
        if (token != null && !"".equals(token)) {
            getRecommand.setToken(token);
            getRecommand.setUserServerId(userServerId);
        }
        AppItemBSGetRecommand.Result getRecommandResult = (AppItemBSGetRecommand.Result) getRecommand.syncExecute();

        recommendWeiboAppId = getRecommandResult.getWeiboAppId();
        recommendPublicationAppId = getRecommandResult.getPublicationAppId();
        recommendApps = getRecommandResult.getAppItems();
    }

    private void deleteAllAddedApp() throws Exception {
        AppItemBSDeleteAllAdded deleteAllAdded = new AppItemBSDeleteAllAdded();
        deleteAllAdded.syncExecute();
    }

    private void cacheRecommandApp() throws Exception {
        // save the recommend weibo app id to preference
        AppBSSaveRecommendWeiboAppId bizService = new AppBSSaveRecommendWeiboAppId(context);
        bizService.setAppId(recommendWeiboAppId);
        bizService.syncExecute();

        // save the recommend publication app id to preference
        AppBSSaveRecommendPublicationAppId bizService2 = new AppBSSaveRecommendPublicationAppId(
                context);
        bizService2.setAppId(recommendPublicationAppId);
        bizService2.syncExecute();

        // save the recommend app to database
        for (int i = 0; i < recommendApps.size(); i++) {
            // Each recommendation is saved with its list index as its position, so the first
            // recommended app gets position 0, the second 1, and so on.
            AppItem recommandAppItem = recommendApps.get(i);

            LogUtil.debug("Recommand app " + recommandAppItem.getAppName() + " not exist, create new one");
            recommandAppItem.setPosition(i);
            AppItemBSSave save = new AppItemBSSave(context);
            save.setCatalogItem(recommandAppItem);
            save.syncExecute();
        }
    }

    private void resetAppFromServer() throws Exception {
        AppItemBSGetAll bizService = new AppItemBSGetAll(context);
        // Version 0 is sent whatever version is cached, and the version the server returns is the
        // one written into the cache.
        bizService.setCurrentVersion(0);
        AppItemBSGetAll.ServiceResult result = (AppItemBSGetAll.ServiceResult) bizService.syncExecute();
        allApps = result.getAppItems();
        appVersion = result.getResultVersion();

        cacheAppItems();
    }

    private void cacheAppItems() throws Exception {
        AppItemBSSaveLatestCache saveBizService = new AppItemBSSaveLatestCache(context);
        AppItemLatestCache appItemLatestCache = new AppItemLatestCache();
        appItemLatestCache.setVersion(appVersion);
        appItemLatestCache.setAppItems(allApps);
        saveBizService.setAppItemLatestCache(appItemLatestCache);
        saveBizService.syncExecute();
    }
}
