/*
 * Builds a search over paper news. The fields start with defaults and each setter replaces one of
 * them; addParam sends all four, and getURL gives the paper-search endpoint from Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class PaperNewsSearchRSGetter extends HSJSONRemoteService {

    /**
     * With no setters called, the request searches for "" with a page of "20" items and both
     * markers at "0". Every key therefore has a non-null value and is always present in the
     * request.
     */
    String keyword = "";
    String pageItem = "20";
    String startItem = "0";
    String endItem = "0";

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("keywords", keyword);
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        mainParam.put("pageitem", pageItem);
    }

    @Override
    protected String getURL() {
        return Config.URL_SEARCH_PAPER_NEWS;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageItem(String pageItem) {
        this.pageItem = pageItem;
    }

    public void setStartItem(String startItem) {
        this.startItem = startItem;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

}
