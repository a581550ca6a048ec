/*
 * Reads the recommended publication app id from the private preference file
 * "default_recommand_app.dat", which AppBSSaveRecommendPublicationAppId writes, and returns null
 * when nothing is stored under "publication_app_id".
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

public class AppBSGetSavedRecommendPublicationboAppId extends BizService {

    public AppBSGetSavedRecommendPublicationboAppId(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(
                "default_recommand_app.dat", Context.MODE_PRIVATE);
        String appId = preferences.getString("publication_app_id", null);
        return appId;
    }
    
}
