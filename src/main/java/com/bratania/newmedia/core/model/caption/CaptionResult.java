package com.bratania.newmedia.core.model.caption;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of gallery captions with the category name. Serializable because it is written whole
 * to the per-app captions cache.
 */
public class CaptionResult implements Serializable {

    private String categoryName;

    private ArrayList<Caption> captions = new ArrayList<Caption>();

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<Caption> getCaptions() {
        return captions;
    }

    public void addCaption(Caption caption) {
        captions.add(caption);
    }

}
