/*
 * Requests the areas inside one city by sending its id as "cityid" to the area endpoint. It is the
 * narrowest of the three area queries in this package, after province and city.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSGetAreaZoon extends HSJSONRemoteService {
    private String cityId;
    
    public UserRSGetAreaZoon(String cityId) {
        super();
        this.cityId = cityId;
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("cityid", cityId);
    }
    
    @Override
    protected String getURL() {
        return Config.URL_AREA_INFO;
    }
    
}
