/*
 * Builds the JSON parameters for a newspaper-list search sent to Config.URL_SEARCH_PAPER_LIST.
 * addParam fills the inherited mainParam and getURL names the endpoint. The three constructors
 * differ only in which optional filters they set: search text, or order and category. Any filter
 * not given stays an empty string and is still sent, and the page size is fixed at 15.
 */
package com.bratania.newmedia.core.model.publication.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 读取报纸列表
 */
public class PaperListRSSearch extends HSJSONRemoteService {

    private String appid;

    private int datetype;

    private String dateValue;

    /**
     * The empty-string defaults mean the order, category and search keys are always present in the
     * request, even when the chosen constructor leaves them unset.
     */
    private String order = "";

    private String category = "";

    private String search = "";

    public PaperListRSSearch(String appid, int datetype, String dateValue) {
        this.appid = appid;
        this.datetype = datetype;
        this.dateValue = dateValue;
    }

    public PaperListRSSearch(String appid, int datetype, String dateValue,
            String search) {
        this.appid = appid;
        this.datetype = datetype;
        this.dateValue = dateValue;
        this.search = search;
    }

    public PaperListRSSearch(String appid, int datetype, String dateValue,
            String order, String category) {
        this.appid = appid;
        this.datetype = datetype;
        this.dateValue = dateValue;
        this.order = order;
        this.category = category;
    }

    @Override
    protected void addParam() throws JSONException {
        // The "" + concatenation sends appid, datetype and dateValue as strings; a null appid or
        // dateValue becomes the text "null".
        mainParam.put("appid", "" + appid);
        mainParam.put("datetype", "" + datetype);
        mainParam.put("datevalue", "" + dateValue);
        mainParam.put("num", "15");
        // zt comes from the application's current resource type and is put as a number, unlike the
        // string-valued keys above.
        int zt = NMApplicationContext.getInstance().getResourceType();
        mainParam.put("zt", zt);
        mainParam.put("order", order);
        mainParam.put("category", category);
        mainParam.put("search", search);
    }

    @Override
    public String getURL() {
        return Config.URL_SEARCH_PAPER_LIST;
    }
}
