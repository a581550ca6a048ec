/*
 * One first-level menu entry with the names of its second-level entries. Both start usable:
 * parentName is null and the child list is empty until set.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联动菜单的一个一级选项和它的二级选项
 */
public class TemplateMenuFieldOption implements Serializable {

    /**
     * 一级菜单名称
     */
    private String parentName;

    /**
     * 二级菜单名称
     */
    private ArrayList<String> childName = new ArrayList<String>();

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Returns the live list, so callers may add children directly.
     */
    public ArrayList<String> getChildName() {
        return childName;
    }

    /**
     * Replaces the list; TemplateMenuField passes a fresh list for each option.
     */
    public void setChildName(ArrayList<String> childName) {
        this.childName = childName;
    }
}
