/*
 * Builds a request that deletes one news item. The id is fixed when the object is constructed,
 * sent as "content_id", and getURL gives the delete endpoint from Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class NewsRSDelete extends HSJSONRemoteService {

    private String id;

    public NewsRSDelete(String id) {
        this.id = id;
    }

    @Override
    protected void addParam() throws JSONException {
        // The server key is "content_id", not "id".
        mainParam.put("content_id", id);
    }


    @Override
    protected String getURL() {
        return Config.URL_NEWS_DELETE;
    }


}
