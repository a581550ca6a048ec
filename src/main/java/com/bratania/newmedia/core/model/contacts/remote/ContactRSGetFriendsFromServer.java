/*
 * Requests the current user's friend list one page at a time. page and count go into the main
 * parameters, and the login token goes into the extended parameters; the token is read from the
 * current user each time the parameters are built.
 */
package com.bratania.newmedia.core.model.contacts.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * @Description: 从HSB上分页获取好友
 */
public class ContactRSGetFriendsFromServer extends HSJSONRemoteService {

    private int uid;
    private int page;
    private int count;
    private int startItem;
    private int endItem;
    private int nickName;

    public ContactRSGetFriendsFromServer(int page, int count) {
        this.page = page;
        this.count = count;
    }

    @Override
    protected void addParam() throws JSONException {
        // getToken is called directly on the result of getCurrentUser, so a current user must
        // exist when the request is assembled.
        String token = NMApplicationContext.getInstance()
                .getCurrentUser().getToken();
        // page is sent unchanged as startitem; no offset is computed from page and count here.
        mainParam.put("startitem", page);
        mainParam.put("pageitem", count);
        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_WEIBO_FRIEND_LIST;
    }

}
