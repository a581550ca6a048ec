/*
 * Asks the configured official-account user-list URL for its data and adds no request parameters
 * of its own.
 */
package com.bratania.newmedia.core.model.officalAccount.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class OfficalItemRSGetAll extends HSJSONRemoteService {

    /**
     * Left empty because this request needs no parameters beyond any the base service adds.
     */
    @Override
    protected void addParam() throws JSONException {

    }

    @Override
    protected String getURL() {
        return Config.URL_OFFICAL_ACCOUNT_USER_LIST;
    }

}
