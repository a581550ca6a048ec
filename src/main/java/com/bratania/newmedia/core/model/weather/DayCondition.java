/*
 * Carries one day's forecast as strings, Serializable so that the list of days is stored along
 * with the city's cached weather.
 */
package com.bratania.newmedia.core.model.weather;

import java.io.Serializable;

/**
 * 某天的天气预报: week day, low and high temperature, icon and condition. Serializable because the
 * city weathers are cached to disk.
 */
public class DayCondition implements Serializable {

    private String week;

    /**
     * low and high are text, not numbers, and comparing them as strings puts "10" before "9", so
     * parse them before any ordering.
     */
    private String low;

    private String high;

    private String iconUrl;

    private String condition;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

}
