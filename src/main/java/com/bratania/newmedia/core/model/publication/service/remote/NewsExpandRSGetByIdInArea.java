/*
 * Requests the details of one news item within a newspaper area. addParam puts the news id and
 * area id into the main parameters as newsid and areaid, and getURL points the request at the
 * news-detail address from Config.
 */
package com.bratania.newmedia.core.model.publication.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 读取报纸区域中某条新闻的详细信息
 */
public class NewsExpandRSGetByIdInArea extends HSJSONRemoteService {

    private String serverId;

    private String areaId;

    @Override
    protected void addParam() throws JSONException {
        // Both ids are sent as strings exactly as they were set, and neither is checked here.
        mainParam.put("newsid", serverId);
        mainParam.put("areaid", areaId);
    }

    @Override
    public String getURL() {
        return Config.URL_GET_NEWS_DETAIL;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
