/*
 * Carries a product's server id as a string on top of the inherited Expand fields, with a plain
 * getter and setter.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 商品扩展
 */
public class ProductExpand extends Expand {

    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
