/*
 * Requests the province list. addParam adds nothing, so the request carries no parameters of its
 * own.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSGetAreaProvince extends HSJSONRemoteService {
    
    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_PROVINCE_INFO;
    }

}
