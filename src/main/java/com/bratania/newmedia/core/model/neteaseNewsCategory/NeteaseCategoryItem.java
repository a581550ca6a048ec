package com.bratania.newmedia.core.model.neteaseNewsCategory;

import java.io.Serializable;

/**
 * The category a news item belongs to (category_id, category_name of the news JSON).
 * Serializable because it travels with the cached news.
 */
public class NeteaseCategoryItem implements Serializable {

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
