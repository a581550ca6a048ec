/*
 * Fetches the user's configuration as one JSON object, with "apps" and "menus" each holding "sys"
 * and "more" arrays. Both app arrays are parsed, and both menu arrays are parsed into a freshly
 * emptied channel table. The combined app list is kept in the UserConfig singleton. The "more"
 * apps go into the latest cache under version 1, and the "sys" apps replace the added-app database
 * records. Results reach callers only through these stores, since the method returns null.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemBSDeleteAllAdded;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSSave;
import com.bratania.newmedia.core.model.app.service.remote.UserConfigRSGetAll;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBDeleteAll;
import com.bratania.newmedia.core.model.system.UserConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户配置的所有信息业务服务
 */
public class UserConfigBSGetAll extends BizService {

    public UserConfigBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        // 请求查询用户配置信息
        UserConfigRSGetAll service = new UserConfigRSGetAll();
        service.setNeedDecode(false);

        JSONObject JO = (JSONObject) service.syncExecute();

        // optJSONObject gives null for a missing key, so the lines after it rely on both "apps"
        // and "menus" being present.
        JSONObject appsJO = JO.optJSONObject("apps");
        JSONArray sysAppsJsonOver = appsJO.optJSONArray("sys");
        JSONArray moreAppsJsonOver = appsJO.optJSONArray("more");

        JSONObject menusJO = JO.optJSONObject("menus");
        JSONArray sysMenusJsonOver = menusJO.optJSONArray("sys");
        JSONArray moreMenusJsonOver = menusJO.optJSONArray("more");

        LogUtil.debug("user_config sysCatalogItems size : " + sysMenusJsonOver);
        LogUtil.debug("user_config moreCatalogItems size : " + moreMenusJsonOver);

        // //////////////////////////////////////栏目解析//////////////////////////////////////////////
        AppJsonResolve a_jsonResolve = new AppJsonResolve();
        // Each parse call also adds login rules and saves the rule pool, so the pool is saved once
        // after "sys" and again after "more".
        ArrayList<AppItem> sysCatalogItems = a_jsonResolve.JSONResolve(context, sysAppsJsonOver, true);

        ArrayList<AppItem> moreCatalogItems = a_jsonResolve.JSONResolve(context, moreAppsJsonOver, false);

        LogUtil.debug("user_config sysCatalogItems size : " + sysCatalogItems.size());
        LogUtil.debug("user_config moreCatalogItems size : " + moreCatalogItems.size());

        // /////////////////////////////////////频道菜单解析///////////////////////////////////////////
        // 先清空频道表，再重新保存解析结果
        ChannelInfoDBDeleteAll delAll = new ChannelInfoDBDeleteAll();
        // The table must be emptied before parsing, because MenusJsonResolve saves each channel as
        // it goes; the lists it returns are not kept here.
        delAll.syncExecute();

        MenusJsonResolve menusJsonResolve = new MenusJsonResolve();
        menusJsonResolve.JSONResolve(sysMenusJsonOver, true);

        menusJsonResolve.JSONResolve(moreMenusJsonOver, false);

        // ////////////////////////////////////数据更新保存数据/////////////////////////////////////////

        UserConfig.instance().cachedAppItems = new ArrayList<AppItem>();
        UserConfig.instance().cachedAppItems.addAll(moreCatalogItems);
        UserConfig.instance().cachedAppItems.addAll(sysCatalogItems);
        // ///////////////////////////栏目更新保存数据////////////////////////////////////
        AppItemBSSaveLatestCache cacheService = new AppItemBSSaveLatestCache(context);
        AppItemLatestCache appItemLatestCache = new AppItemLatestCache();
        // Only the "more" list goes into the latest cache, tagged with the fixed version 1.
        appItemLatestCache.setVersion(1);
        appItemLatestCache.setAppItems(moreCatalogItems);
        cacheService.setAppItemLatestCache(appItemLatestCache);
        cacheService.syncExecute();

        // Added-app records are cleared first, then each "sys" item is saved with its own service
        // call, in list order.
        AppItemBSDeleteAllAdded deleteAll = new AppItemBSDeleteAllAdded();
        deleteAll.syncExecute();
        for (int i = 0; i < sysCatalogItems.size(); i++) {
            AppItemDBSSave save = new AppItemDBSSave();
            save.setCatalogItem(sysCatalogItems.get(i));
            save.syncExecute();
        }

        // The result is always null.
        return null;
    }

}
