/*
 * Sends the same request as WeiboRSGetSpecies: the same URL, resultversion from the constructor
 * argument, and the token from the current user.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSGetSpeciesByServer extends HSJSONRemoteService {

    private String token;

    private int resultValue;

    public WeiboRSGetSpeciesByServer(int result) {
        super();
        resultValue = result;
        // Token is read at construction. If getCurrentUser returns null here, the constructor
        // fails with a NullPointerException.
        this.token = NMApplicationContext.getInstance().getCurrentUser()
                .getToken();

    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("resultversion", resultValue);
        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {

        return Config.URL_GET_WEIBO_SPECIES;
    }

}
