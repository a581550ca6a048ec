/*
 * Requests the news albums of one column: setId stores the column id, getURL gives the album
 * endpoint from Config, and addParam puts the id into mainParam under "id".
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 根据栏目id获取新闻图片专栏的service
 */

public class NetEaseNewsAlbumRSGetById extends HSJSONRemoteService {

    private String id;

    @Override
    protected String getURL() {
        return Config.URL_NET_EASE_GET_NEWS_ALBUMS;
    }

    @Override
    protected void addParam() throws JSONException {
        // With org.json, putting a null value removes the key, so if setId was never called the
        // request has no "id" entry.
        mainParam.put("id", id);
    }

    public void setId(String id) {
        this.id = id;
    }

}
