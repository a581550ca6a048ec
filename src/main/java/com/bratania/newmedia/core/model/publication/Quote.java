package com.bratania.newmedia.core.model.publication;

/**
 * 引用资源: 页面中只写了 refquote, url 在 quotes 节点中给出
 */
public class Quote extends Resource {

    /**
     * paper xml 中 refquote 指向的 quote id
     */
    private String refId;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
