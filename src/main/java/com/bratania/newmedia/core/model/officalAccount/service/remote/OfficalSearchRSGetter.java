/*
 * Searches official accounts by keyword, with paging values sent as strings. Each setter only
 * overrides a default, and addParam always sends all four values.
 */
package com.bratania.newmedia.core.model.officalAccount.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class OfficalSearchRSGetter extends HSJSONRemoteService {

    /**
     * The defaults are an empty keyword, a page size of 20, and start and end items of 0. They are
     * used for any value whose setter is never called.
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
        return Config.URL_SEARCH_OFFICAL_ACCOUNT;
    }

    /**
     * Values are stored as given, with no check of format or range.
     */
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
