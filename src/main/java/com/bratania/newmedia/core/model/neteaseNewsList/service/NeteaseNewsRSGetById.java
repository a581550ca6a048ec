/*
 * Defines the remote request for one page of a category's news list. addParam fills mainParam with
 * the category id, the start and end item bounds, and a fixed page size, plus appid only when one
 * is set. getURL names the endpoint.
 */
package com.bratania.newmedia.core.model.neteaseNewsList.service;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 根据分类ID获取分类的新闻列表
 * 
 */
public class NeteaseNewsRSGetById extends HSJSONRemoteService {

    private String categoryId;
    private String appId;
    private String startItem;
    private String endItem;
    public NeteaseNewsRSGetById(String categoryId, String appId) {
        this.categoryId = categoryId;
        this.appId = appId;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("category_id", categoryId);
        // org.json's put removes the key when the value is null, so unset bounds are not sent at
        // all.
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        // The page size is always 20 and is sent as a string.
        mainParam.put("pageitem", "20");
        
        // Without an appId, the request carries no "appid" key.
        if (appId != null) {
            mainParam.put("appid", appId);
        }
    }

    @Override
    protected String getURL() {
        return Config.URL_NET_EASE_GET_CATEGORY_LIST;
    }
    
    
    
    public String getStartItem() {
        return startItem;
    }

    public void setStartItem(String startItem) {
        this.startItem = startItem;
    }

    public String getEndItem() {
        return endItem;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }
}
