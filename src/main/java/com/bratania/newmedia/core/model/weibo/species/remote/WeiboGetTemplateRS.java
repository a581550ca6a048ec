/*
 * Remote request for one category's detail. It posts the given id as its only main parameter to
 * the category-detail URL, and WeiboGetTemplateBS runs it and parses the reply.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboGetTemplateRS extends HSJSONRemoteService {
    String id;

    public WeiboGetTemplateRS(String id) {
        super();
        this.id = id;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("id", id);
    }

    @Override
    protected String getURL() {
        return Config.URL_WEIBO_CATEGORY_DETAL;
    }

}
