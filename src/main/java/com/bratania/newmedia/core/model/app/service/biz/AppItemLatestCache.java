package com.bratania.newmedia.core.model.app.service.biz;

import com.bratania.newmedia.core.model.app.AppItem;

import java.io.Serializable;
import java.util.List;

/**
 * The app list cached in app.dat with its server version. Written and read with Java
 * serialization by AppItemBSSaveLatestCache and AppItemBSLoadLatestCache.
 */
public class AppItemLatestCache implements Serializable {

    private int version;

    private List<AppItem> appItems;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<AppItem> getAppItems() {
        return appItems;
    }

    public void setAppItems(List<AppItem> appItems) {
        this.appItems = appItems;
    }

}
