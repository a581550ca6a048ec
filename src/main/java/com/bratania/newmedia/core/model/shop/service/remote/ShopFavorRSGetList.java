/*
 * Fetches a page of favorited merchants: the end item and page size set through the setters go
 * into mainParam with the same fixed type code used when adding and removing favorites.
 */
package com.bratania.newmedia.core.model.shop.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取商家收藏列表
 *
 * @access public
 */

public class ShopFavorRSGetList extends HSJSONRemoteService {

    private String type = "2";

    // 结束ID
    private String endItem;
    // 每页条目数
    private int pageItem;

    @Override
    protected void addParam() throws JSONException {
        // Always empty; only the end item and the page size select the page.
        mainParam.put("startitem", "");
        mainParam.put("enditem", endItem);
        mainParam.put("type", type);
        mainParam.put("pageitem", pageItem);
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_SHOP_FAVOR;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

    public void setPageItem(int pageItem) {
        this.pageItem = pageItem;
    }

}
