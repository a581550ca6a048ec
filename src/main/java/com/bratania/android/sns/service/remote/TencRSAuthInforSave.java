/*
 * Stores a Tenc sign-in result for one user in private SharedPreferences so that later calls can
 * read it back. The constructor only keeps the values. syncExecute writes them to the file named
 * "Tenc_OAuthV2" plus the user, sets the "is_oauth" flag, and adds the app key, secret and
 * callback URL taken from string resources.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.ResUtil;

public class TencRSAuthInforSave extends WeiboRemoteService {

    private Context context;
    private String accessToken;
    private String user;
    private String openid;
    private String nickName;
    private String expiresIn;

    /**
     * @category 保存腾讯
     */
    public TencRSAuthInforSave(Context context, String accessToken,
                               String user, String openid, String nickName, String expiresIn) {
        this.context = context;
        this.accessToken = accessToken;
        this.user = user;
        this.openid = openid;
        this.nickName = nickName;
        this.expiresIn = expiresIn;

    }

    @Override
    public Object syncExecute() throws Exception {

        // The file name ends with the user value, so each account keeps its own set of keys and
        // saving one user never overwrites another.
        SharedPreferences.Editor tencEditor = context.getSharedPreferences("Tenc_OAuthV2" + user, Context.MODE_PRIVATE).edit();
        tencEditor.putBoolean("is_oauth", true);
        tencEditor.putString("accessToken", accessToken);
        tencEditor.putString("expiresIn", expiresIn);
        tencEditor.putString("openid", openid);
        tencEditor.putString("username", nickName);
        tencEditor.putString("tenc_key", ResUtil.getString(context, "sns_tencent_weibo_app_key"));
        tencEditor.putString("tenc_secret", ResUtil.getString(context, "sns_tencent_weibo_app_secret"));
        tencEditor.putString("tenc_redirect_url", ResUtil.getString(context, "sns_tencent_weibo_app_call_back_url"));
        // commit writes the values before it returns, so they can be read as soon as syncExecute
        // finishes.
        tencEditor.commit();

        return true;
    }

}
