/*
 * Requests the user configuration from Config.URL_USER_CONFIG without adding any parameters of its
 * own.
 */
package com.bratania.newmedia.core.model.app.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserConfigRSGetAll extends HSJSONRemoteService  {

    public UserConfigRSGetAll() {

    }

    /**
     * The body is left empty, so neither main nor extended parameters are added.
     */
    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {

        return Config.URL_USER_CONFIG;
    }

}
