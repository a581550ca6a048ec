/*
 * Requests one page of comments for a merchant: callers set the merchant id, end item and page
 * size through the setters, and addParam copies them into mainParam for the URL that getURL
 * returns.
 */
package com.bratania.newmedia.core.model.shop.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取指定商家的评论列表<br>
 * <p/>
 *
 * @access public
 */
public class ShopCommentRSGetList extends HSJSONRemoteService {

    // 后台商家id
    private String bussinessId;
    // 结束条目
    private String endItem;
    // 分页条目
    private int pageItem;

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("businessid", bussinessId);
        // The start item is always sent empty, so only the end item and the page size select the
        // page.
        mainParam.put("startitem", "");
        mainParam.put("enditem", endItem);
        mainParam.put("pageitem", pageItem);
    }

    @Override
    protected String getURL() {

        return Config.URL_GET_SHOP_COMMENT;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

    public void setPageItem(int pageItem) {
        this.pageItem = pageItem;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

}
