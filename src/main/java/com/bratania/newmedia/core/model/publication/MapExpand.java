/*
 * Adds a place name and its coordinates to what it inherits from Expand.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 地图扩展
 */
public class MapExpand extends Expand {

    /**
     * Both coordinates default to 0 until their setters are called.
     */
    private float lat;

    private float lon;

    private String name;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
