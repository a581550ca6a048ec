package com.bratania.newmedia.core.model.tabletopButton;

import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategory;

import java.io.Serializable;

/**
 * One entry of the table-top menu. type 1 and 4 carry a news category, 2 an app, 3 a link url.
 * Serializable because the menu list is cached to disk.
 */
public class TableNewsCategory implements Serializable {

    private int type;

    private String name;

    private String url;

    private NeteaseCategory category;

    private AppItem app;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NeteaseCategory getCategory() {
        return category;
    }

    public void setCategory(NeteaseCategory category) {
        this.category = category;
    }

    public AppItem getApp() {
        return app;
    }

    public void setApp(AppItem app) {
        this.app = app;
    }

}
