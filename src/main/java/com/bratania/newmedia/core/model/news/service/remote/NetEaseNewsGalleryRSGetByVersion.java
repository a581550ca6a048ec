/*
 * Builds a gallery-news request. The setters store a result version and two optional ids, addParam
 * turns them into mainParam keys, and getURL gives the gallery endpoint from Config. The setters
 * must run before addParam builds the parameters.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class NetEaseNewsGalleryRSGetByVersion extends HSJSONRemoteService {

    private int newsListResultVersion;

    private String mFromAppExpend;
    private String cateid;

    public void setResultVersion(int resultVersion) {
        newsListResultVersion = resultVersion;
    }
    /**
     * Despite its name, this value is sent as "siteId", not "categoryId"; setcateid supplies
     * "categoryId".
     */
    public void setCategoryId(String appExpend) {
        mFromAppExpend = appExpend;
    }
    public void setcateid(String id) {
        cateid = id;
    }


    @Override
    protected void addParam() throws JSONException {
        // Always sent, even if setResultVersion was never called; an unset version goes out as 0.
        mainParam.put("resultversion", newsListResultVersion);
        // Null or empty ids are left out, so a call with only setcateid("5") sends resultversion
        // and categoryId but no siteId.
        if(mFromAppExpend != null && mFromAppExpend.length() > 0){
            mainParam.put("siteId", mFromAppExpend);
        }
        if(cateid != null && cateid.length() > 0){
            mainParam.put("categoryId", cateid);
        }
    }

    @Override
    protected String getURL() {
        return Config.URL_NET_EASE_TABLE_NEWS_GALLERY;
    }

}
