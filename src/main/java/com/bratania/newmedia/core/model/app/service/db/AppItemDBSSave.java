/*
 * Saves the AppItem given through setCatalogItem, keyed on app_id. When a row with that app_id
 * exists, the listed fields are copied onto the stored row and it is updated in place, keeping its
 * own primary key. Otherwise the item is inserted, or updated by its own id. The result is always
 * true, and failures surface only as exceptions.
 */
package com.bratania.newmedia.core.model.app.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;

import java.util.List;

/**
 * 将内容存储到数据库
 * 
 * 
 */
public class AppItemDBSSave extends DBService {

    private AppItem catalogItem;

    @Override
    protected Object onExecute() throws Exception {

        Dao<AppItem, Integer> catalogItemDao = NMApplicationContext
                .getInstance().getDatabaseHelper().getCatalogItemDao();

        List<AppItem> appItemList = catalogItemDao.queryForEq(
                "app_id", catalogItem.getAppId());

        // Only the first match is updated; any further rows with the same app_id stay unchanged.
        if (appItemList.size() > 0) {

            AppItem existApp = appItemList.get(0);

            existApp.setPosition(catalogItem.getPosition());
            existApp.setDelete(catalogItem.isDelete());
            existApp.setExpendParam(catalogItem.getExpendParam());

            existApp.setIcon(catalogItem.getIcon());
            existApp.setNodeType(catalogItem.getNodeType());
            existApp.setAddType(catalogItem.getAddType());
            existApp.setAppDetail(catalogItem.getAppDetail());
            existApp.setAppName(catalogItem.getAppName());
            existApp.setBanner(catalogItem.getBanner());
            existApp.setImageQuality(catalogItem.getImageQuality());
            existApp.setRefId(catalogItem.getRefId());
            existApp.setWebStyle(catalogItem.getWebStyle());
            existApp.setWebMode(catalogItem.getWebMode());
            existApp.setTopUrl(catalogItem.getTopUrl());
            existApp.setTopTitle(catalogItem.getTopTitle());
            existApp.setTopImg(catalogItem.getTopImg());

            // Fields not copied above keep their stored values, so the row's identity survives the
            // update.
            catalogItemDao.update(existApp);
        } else {

            // createOrUpdate decides by the item's id: it inserts when no row has that id and
            // updates otherwise.
            catalogItemDao.createOrUpdate(catalogItem);
        }

        return true;
    }

    public AppItem getCatalogItem() {
        return catalogItem;
    }

    public void setCatalogItem(AppItem catalogItem) {
        this.catalogItem = catalogItem;
    }

}
