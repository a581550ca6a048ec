/*
 * Sends the account credentials for binding to the user-binding endpoint. The constructor captures
 * token, secret, type, muid and nickname. addParam then copies them into mainParam under keys of
 * the same names, and getURL supplies Config.URL_USER_BINDING_WEIBO as the target.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSTokenUpload extends HSJSONRemoteService {

    private String token, secret, type, muid, nickname;

    public WeiboRSTokenUpload(String token, String secret, String type,
            String muid, String nickname) {
        super();
        this.token = token;
        this.secret = secret;
        this.type = type;
        this.muid = muid;
        this.nickname = nickname;
    }

    @Override
    protected void addParam() throws JSONException {

        // Each value goes out as given; a null argument from the constructor is passed to put
        // unchanged.
        mainParam.put("token", token);
        mainParam.put("secret", secret);
        mainParam.put("type", type);
        mainParam.put("muid", muid);
        mainParam.put("nickname", nickname);
    }

    @Override
    protected String getURL() {
        return Config.URL_USER_BINDING_WEIBO;
    }

}
