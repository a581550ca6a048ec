/*
 * Posts text together with a picture through TAPI for one user and reduces the JSON reply to a
 * status string. syncExecute loads the user's OAuthV2 and passes picPath unchanged to addPic,
 * closing the connection in a finally block. It reads "msg" from the reply and returns "ok" when
 * it equals "ok", and otherwise the "certification_expired" resource string.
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

public class TencRSShareTextAndPic extends WeiboRemoteService {

    private Context c;

    private String content;
    private String user;
    private String picPath;

    public TencRSShareTextAndPic(Context c, String content, String picPath,
                                 String user) {

        this.c = c;
        this.content = content;
        this.picPath = picPath;
        this.user = user;
    }

    @Override
    public Object syncExecute() throws Exception {

        TAPI tAPI = new TAPI("2.a");
        OAuthV2 oauth = OAuthV2.getInstance(c, user);
        String response;
        try {
            // The picture goes as a path, so picPath must name a readable file on the device by
            // the time this runs.
            response = tAPI.addPic(oauth, "json", content, "127.0.0.1",
                    picPath);
            LogUtil.debug("tenc shareImage response is " + response);
        } finally {
            // Runs whether or not addPic throws, so the connection is released on every path.
            tAPI.shutdownConnection();
        }

        JSONObject weiboUserInfo = new JSONObject(response);

        String message;
        // Reading "msg" throws JSONException if the reply lacks it, and the exception then leaves
        // syncExecute.
        String isShareOk = weiboUserInfo.getString("msg");
        LogUtil.debug("get tencShare image result msg is " + isShareOk);

        if (isShareOk.equals("ok")) {
            message = "ok";
        } else {
            Log.d("response:", response);
            // Whatever errcode holds, message ends up as "certification_expired"; a missing
            // errcode throws JSONException.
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
