/*
 * Posts a text message through TAPI for one user and turns the JSON reply into a status string.
 * syncExecute loads that user's OAuthV2, calls add, and shuts the connection in a finally block.
 * It returns "ok" when the reply's "msg" is "ok" and otherwise the "certification_expired"
 * resource string.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.util.Log;

import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.sdk.tenc.TAPI;
import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

import org.json.JSONObject;

public class TencRSShareText extends WeiboRemoteService {

    private Context c;
    private String content;
    private String user;

    /**
     * 分享微博
     */
    public TencRSShareText(Context c, String content, String user) {
        super();
        this.c = c;
        this.content = content;
        this.user = user;
    }

    @Override
    public Object syncExecute() throws Exception {

        OAuthV2 oauth = OAuthV2.getInstance(c, user);
        TAPI tAPI = new TAPI("2.a");
        String response;
        try {
            // Asking for "json" makes the reply parseable below; if add throws, the exception
            // leaves syncExecute once the finally block has run.
            response = tAPI.add(oauth, "json", content, "127.0.0.1");
            LogUtil.debug("tenc response is" + response);
        } finally {
            // Runs on every path, including when add throws, so the connection is always released.
            tAPI.shutdownConnection();
        }

        String message;
        JSONObject weiboUserInfo = new JSONObject(response);
        // getString throws JSONException when "msg" is absent, so such a reply makes syncExecute
        // throw instead of returning a message.
        if (weiboUserInfo.getString("msg").equals("ok")) {
            message = "ok";
        } else {
            Log.d("response:", response);
            // Every errcode value ends in the same "certification_expired" message; a reply with
            // no errcode throws JSONException here.
            String error = weiboUserInfo.getString("errcode");
            if (error.equals("36")) {
                ResUtil.getString(c, "certification_expired");
            }
            if (error.equals("37")) {
                message = ResUtil.getString(c, "certification_expired");
            } else {
                message = ResUtil.getString(c, "certification_expired");
            }
        }

        return message;

    }
}
