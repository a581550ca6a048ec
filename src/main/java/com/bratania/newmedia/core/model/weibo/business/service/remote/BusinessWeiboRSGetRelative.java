/*
 * Requests weibo related to a given one: the weibo id and user id fixed at construction are the
 * two parameters addParam writes into mainParam, which is sent to the related-recommendation
 * endpoint from Config.
 */
package com.bratania.newmedia.core.model.weibo.business.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 商家微博 关联推荐
 */
public class BusinessWeiboRSGetRelative extends HSJSONRemoteService {
    private String wid;
    private String uid;

    public BusinessWeiboRSGetRelative(String wid, String uid) {
        this.wid = wid;
        this.uid = uid;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("wid", wid);
        mainParam.put("uid", uid);
    }

    @Override
    protected String getURL() {
        return Config.URL_BUSINESS_WEIBO_GET_RELATIVE;
    }

}
