/*
 * Submits a city id under "cityid" to the change-city endpoint. UserRSGetAreaZoon uses the same
 * key, but against a different URL.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSChangeLocation extends HSJSONRemoteService {
    
    private String id;
    
    public UserRSChangeLocation(String id) {
        super();
        this.id = id;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("cityid", id);
    }

    @Override
    protected String getURL() {
        return Config.URL_CHANGE_CITY_INFO;
    }

}
