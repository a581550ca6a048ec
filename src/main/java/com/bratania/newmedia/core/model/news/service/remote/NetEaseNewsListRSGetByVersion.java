/*
 * Builds a paged news-list request. The setters store a result version, page size and end marker,
 * addParam writes these with a start marker into mainParam, and getURL gives the list endpoint
 * from Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class NetEaseNewsListRSGetByVersion extends HSJSONRemoteService {

    /**
     * No setter exists, so "startitem" is always sent as "".
     */
    private String startItem = "";
    private String endItem = "";
    /**
     * pageItem and newsListResultVersion default to 0 when their setters are not called.
     */
    private int pageItem;
    private int newsListResultVersion;

    public void setResultVersion(int resultVersion) {
        newsListResultVersion = resultVersion;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

    public void setPageItem(int pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("resultversion", newsListResultVersion);
        // The defaults of "" for both markers mean these keys are present in every request, unlike
        // null fields, which org.json would drop.
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        mainParam.put("pageitem", pageItem);
    }

    @Override
    protected String getURL() {
        return Config.URL_NET_EASE_TABLE_NEWS_LIST;
    }

}
