/*
 * One status shown under a category of sent posts. It holds a display name, a numeric value and a
 * colour string, all set from outside.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 已发微博分类下的一种状态
 */
public class WeiboCategoryStatus implements Serializable {

    private String name;

    /**
     * Defaults to 0 until set; no range is enforced.
     */
    private int value;

    /**
     * 显示颜色, 如 "r,g,b"
     */
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
