/*
 * Adds a single url to Expand, stored without validation.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 网址扩展
 */
public class LinkExpand extends Expand {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
