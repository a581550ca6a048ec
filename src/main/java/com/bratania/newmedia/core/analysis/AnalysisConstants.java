/*
 * Fixed codes for usage analysis: entry codes, network kinds, app types, channel, catalog and
 * hot-item types as strings, and carrier ids as ints.
 */
package com.bratania.newmedia.core.analysis;

public class AnalysisConstants {
    
    //应用使用上传的入口代码
    public static final String WEATHER_APPCODE = "400001";
    /**
     * Entry codes are strings, so compare them with equals rather than ==.
     */
    public static final String WEIBO_APPCODE = "200001";
    public static final String PAPERINFO_APPCODE = "100001";
    
    //联网类型
    public final static String NETWORK_3G = "1";
    public final static String NETWORK_WIFI = "2";    
    public final static String NO_NETWORK = "0"; 
    
    //应用类型编号
    public static final String APPUSE_APPTYPE_PAPER = "1";
    /**
     * Values repeat across groups, such as "2" for Weibo app use, the catalog add type and the
     * product hot type, so a code has meaning only together with its group.
     */
    public static final String APPUSE_APPTYPE_WEIBO = "2";
    public static final String APPUSE_APPTYPE_CMS = "3";
    public static final String APPUSE_APPTYPE_WEATHER = "4";
    public static final String APPUSE_APPTYPE_URL = "5";
    public static final String APPUSE_APPTYPE_BUSINESS_WEIBO = "6";
    
  //应用类型编号
    public static final String   APP_TYPE_NEWS = "7";
    /**
     * These numbers continue after the six app-use types and run from 7 to 12.
     */
    public static final String   APP_TYPE_CAPTION = "8";
    public static final String   APP_TYPE_GOSSIP = "9";
    public static final String   APP_TYPE_MOVEMENT = "10";
    public static final String   APP_TYPE_SUBSCRIBE = "11";
    public static final String   APP_TYPE_PUBLICATIONS = "12";
    
    
    /**
     * 通道类型
     */
    public static final String CHANNEL_TYPE = "10000";

    /**
     * 目录添加类型
     */
    public static final String CATALOG_ADDTYPE = "2";

    /**
     * 热点类型
     */
    public static final String HOT_TYPE_PRODUCT = "2";
    /**
     * Hot types are listed out of order but cover 1 to 8 without gaps.
     */
    public static final String HOT_TYPE_NEWS = "1";
    public static final String HOT_TYPE_SMS = "4";
    public static final String HOT_TYPE_CALL = "3";
    public static final String HOT_TYPE_URL = "6";
    public static final String HOT_TYPE_MAIL = "5";
    
    public static final String HOT_TYPE_MAP = "7";
    
    public static final String HOT_TYPE_PROFILE = "8";
    
    /**
     * 运营商
     */
    public final static int UNKNOW_NETWORK = 0;
    /**
     * Carrier ids are ints, unlike the string codes above, with 0 for an unknown carrier.
     */
    public final static int CHINA_TELECOM = 1;
    public final static int CHINA_MOBILE = 2;
    public final static int CHINA_UNICOM = 3;
}
