/*
 * Holds the address to open, taken from expandparam, on top of AppExpand's fields.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * URL 应用, 地址来自 expandparam
 */
public class URLAppExpand extends AppExpand {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
