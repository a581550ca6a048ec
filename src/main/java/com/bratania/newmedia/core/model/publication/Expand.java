/*
 * Base of EmailExpand, LinkExpand, MapExpand, MessageExpand and NewsExpand. Those subtypes inherit
 * this back-reference to the area and the description text.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 点击区域后可以打开的扩展内容, 如新闻, 电话, 短信, 应用
 */
public class Expand implements Serializable {

    /**
     * 该扩展所属的区域
     */
    private Area area;

    /**
     * 扩展的说明文字
     */
    private String description;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
