/*
 * Sends the given introduction text under the key "introduce" to the change-introduction endpoint.
 * Unlike the nickname and avatar services, it adds no token to extendParam.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSChangeIntroduction extends HSJSONRemoteService {
    
    private String introduce;
    
    public UserRSChangeIntroduction(String introduce) {
        super();
        this.introduce = introduce;
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("introduce", introduce);
    }

    @Override
    protected String getURL() {
        return Config.URL_CHANGE_INTRODUCE;
    }
    
}
