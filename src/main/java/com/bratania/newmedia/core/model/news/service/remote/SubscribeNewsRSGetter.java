/*
 * Fetches the latest news of one subscription account. The account id and the paging markers come
 * from the setters, addParam writes them into mainParam, and getURL gives the endpoint from
 * Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取公众帐号的最新信息
 */
public class SubscribeNewsRSGetter extends HSJSONRemoteService {
    /**
     * The account id is sent under "userid", not under a subscription key.
     */
    String subId;
    String endItem;
    String startItem;
    String pageItem;

    @Override
    protected void addParam() throws JSONException {
        // Fields start as null, and a null field's key is dropped from the request, so an unset
        // subId sends no "userid".
        mainParam.put("userid", subId);
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        mainParam.put("pageitem", pageItem);
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setStartItem(String startItem) {
        this.startItem = startItem;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

    public void setPageItem(String pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_OFFICAL_NEWS;
    }

}
