package com.bratania.newmedia.core.model.neteaseNewsCategory;

import java.io.Serializable;

/**
 * A news category (id and name) of the category menus. Serializable because category queues
 * holding it are cached to disk.
 */
public class NeteaseCategory implements Serializable {

    private int categoryId;

    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
