/*
 * Logs in by sending the user name and password to the login endpoint to obtain a token. It is the
 * only service here that turns on the base class's encoded and decoded flags. It sets them in the
 * constructor, so they are on before any request is built.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import android.content.Context;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

public class UserRSRequestToken extends HSJSONRemoteService {
    private User currentUser ;
    private Context context;
    
    /**
     * 该类的作用是用户登陆时用来申请Token
     * @param user 用户对象 包括手机号、密码......
     * @param context 应用的上下文
     */
    public UserRSRequestToken(User user, Context context) {
        super();
        this.currentUser = user;
        this.context = context;
        this.setEncoded(true);
        this.setDecoded(true);
    }
    
    
    @Override
    protected void addParam() throws JSONException {  
        mainParam.put("username", currentUser.getUserName());//---->输入的手机号
        mainParam.put("password", currentUser.getPassword());//---->输入的密码
    }

    @Override
    public String getURL() {
        return Config.URL_LOGIN_USER;
    }

}
