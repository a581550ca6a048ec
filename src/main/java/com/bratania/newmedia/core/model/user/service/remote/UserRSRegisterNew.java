/*
 * Registers a user from plain strings instead of a User object. It sends a codeidentity value in
 * place of the SMS code and a source of "2" rather than "4", to the same register URL as
 * UserRSRegister.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSRegisterNew extends HSJSONRemoteService {
    private String userName;
    private String nickName;
    private String passWord;
    private String channelCode;
    /**
     * The same for every instance, since no setter or constructor argument changes it.
     */
    private String source = "2";
    private String codeidentity; //verification info.
    
    public UserRSRegisterNew(String codeidentity, String userNmae, String nickName,
            String passWord) {
        super();
        this.userName = userNmae;
        this.nickName = nickName;
        this.passWord = passWord;
        this.codeidentity = codeidentity;
    }
    
    /**
     * Must run before addParam for "channel" to get a value; otherwise null is put.
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("codeidentity", codeidentity);
        mainParam.put("username", userName);
        mainParam.put("password", passWord);
        mainParam.put("nickname", nickName);
        mainParam.put("source", source);
        mainParam.put("channel", channelCode);
    }
    
    @Override
    protected String getURL() {
        return Config.URL_USER_REGISTER;
    }
    
}
