/*
 * Builds the list of apps to show for a user by joining the app ids in the user's configuration
 * with a merged list of known apps. The merged list is read once from the recently used cache file
 * and from the saved apps in the database. It is then kept in UserConfig.cachedAppItems and reused
 * on later calls. Apps with add type "1" or "3" are included once each. Configured ids are kept
 * only when they point to a leaf app, and the pruned id list is written back when anything was
 * dropped.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppItemBSGetByUser extends BizService {

    /**
     * Passed to UserConfig both to read and to save the configured ids, so set it before
     * execution.
     */
    private User currentUser;

    public AppItemBSGetByUser(Context context) {
        super(context);
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    protected Object onExecute() throws Exception {
        UserConfig userConfig = UserConfig.instance();
        List<String> appIds = userConfig.getAppItemConfigByUser(context, currentUser);
        List<AppItem> list = null;
        // The merged list is built only while the shared cache is empty; once it is set, later
        // calls skip the file and database reads.
        if (UserConfig.instance().cachedAppItems == null) {
            AppItemBSGetAllSaved appItemAll = new AppItemBSGetAllSaved(context);
            AppItemBSLoadLatestCache appItemBSLoadLatestCache = new AppItemBSLoadLatestCache(context);
            try {
                AppItemLatestCache cache = (AppItemLatestCache) appItemBSLoadLatestCache.syncExecute();
                List<AppItem> recommendAppList = (List<AppItem>) appItemAll.syncExecute();
                List<AppItem> latestCachesAppList = null;
                if (cache != null) {
                    latestCachesAppList = cache.getAppItems();// 最近使用
                }
                if (latestCachesAppList != null) {
                    // Recent apps come first, so when an app is in both lists the first loop below
                    // keeps the recent copy.
                    latestCachesAppList.addAll(recommendAppList);
                } else {
                    latestCachesAppList = recommendAppList;
                }
                UserConfig.instance().cachedAppItems = latestCachesAppList;
                list = latestCachesAppList;
            } catch (Exception e) {
                // On failure the cache stays null and list stays null, so the method returns an
                // empty list and the next call tries the load again.
                e.printStackTrace();
            }
        } else {
            list = UserConfig.instance().cachedAppItems;
        }

        if (list != null) {
            List<AppItem> appItems = new ArrayList<AppItem>();
            // The merged list may hold an app twice (the catalog and the saved apps): each app is
            // taken once.
            for (AppItem appItem : list) {
                if ((appItem.getAddType().equals("1") || appItem.getAddType().equals("3"))
                        && !isTaken(appItems, appItem.getAppId())) {
                    appItems.add(appItem);
                }
            }
            // Keep only configured ids that still point to an addable leaf app
            boolean flag = false;
            Iterator<String> appIdIt = appIds.iterator();
            while (appIdIt.hasNext()) {
                String id = appIdIt.next();
                boolean find = false;
                for (AppItem item : list) {
                    if (id.equals(item.getAppId())) {
                        // For example, an id whose item has add type "2" and node type "2" is
                        // added to the result once, while the same id with node type "1" is
                        // dropped from the configuration. Ids of add type "1" or "3" are dropped
                        // because the first loop already includes those apps.
                        if ("3".equals(item.getAddType()) || "1".equals(item.getAddType()) || !item.getNodeType().equals("2")) {
                            appIdIt.remove();
                            flag = true;
                            find = true;
                            break;
                        } else if (!find) {
                            appItems.add(item);
                        }
                        find = true;
                    }
                }
                if (!find) {
                    appIdIt.remove();
                    flag = true;
                }
            }
            list = appItems;
            if (flag) {
                // Saves only when an id was removed, so an unchanged configuration causes no
                // write.
                userConfig.saveAppItemsByUser(context, currentUser, appIds);
            }
        } else {
            list = new ArrayList<AppItem>();
        }

        return list;
    }

    /**
     * Linear scan by app id over the apps taken so far.
     */
    private static boolean isTaken(List<AppItem> appItems, String appId) {
        for (AppItem appItem : appItems) {
            if (appItem.getAppId().equals(appId)) {
                return true;
            }
        }
        return false;
    }

}
