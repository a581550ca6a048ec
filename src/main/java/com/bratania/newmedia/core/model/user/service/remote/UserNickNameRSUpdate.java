/*
 * Sends a new nickname in mainParam and the current user's token in extendParam to the nickname
 * update endpoint.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserNickNameRSUpdate extends HSJSONRemoteService {
    private String token;
    private String nickName;
    
    private static final String version = "1.1";
    private static final String terminal = "1";
    
    public UserNickNameRSUpdate(String nickName) {
        super();
        this.nickName = nickName;
        
        // The token is read at construction rather than in addParam, so a current user must exist
        // when the object is created. Otherwise the chained call throws NullPointerException.
        token = NMApplicationContext.getInstance()
                .getCurrentUser().getToken();
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("nickname", nickName);
        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_UPDATE_NICK_NAME;
    }
    
}
