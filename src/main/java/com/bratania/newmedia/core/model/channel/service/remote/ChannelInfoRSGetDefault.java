/*
 * Calls the endpoint in Config.URL_TABLE_TOP_NEWS_CATEGORY through the JSON remote service base
 * class; addParam is left empty, so this class adds no parameters.
 */
package com.bratania.newmedia.core.model.channel.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取默认频道
 *
 */
public class ChannelInfoRSGetDefault extends HSJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_TABLE_TOP_NEWS_CATEGORY;
    }

}
