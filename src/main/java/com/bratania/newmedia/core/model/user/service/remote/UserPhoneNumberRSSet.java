package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 绑定手机号: sets the phone number (checked by its SMS code) and password of the account a
 * third-party login created. That account is not the current user yet, so its token is set
 * explicitly with setToken.
 */
public class UserPhoneNumberRSSet extends HSJSONRemoteService {

    private String number;

    private String password;

    private String verifyCode;

    private String token;

    @Override
    protected void addParam() throws JSONException {
        extendParam.put("token", token);
        mainParam.put("username", number);
        mainParam.put("password", password);
        mainParam.put("smscode", verifyCode);
    }

    @Override
    protected String getURL() {
        return Config.URL_SET_NUMBER;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
