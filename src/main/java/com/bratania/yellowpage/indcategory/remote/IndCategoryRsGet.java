/*
 * Requests the industry categories under one parent id. addParam puts the id into the JSON main
 * parameters, and getURL sends the call to the life-industry address read from Config.
 */
package com.bratania.yellowpage.indcategory.remote;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.io.IOException;

import org.json.JSONException;

public class IndCategoryRsGet extends WJJSONRemoteService {
    private Context context;

    private String parentId;

    private IndustryCategory industryCategory;

    public IndCategoryRsGet(Context context, String parentId) {
        this.context = context;
        this.parentId = parentId;
    }

    @Override
    protected void addParam() throws JSONException {
        try {
            // Config.init runs again before each request so the URL and API fields are filled. If
            // it throws IOException, the error is logged and parentId is not added, because the
            // put shares the try block.
            Config.init(context);
            mainParam.put("parentId", parentId);
        } catch (IOException e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    @Override
    protected String getURL() {
        // Returns the static value as Config.init last set it; it is null if init has never
        // finished.
        return Config.URL_LIFE_INDUSTRY;
    }
}
