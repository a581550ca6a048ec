package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 第三方帐号登录: asks a token for the account the user has on a third-party platform (type).
 * The reply is the user's data, as for password login.
 */
public class UserTokenBySnsRSGet extends HSJSONRemoteService {

    private String accountId;

    private String nickName;

    private String type;

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("accountid", accountId);
        mainParam.put("nickname", nickName);
        mainParam.put("type", type);
    }

    @Override
    protected String getURL() {
        return Config.URL_LOGIN_BY_SNS_ACCOUNT;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
