/*
 * Requests the cities of one province by sending its id as "provinceid". It sits between
 * UserRSGetAreaProvince, which takes no input, and UserRSGetAreaZoon, which takes a city id.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSGetAreaCity extends HSJSONRemoteService {
    private String provinceId;
    
    public UserRSGetAreaCity(String provinceId) {
        super();
        this.provinceId = provinceId;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("provinceid", provinceId);
    }

    @Override
    protected String getURL() {
        return Config.URL_CITY_INFO;
    }

}
