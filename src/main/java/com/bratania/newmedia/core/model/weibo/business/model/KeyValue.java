/*
 * Pairs a property id with its value, both as strings. RequestSearchParams keeps lists of these
 * for filters and for extra sort orders.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

/**
 * 搜索条件或排序的一项: 属性 id 和它的值
 */
public class KeyValue {

    private String propId;

    private String propValue;

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getPropValue() {
        return propValue;
    }

    public void setPropValue(String propValue) {
        this.propValue = propValue;
    }
}
