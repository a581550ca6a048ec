/*
 * Requests weibo templates from a fixed URL. addParam adds nothing, so the request carries only
 * what the base service adds itself.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSGetTemplateByServer extends HSJSONRemoteService {

    public WeiboRSGetTemplateByServer() {
        super();
    }

    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_GET_WEIBO_TEMPLATE;
    }

}
