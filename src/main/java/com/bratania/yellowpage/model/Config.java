/*
 * Holds app-wide settings in static fields that init fills from the raw properties resource
 * "yp_config". init loads the properties and chooses a cache root: external storage when it is
 * mounted, internal storage otherwise. It then builds each service URL by joining the server base
 * with a configured path, and creates the system and icon cache directories. Every field is null
 * until init runs, and each call to init overwrites all of them.
 */
package com.bratania.yellowpage.model;

import android.content.Context;
import android.os.Environment;

import com.bratania.android.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {

    /**
     * The raw properties as last loaded; each init replaces this with a new object.
     */
    public static Properties props;

    /** 系统缓存路径 */
    public static String PATH_SYSTEM_CACHE;

    /** 栏目图片、商户图片缓存目录 */
    public static String PATH_CACHE_ICON;

    public static String URL_LIFE_INDUSTRY;

    public static String URL_SEARCH;

    /** 下列url地址来自配置文件 */
    public static String API_VERSION; // 手机版本

    public static String TERMINAL_TYPE; // 系统终端

    public static String URL_API_SERVER;

    public static String URL_AD;

    public static String URL_CITY_LIST;

    public static String URL_CONTENT_LIST;

    public static String URL_PUSH_BUSSINESS;

    public static String URL_CITY_CONTENT;

    /** 黄页 */
    public static String URL_LFECATEGORY_LIST;

    /** 黄页 商家新闻 */
    public static String URL_YELLOWPAGE_NEWS_LIST;

    /** 黄页 广场 */
    public static String URL_YELLOWPAGE_AD_LIST;

    /**
     * GOOGLE MAP KEY
     */
    public static String GOOGLE_MAP_KEY;

    /**
     * 获取城市活动
     */
    public static String URL_GET_ACTIVITY;

    /**
     * 初始化
     */
    public static void init(Context context) throws IOException {

        // -----------------加载配置文件-----------------//
        int configRawId = ResUtil.getRawId(context, "yp_config");
        // The finally block closes the stream even when load fails. An IOException from either
        // step propagates to the caller before any field below is set.
        InputStream inStream = context.getResources().openRawResource(configRawId);
        props = new Properties();
        try {
            props.load(inStream);
        } finally {
            inStream.close();
        }

        // -------------------配置缓存目录-------------------//
        if (isSDCardEnable()) {
            // The cache root is "/system" under the chosen cache directory. The mkdirs call below
            // creates it and any missing parents, and leaves an existing directory alone.
            PATH_SYSTEM_CACHE = context.getExternalCacheDir().getAbsolutePath() + "/system";

        } else {
            PATH_SYSTEM_CACHE = context.getCacheDir().getAbsolutePath() + "/system";
        }
        File cache = new File(PATH_SYSTEM_CACHE);
        cache.mkdirs();

        // ------------------构造URL地址-------------------//
        API_VERSION = props.getProperty("api_version").trim();
        // Every key read here must be present. getProperty returns null for a missing key, and
        // trim then throws NullPointerException, which stops init partway.
        TERMINAL_TYPE = props.getProperty("terminal_type").trim();

        URL_API_SERVER = props.getProperty("url_api_server").trim();

        // Base and path are joined with no separator. With url_api_server "S/" and url_get_ad
        // "ad.do" the result is "S/ad.do", so one of the two values must carry the slash.
        URL_AD = URL_API_SERVER + props.getProperty("url_get_ad").trim();
        URL_CITY_LIST = URL_API_SERVER + props.getProperty("url_get_city").trim();
        URL_CONTENT_LIST = URL_API_SERVER + props.getProperty("url_get_content").trim();
        URL_PUSH_BUSSINESS = URL_API_SERVER + props.getProperty("url_get_push_bussiness").trim();
        // This reads the same key as URL_CONTENT_LIST, so the two fields always hold the same
        // string.
        URL_CITY_CONTENT = URL_API_SERVER + props.getProperty("url_get_content").trim();
        URL_LFECATEGORY_LIST = URL_API_SERVER + props.getProperty("url_get_lifecategory").trim();
        URL_YELLOWPAGE_NEWS_LIST = URL_API_SERVER + props.getProperty("url_get_bussiness_news").trim();
        URL_YELLOWPAGE_AD_LIST = URL_API_SERVER + props.getProperty("url_get_bussiness_ad").trim();
        URL_LIFE_INDUSTRY = URL_API_SERVER + props.getProperty("url_get_lifeindustry").trim();
        URL_SEARCH = URL_API_SERVER + props.getProperty("url_search").trim();

        URL_GET_ACTIVITY = URL_API_SERVER + props.getProperty("url_get_activity").trim();

        GOOGLE_MAP_KEY = props.getProperty("google_map_key").trim();

        // --------------------配置栏目图片目录----------------//
        PATH_CACHE_ICON = PATH_SYSTEM_CACHE + "/images/yp_icon/";
        // The icon path ends in "/", so a file name appended to it points inside this directory.
        File icon = new File(PATH_CACHE_ICON);
        if (!icon.exists()) {
            icon.mkdirs();
        }
    }

    private static boolean isSDCardEnable() {
        // Only MEDIA_MOUNTED counts as usable; read-only or absent media fall back to internal
        // storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
