/*
 * Holds one advertisement's display and navigation data: a title, a vertical and a horizontal
 * image URL, a size, a weight, an open type and its possible targets (a URL, a content id, a Page
 * or an AppItem). AdBSGetAll fills instances through the setters from each entry of the server's
 * ad list. The storage-path getters derive a local cache file name from an image URL. The static
 * helper builds the query suffix sent with ad requests. The class is Serializable so an ad can be
 * serialized along with the queue that holds it.
 */
package com.bratania.newmedia.core.model.ad;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.DescPassUtils;
import com.bratania.newmedia.core.util.DeviceUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements Serializable {

    /**
     * Known values for openType; AdBSGetAll stores the server's open_type number as it is, so
     * other numbers can also appear, including 0 when the field is absent.
     */
    public static final int OPEN_TYPE_LINK = 1;

    public static final int OPEN_TYPE_APP = 2;

    public static final int OPEN_TYPE_PUBLICATION = 3;

    private String title;

    /**
     * 图片地址的url
     */
    private String verticalImageURL;

    private String horizontalImageURL;
    
    /**
     * AdBSGetAll fills width and height from the server's v_width and v_height, so they describe
     * the vertical image, and they are 0 when those fields are missing.
     */
    private int width;
    
    private int height; 

    /**
     * 广告的权重
     */
    private int weight;

    /**
     * 打开方式
     */
    private int openType;

    /**
     * 链接的跳转url
     */
    private String targetUrl;

    /**
     * When filled by AdBSGetAll this is never null, because optString supplies a default for a
     * missing content_id.
     */
    private String contentId;

    /**
     * AdBSGetAll never sets this, so it stays null unless another caller assigns a Page.
     */
    private Page page;

    /**
     * Set only when the ad's app object is present and not empty; otherwise it stays null and no
     * login rule is registered for the ad.
     */
    private AppItem appItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AppItem getAppItem() {
        return appItem;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setAppItem(AppItem appItem) {
        this.appItem = appItem;
    }

    public String getVerticalImageURL() {
        return verticalImageURL;
    }

    public void setVerticalImageURL(String verticalImageURL) {
        this.verticalImageURL = verticalImageURL;
    }

    public String getHorizontalImageURL() {
        return horizontalImageURL;
    }

    public void setHorizontalImageURL(String horizontalImageURL) {
        this.horizontalImageURL = horizontalImageURL;
    }

    /**
     * Names the cache file after the URL's String.hashCode, so the same URL always maps to the
     * same file; for example, a URL whose hashCode is -42 gives PATH_CACHE_IMAGES + "/-42.pic".
     * The URL must be non-null, or a NullPointerException is thrown.
     */
    public String getHorizontalImageStoragePath() {
        return Config.PATH_CACHE_IMAGES + "/" + horizontalImageURL.hashCode() + ".pic";
    }
    
    /**
     * Uses the same hash-based naming as the horizontal path, so the two images get separate files
     * whenever their URLs hash differently.
     */
    public String getVerticalImageStoragePath() {
        return Config.PATH_CACHE_IMAGES + "/" + verticalImageURL.hashCode() + ".pic";
    }
    
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getOpenType() {
        return openType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Builds the "&param=<encoded>" suffix for ad requests. The JSON has the shape
     * {"main":{appversion,identify},"extend":{version,terminal,token[,cityid]}} and is passed
     * through DescPassUtils.encode. If a JSONException is thrown, it returns "&param=" with an
     * empty value rather than failing.
     */
    public static String getURLAppendParam(Context applicationContext) {
        // The token key is always written, as an empty string when no user is logged in, so the
        // extend object keeps the same keys in both cases. The cityid key is added only when
        // Config.APP equals "wj".
        String result = "";

        try {
            JSONObject param = new JSONObject();
            JSONObject extendParams = new JSONObject();
            JSONObject mainParams = new JSONObject();

            extendParams.put("version", Config.API_VERSION);
            extendParams.put("terminal", Config.TERMINAL_TYPE);

            User user = NMApplicationContext.getInstance().getCurrentUser();
            if (user != null) {
                extendParams.put("token", user.getToken());
            } else {
                extendParams.put("token", "");
            }
            
            if(Config.APP.equals("wj")){
                extendParams.put("cityid", NMApplicationContext.getInstance().getCityId());
            }

            mainParams.put("appversion", Config.APP_VERSION);
            mainParams.put("identify", DeviceUtil.getDeviceId(applicationContext));

            param.put("main", mainParams);
            param.put("extend", extendParams);

            String sourceString = param.toString();
            String desString = DescPassUtils.encode(sourceString);

            result = "&param=" + desString;
        } catch (JSONException e) {
            LogUtil.error("Get ad url param fault", e);
            result = "&param=";
        }

        return result;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
