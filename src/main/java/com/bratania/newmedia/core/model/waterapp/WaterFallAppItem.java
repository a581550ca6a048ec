/*
 * Serializable record of an item's title, image URL and image width and height.
 */
package com.bratania.newmedia.core.model.waterapp;

import java.io.Serializable;

public class WaterFallAppItem implements Serializable {

    public String title;
    
    public String imgURL;
    
    public int imgwidth;
    
    public int imgheight;
}
