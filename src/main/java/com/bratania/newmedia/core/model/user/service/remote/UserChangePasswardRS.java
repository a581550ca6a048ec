/*
 * Builds a request to the reset-password endpoint with type "1", the user id, and both the old and
 * new password, all fixed at construction. Other services post to the same URL and differ only in
 * the type value and in which fields they fill.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserChangePasswardRS extends HSJSONRemoteService {
    private String userId;
    private String oldPassword;
    private String newPassword;
    
    public UserChangePasswardRS(String userID, String oldPassword, String newPassword) {
        super();
        this.userId = userID;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", "1");
        mainParam.put("userid", userId);
        mainParam.put("oldpassword", oldPassword);
        mainParam.put("newpassword", newPassword);
    }

    @Override
    protected String getURL() {
        return Config.URL_RESET_PASSWORD;
    }
    
}
