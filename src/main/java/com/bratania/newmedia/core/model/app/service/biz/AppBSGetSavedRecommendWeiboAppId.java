/*
 * Reads the recommended weibo app id from the private preference file "default_recommand_app.dat",
 * as written by AppBSSaveRecommendWeiboAppId, and returns null if "weibo_app_id" was never stored.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

public class AppBSGetSavedRecommendWeiboAppId extends BizService {

    public AppBSGetSavedRecommendWeiboAppId(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(
                "default_recommand_app.dat", Context.MODE_PRIVATE);
        String appId = preferences.getString("weibo_app_id", null);
        return appId;
    }
    
}
