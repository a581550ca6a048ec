/*
 * Holds the display name of one choice. TemplateSelectField creates one for each comma-separated
 * piece of propvalue.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 单选、多选、下拉列表的一个选项
 */
public class TemplateSelectFieldOption implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
