/*
 * Fetches the search conditions available for one application; the constructor's appid is the only
 * parameter addParam puts into mainParam, and getURL points at the search-condition endpoint.
 */
package com.bratania.newmedia.core.model.weibo.business.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 商家微博 微博搜索条件
 */
public class BusinessWeiboRSGetSearchCondition extends HSJSONRemoteService {
    private String appId;

    public BusinessWeiboRSGetSearchCondition(String appId) {
        this.appId = appId;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("appid", appId);
    }

    @Override
    protected String getURL() {
        return Config.URL_BUSINESS_WEIBO_SEARCH_CONDITION;
    }
}
