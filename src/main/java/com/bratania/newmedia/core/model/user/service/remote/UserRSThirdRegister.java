/*
 * Builds the third-party registration request. addParam copies the six fields into the main
 * parameters under the server's key names, and getURL selects the third-party register address
 * from Config. Every setter should be called before the request is built, because addParam reads
 * the fields at that moment.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 第三方帐号注册: registers a new account with a phone number (checked by its SMS code) and
 * password, bound to the third-party account uid on platform type.
 */
public class UserRSThirdRegister extends HSJSONRemoteService {

    private String number;

    private String password;

    private String verifyCode;

    private String uid;

    private String nickname;

    private String type;

    @Override
    protected void addParam() throws JSONException {
        // The phone number becomes the username of the new account.
        mainParam.put("username", number);
        mainParam.put("password", password);
        mainParam.put("smscode", verifyCode);
        // The third-party uid is sent under accountid, the same key UserTokenBySnsRSGet uses when
        // logging in with that account.
        mainParam.put("accountid", uid);
        mainParam.put("nickname", nickname);
        // type is passed through as given; this class does not map platform names.
        mainParam.put("type", type);
    }

    @Override
    protected String getURL() {
        return Config.URL_THIRD_REGISTER;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(String type) {
        this.type = type;
    }

}
