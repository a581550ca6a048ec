/*
 * Asks the server for the category list. It sends the caller's resultversion in the main
 * parameters and the current user's token in the extended parameters.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSGetSpecies extends HSJSONRemoteService {

    private int resultversion;

    private String token;

    public WeiboRSGetSpecies(int resultversion) {
        super();
        this.resultversion = resultversion;
        // The token is captured once, at construction. A current user must exist when the object
        // is built, and a later change of user is not seen by this instance.
        this.token = NMApplicationContext.getInstance().getCurrentUser()
                .getToken();
    }

    @Override
    protected void addParam() throws JSONException {

        mainParam.put("resultversion", resultversion);

        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_WEIBO_SPECIES;
    }

}
