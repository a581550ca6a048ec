/*
 * Sends a JSON request to Config.URL_WEATHER, adds no parameters, and runs the inherited execution
 * unchanged.
 */
package com.bratania.newmedia.core.model.weather.service.remote;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeatherRSGetAll extends HSJSONRemoteService {
    /**
     * Only delegates to super.onExecute(), so the result and any RemoteServiceException come
     * straight from the base class.
     */
    @Override
    public Object onExecute() throws RemoteServiceException {
        return super.onExecute();
    }

    @Override
    protected void addParam() throws JSONException {

    }

    /**
     * Made public here, so code outside the class hierarchy can read the weather URL.
     */
    @Override
    public String getURL() {
        return Config.URL_WEATHER;
    }

}
