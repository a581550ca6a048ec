/*
 * Request for the ad endpoint that sends no parameters: addParam leaves mainParam untouched and
 * getURL returns the ad URL.
 */
package com.bratania.yellowpage.model.ad.remote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

public class AdRsGet extends WJJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {
        // 不需要参数
    }

    @Override
    protected String getURL() {
        return Config.URL_AD;
    }
}
