/*
 * An Expand subtype that holds one AppItem, which stays null until setAppItem is called.
 */
package com.bratania.newmedia.core.model.publication;

import com.bratania.newmedia.core.model.app.AppItem;

/**
 * 对应于应用的AppItem<br>
 */
public class AppExpand extends Expand {

    AppItem appItem;

    public AppItem getAppItem() {
        return appItem;
    }

    public void setAppItem(AppItem appItem) {
        this.appItem = appItem;
    }
}
