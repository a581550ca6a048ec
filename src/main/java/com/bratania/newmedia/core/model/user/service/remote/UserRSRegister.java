/*
 * Registers a user with the password, user name, second name, channel, a fixed source of "4" and
 * the SMS code. Most values come from the User object given to the constructor; the channel is
 * optional and is set only through setChannelCode.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

/**
 * 该类为用户注册时ui界面需要返回给用户的几个参数，具体参数含义请与服务端对接
 * 
 */
public class UserRSRegister extends HSJSONRemoteService {
    private User currentUser;
    /**
     * Stays null unless setChannelCode is called before addParam runs; in that case null is passed
     * for "channel".
     */
    private String channelCode;
    private String SMSCode;
    
    /**
     * 构造函数
     * @param currentUser 应用录入的用户对象
     * @param SMSCode 短信验证码
     */
    public UserRSRegister(User currentUser, String SMSCode) {
        super();
        this.currentUser = currentUser;
        this.SMSCode = SMSCode;
    }
    
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("password", currentUser.getPassword());
        mainParam.put("username", currentUser.getUserName());// ---->输入的注册手机号
        mainParam.put("nickname", currentUser.getSecondName());// 输入的名称
        mainParam.put("channel", channelCode);
        mainParam.put("source", "4");
        mainParam.put("smscode", SMSCode);
    }
    
    @Override
    public String getURL() {
        return Config.URL_USER_REGISTER;
    }
}
