/*
 * Stores the recommended weibo app id under "weibo_app_id" in "default_recommand_app.dat", which
 * AppBSGetSavedRecommendWeiboAppId reads back; set the id before executing.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

public class AppBSSaveRecommendWeiboAppId extends BizService {

    public AppBSSaveRecommendWeiboAppId(Context context) {
        super(context);
    }
    
    private String appId;

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(
                "default_recommand_app.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("weibo_app_id", appId);
        // Synchronous commit whose result is ignored; a null id clears the key rather than storing
        // a value.
        edit.commit();
        return true;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
