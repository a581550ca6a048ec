/*
 * Requests all menus from the Config.URL_GET_ALL_MENUS endpoint through the JSON remote service
 * base class, adding no request parameters of its own.
 */
package com.bratania.newmedia.core.model.channel.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 得到所有频道对象
 * 
 */
public class ChannelInfoRSGetAll extends HSJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_GET_ALL_MENUS;
    }

}
