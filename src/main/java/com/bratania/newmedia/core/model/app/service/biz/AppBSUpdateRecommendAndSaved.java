package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemBSDeleteAllAdded;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * update the saved apps with the latest cached apps and the recommend apps,
 * recommend apps that are not saved yet are created
 */
public class AppBSUpdateRecommendAndSaved extends BizService {

    // all cached apps
    private List<AppItem> allCachedApps;

    // recommend weibo app id
    private String recommendWeiboAppId;

    // recommend publication app id
    private String recommendPublicationAppId;

    // recommend apps
    private List<AppItem> recommendApps;

    // all saved apps
    private List<AppItem> savedApps = new ArrayList<AppItem>();

    public AppBSUpdateRecommendAndSaved(Context context) {
        super(context);
    }

    /**
     * Logged-in users have all added apps deleted, and savedApps stays empty. In that case every
     * recommend app is created and no reorder happens. For guests, saved apps are pruned and
     * refreshed from the cache first. Recommend sync runs last so its values and positions
     * override the cached ones.
     */
    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("AppBSUpdateRecommendAndSaved start:");
        // load recommend app
        loadRecommendApp();

        // rebuild cache apps
        AppItemBSUpdateCache updateCache = new AppItemBSUpdateCache(context);
        updateCache.syncExecute();

        // load all cached apps
        loadAllCachedApp();

        // has current user
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            // delete all added app
            AppItemBSDeleteAllAdded deleteAllAdded = new AppItemBSDeleteAllAdded();
            deleteAllAdded.syncExecute();
        }
        // current is guest user
        else {
            // load all saved apps
            loadAllSavedApp();

            // remove invalid apps
            removeInvalidApp();

            // update item content by latest cache app
            syncCachedAppItem();
        }

        // sync the recommand apps, append all new recommend app, and reorder
        // the other saved apps after them
        syncRecommandApp();

        LogUtil.debug("AppBSUpdateRecommendAndSaved end:");
        return true;
    }

	private void loadAllCachedApp() throws Exception {
		List<AppItem> apps = new ArrayList<AppItem>();
		AppItemBSLoadLatestCache bizService = new AppItemBSLoadLatestCache(context);
		AppItemLatestCache latestCache = (AppItemLatestCache) bizService
				.syncExecute();
		if (latestCache != null) {
			apps = latestCache.getAppItems();
		}
		
		// With no cache this is an empty list. removeInvalidApp then keeps only recommend apps and
		// channel-added apps.
		this.allCachedApps = apps;
	}

    private void loadRecommendApp() throws Exception {
        AppItemBSGetRecommand getRecommand = new AppItemBSGetRecommand(context);
        User user = NMApplicationContext.getInstance().getCurrentUser();
        String token = null;
        String userServerId = null;
        if (user!=null){
            token = user.getToken();
            userServerId = user.getServerId();
        }
        // The token and server id are sent only when the token is non-empty. Otherwise the
        // recommend apps are requested like a guest.
        if (token!=null && !"".equals(token)){
        	getRecommand.setToken(token);
        	getRecommand.setUserServerId(userServerId);
        }

        AppItemBSGetRecommand.Result getRecommandResult = (AppItemBSGetRecommand.Result) getRecommand.syncExecute();

        recommendWeiboAppId = getRecommandResult.getWeiboAppId();
        recommendPublicationAppId = getRecommandResult.getPublicationAppId();
        recommendApps = getRecommandResult.getAppItems();
    }

    private void loadAllSavedApp() throws Exception {
        AppItemBSGetAllSaved bizService = new AppItemBSGetAllSaved(context);
        List<AppItem> appItems = (List<AppItem>) bizService.syncExecute();
        // delete the saved apps whose id starts with "-"
        for (Iterator<AppItem> iterator = appItems.iterator(); iterator
                .hasNext();) {
            AppItem appItem = iterator.next();
            // Saved ids starting with "-" are removed from the database and from the list. This
            // requires every saved app id to be non-null.
            if (appItem.getAppId().startsWith("-")) {
                // delete the app item
                AppItemBSDeleteByAppId delete = new AppItemBSDeleteByAppId(context);
                delete.setAppId(appItem.getAppId());
                delete.syncExecute();
                // remove the app item
                iterator.remove();
                LogUtil.debug("Delete app, id " + appItem.getAppId() + ", name " + appItem.getAppName());
            }
        }
        this.savedApps = appItems;
    }
    
	private void removeInvalidApp() throws Exception {
		// A saved app is kept if its id appears in either the recommend list or the cached list.
		ArrayList<AppItem> allCurrentApps = new ArrayList<AppItem>();
		allCurrentApps.addAll(recommendApps);
		allCurrentApps.addAll(allCachedApps);
		for (Iterator<AppItem> iterator = savedApps.iterator(); iterator
				.hasNext();) {
			AppItem saveAppItem = iterator.next();
			// if does not exit in current all app list
			boolean isExit = false;
			for (AppItem currentAppItem : allCurrentApps) {
				if (currentAppItem.getAppId().equals(saveAppItem.getAppId())){
					isExit = true;
					break;
				}
			}
			// Channel-added apps are kept even when neither list contains them.
			if (!isExit && !AppItem.ADD_TYPE_CHANNEL.equals(saveAppItem.getAddType())) {
				// delete the app item
				AppItemBSDeleteByAppId delete = new AppItemBSDeleteByAppId(
						context);
				delete.setAppId(saveAppItem.getAppId());
                delete.syncExecute();
                // remove the app item
                iterator.remove();
                LogUtil.debug("Delete invalid app  id " + saveAppItem.getAppId() + ", name " + saveAppItem.getAppName() );
			}
		}
	}
    
	/**
	 * update all saved app that exist in latest cache
	 */
	private void syncCachedAppItem() throws Exception {

		// Position is not copied, so existing ordering survives. If the cache holds an id twice,
		// the item is saved once per match and the last match wins.
		for (AppItem savedAppItem : savedApps) {
			for (AppItem targetAppItem : allCachedApps) {
				if (savedAppItem.getAppId().equals(targetAppItem.getAppId())) {
					// saved app item exists in latest cache, update its content
					savedAppItem.setAddType(targetAppItem.getAddType());
					savedAppItem.setAppDetail(targetAppItem.getAppDetail());
					savedAppItem.setAppName(targetAppItem.getAppName());
					savedAppItem.setAppType(targetAppItem.getAppType());
					savedAppItem.setAppValue(targetAppItem.getAppValue());
					savedAppItem.setExpendParam(targetAppItem.getExpendParam());
					savedAppItem.setIcon(targetAppItem.getIcon());
					savedAppItem.setNodeType(targetAppItem.getNodeType());
                    savedAppItem.setBanner(targetAppItem.getBanner());
                    savedAppItem.setImageQuality(targetAppItem.getImageQuality());
                    savedAppItem.setRefId(targetAppItem.getRefId());
                    savedAppItem.setWebStyle(targetAppItem.getWebStyle());
					savedAppItem.setWebMode(targetAppItem.getWebMode());
					savedAppItem.setTopUrl(targetAppItem.getTopUrl());
					savedAppItem.setTopTitle(targetAppItem.getTopTitle());
					savedAppItem.setTopImg(targetAppItem.getTopImg());
					
					// save the updated app
					AppItemBSSave saveService = new AppItemBSSave(context);
					saveService.setCatalogItem(savedAppItem);
					saveService.syncExecute();
				}
			}
		}
	}

	/**
	 * sync up the recommend app with current saved app, update if exist, create
	 * if not exist
	 */
	private void syncRecommandApp() throws Exception {
		// save the recommend weibo app id to preference
		AppBSSaveRecommendWeiboAppId bizService = new AppBSSaveRecommendWeiboAppId(context);
		bizService.setAppId(recommendWeiboAppId);
		bizService.syncExecute();

		// save the recommend publication app id to preference
		AppBSSaveRecommendPublicationAppId bizService2 = new AppBSSaveRecommendPublicationAppId(
				context);
		bizService2.setAppId(recommendPublicationAppId);
		bizService2.syncExecute();

		for (int i = 0; i < recommendApps.size(); i++) {
			AppItem recommandAppItem = recommendApps.get(i);

			boolean isExist = false;
			for (AppItem savedAppItem : savedApps) {
				// A matching saved app takes the recommend fields and position i, overriding
				// values copied from the cache.
				if (savedAppItem.getAppId().equals(recommandAppItem.getAppId())) {
					isExist = true;

					LogUtil.debug("Recommand app " + recommandAppItem.getAppName() + " exist "
							+ isExist + ", deleted " + savedAppItem.isDelete());

					// current app item exist in recommend app, update it
					savedAppItem.setAddType(recommandAppItem.getAddType());
					savedAppItem.setAppDetail(recommandAppItem.getAppDetail());
					savedAppItem.setAppName(recommandAppItem.getAppName());
					savedAppItem.setAppType(recommandAppItem.getAppType());
					savedAppItem.setAppValue(recommandAppItem.getAppValue());
					savedAppItem.setExpendParam(recommandAppItem
							.getExpendParam());
					savedAppItem.setIcon(recommandAppItem.getIcon());
					savedAppItem.setNodeType(recommandAppItem.getNodeType());
                    savedAppItem.setBanner(recommandAppItem.getBanner());
                    savedAppItem.setPosition(i);
                    savedAppItem.setImageQuality(recommandAppItem.getImageQuality());
                    savedAppItem.setRefId(recommandAppItem.getRefId());
                    savedAppItem.setWebStyle(recommandAppItem.getWebStyle());
					savedAppItem.setWebMode(recommandAppItem.getWebMode());
					savedAppItem.setTopUrl(recommandAppItem.getTopUrl());
					savedAppItem.setTopTitle(recommandAppItem.getTopTitle());
					savedAppItem.setTopImg(recommandAppItem.getTopImg());

					// save the updated app
					AppItemBSSave saveService = new AppItemBSSave(context);
					saveService.setCatalogItem(savedAppItem);
					saveService.syncExecute();
				}
			}

			// Newly created recommend apps are not added to savedApps, so the reorder below never
			// touches them.
			if (!isExist) {
                LogUtil.debug("Recommand app " + recommandAppItem.getAppName() + " not exist, create new one");
                recommandAppItem.setPosition(i);
				AppItemBSSave save = new AppItemBSSave(context);
				save.setCatalogItem(recommandAppItem);
				save.syncExecute();

			}
		}

        // reorder the position of saved app
        List<AppItem> orderIds = new ArrayList<AppItem>();
        // Saved apps not in the recommend list are placed after the recommend apps, keeping the
        // order they were loaded in.
        for (AppItem savedAppItem : savedApps) {
            boolean oldRecommandPosition = true;

            for (AppItem recommandAppItem : recommendApps) {
                if (savedAppItem.getAppId().equals(recommandAppItem.getAppId())) {
                    oldRecommandPosition = false;
                }
            }
            if (oldRecommandPosition){
                orderIds.add(savedAppItem);
            }
        }
        // reorder
        for (int i=0;i<orderIds.size();i++){
            AppItem reorderAppItem = orderIds.get(i);
            // For example, with 3 recommend apps and 2 other saved apps, the other apps get
            // positions 3 and 4.
            reorderAppItem.setPosition(recommendApps.size() + i);
            AppItemBSSave save = new AppItemBSSave(context);
            save.setCatalogItem(reorderAppItem);
            save.syncExecute();
        }
	}
}
