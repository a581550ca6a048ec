/*
 * Describes the request for a page of business weibo. Callers use the setters to give the
 * application id, an upper or lower id bound and a page size. addParam copies all four into
 * mainParam for the list endpoint.
 */
package com.bratania.newmedia.core.model.weibo.business.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 商家微博列表
 */
public class BusinessWeiboRSGetWeiboInfo extends HSJSONRemoteService {

    private String appId; // 应用路由号
    private String maxId; // 从该ID开始（含）向前查询
    private String minId; // 从该ID开始（含）向后查询
    private String pageItem; // 要求返回首尾数量

    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public String getPageItem() {
        return pageItem;
    }

    public void setPageItem(String pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    protected void addParam() throws JSONException {
        // Fields that were never set stay null, and org.json's put drops a key whose value is
        // null, so only the bounds that were set reach the request.
        mainParam.put("appid", appId);
        mainParam.put("maxid", maxId);
        mainParam.put("minid", minId);
        mainParam.put("pageitem", pageItem);
    }

    @Override
    protected String getURL() {
        return Config.URL_BUSINESS_WEIBO_GET_INFO;
    }
}
