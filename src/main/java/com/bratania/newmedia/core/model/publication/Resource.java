/*
 * Describes one downloadable item of a newspaper issue: its source address, the path where the
 * client keeps it, and a type code. It is Serializable, so all three plain fields are written
 * together. Quote extends it and reuses url to hold a resource code.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 报纸中需要下载的一个资源, 如页面图片、页面xml、剪辑图片
 */
public class Resource implements Serializable {

    /**
     * 资源地址, 引用资源时为资源编码
     */
    private String url;

    /**
     * 资源在客户端的存储路径
     */
    private String path;

    /**
     * 1: 图片资源, 2: xml 资源
     */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    /**
     * The type value is not checked, so a number other than 1 or 2 is stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }
}
