/*
 * Sends a JSON request to Config.URL_GET_SERVER_CONFIG and adds no request parameters of its own.
 */
package com.bratania.newmedia.core.model.weather.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class DateRSGetFromService extends HSJSONRemoteService {

    /**
     * Left empty, so this service puts no fields of its own into the request.
     */
    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_GET_SERVER_CONFIG;
    }

}
