/*
 * Serializable model of a desktop floating button: a type code, an image URL and a local image
 * path derived from the type. Each pressed-state type equals its normal type plus 10; for example,
 * TYPE_HOME 1 becomes TYPE_HOME_PRESS 11.
 */
package com.bratania.newmedia.core.model.tabletopButton;

import com.bratania.newmedia.core.common.Config;

import java.io.Serializable;

/**
 * 桌面悬浮按钮
 * 
 */
public class TabletopButton implements Serializable {

	/** 刷新 */
	public static final int TYPE_RELASH = 0;
	
	/** 首页 */
	public static final int TYPE_HOME = 1;
	
	/** 微博 */
	public static final int TYPE_WEIBO = 2;
	
	/** 朋友 */
	public static final int TYPE_FRIEND = 3;
	
	/** 短信分享 */
	public static final int TYPE_MESSAGE = 4;
	
	/** 设置 */
	public static final int TYPE_SETTING = 5;
	
	/** 刷新_按下 */
	public static final int TYPE_RELASH_PRESS = 10;
	
	/** 首页_按下 */
	public static final int TYPE_HOME_PRESS = 11;
	
	/** 微博_按下 */
	public static final int TYPE_WEIBO_PRESS = 12;
	
	/** 朋友_按下 */
	public static final int TYPE_FRIEND_PRESS = 13;
	
	/** 短信分享_按下 */
	public static final int TYPE_MESSAGE_PRESS = 14;
	
	/** 设置_按下 */
	public static final int TYPE_SETTING_PRESS = 15;
	
	
	/**
	 * Holds one of the TYPE_ constants and also names the button's local image file.
	 */
	private int type;

    /** 图片地址 */
    private String imageURL;

    private String imageStoragePath;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getImageStoragePath() {
        // Built from type on each call, with no separator added; type 12 gives
        // PATH_TABLETOPBTN_TEMP + "12.pic".
        return Config.PATH_TABLETOPBTN_TEMP + type + ".pic";
    }

}
