/*
 * Fetches the profile of the account behind a given OAuthV2 and returns it as an SNSUser holding
 * only the nickname and avatar URL. The UserAPI connection is shut in finally before any parsing,
 * so a parse failure never leaves it open.
 */
package com.bratania.android.sns.service.remote;

import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.sdk.tenc.UserAPI;
import com.bratania.android.sns.service.WeiboRemoteService;

import org.json.JSONObject;

public class TencWeiboUserInfoRSGet extends WeiboRemoteService {

    private OAuthV2 oauth;

    public TencWeiboUserInfoRSGet(OAuthV2 oauth) {
        this.oauth = oauth;
    }

    @Override
    public Object syncExecute() throws Exception {

        UserAPI userAPI = new UserAPI("2.a");
        String response;
        try {
            response = userAPI.info(oauth, "json");
        } finally {
            userAPI.shutdownConnection();
        }
        JSONObject weiboUserInfo = new JSONObject(response);
        // "data" is read as a string and then parsed as its own object; a missing field throws
        // JSONException.
        String data = weiboUserInfo.getString("data");

        JSONObject dataJsonObject = new JSONObject(data);

        String nickName = dataJsonObject.getString("nick");
        // "/100" is appended to the head value as returned, so a head of "X" is stored as "X/100".
        String headUrl = dataJsonObject.getString("head") + "/100";

        SNSUser snsUser = new SNSUser();
        snsUser.setUserName(nickName);
        snsUser.setHeadUrl(headUrl);

        return snsUser;
    }

}
