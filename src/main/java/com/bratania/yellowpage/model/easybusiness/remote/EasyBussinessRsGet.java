/*
 * Remote request whose getURL returns Config.URL_PUSH_BUSSINESS and whose addParam adds no
 * parameters of its own.
 */
package com.bratania.yellowpage.model.easybusiness.remote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

public class EasyBussinessRsGet extends WJJSONRemoteService {

    @Override
    protected String getURL() {
        return Config.URL_PUSH_BUSSINESS;
    }

    @Override
    protected void addParam() throws JSONException {
    }

}
