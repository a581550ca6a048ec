/*
 * Builds a keyword search request whose paging window is set through setters before the request
 * runs. addParam sends the four fields under the lowercase keys the endpoint expects, and getURL
 * points to Config.URL_SEARCH_WEIBO.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboSearchRSGetter extends HSJSONRemoteService{

    /**
     * The defaults give an empty keyword, a page size of "20" and start and end items of "0".
     * These apply when the matching setter is never called.
     */
    String keyword = "";
    String pageItem = "20";
    String startItem = "0";
    String endItem = "0";
    
    
    @Override
    protected void addParam() throws JSONException {

        // Paging values are strings and are not checked, so a caller can send any text as a
        // number.
        mainParam.put("keywords", keyword);
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        mainParam.put("pageitem", pageItem);
       
    }

    @Override
    protected String getURL() {
        
        return Config.URL_SEARCH_WEIBO;    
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
