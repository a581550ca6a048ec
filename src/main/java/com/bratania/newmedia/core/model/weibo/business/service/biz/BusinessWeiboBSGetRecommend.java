/*
 * Fetches weibo entries for an appId from the recommend remote service. Each onExecute call builds
 * a fresh remote request, runs it synchronously, logs the raw JSON, then packs the pageitem string
 * and the entries WeiBoJsonResolve parses from the full response text into a
 * BusinessWeiboInfoList.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetRecommend;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessWeiboBSGetRecommend extends BizService {

    private String appId;

    public BusinessWeiboBSGetRecommend(Context ctx, String appId) {
        super(ctx);
        this.appId = appId;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new request per call means only appId carries state between runs.
        BusinessWeiboRSGetRecommend businessWeiboRSGetRecommend = new BusinessWeiboRSGetRecommend(appId);
        JSONObject resultJsonObject = (JSONObject) businessWeiboRSGetRecommend.syncExecute();
        LogUtil.debug("resultJsonObject===" + resultJsonObject);
        BusinessWeiboInfoList businessWeiboInfoList = new BusinessWeiboInfoList();
        businessWeiboInfoList.setPageItem(resultJsonObject.optString("pageitem"));
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        // The resolver receives the entire response serialized back to text, not just an entry
        // array, so it finds the entries itself.
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(resultJsonObject.toString());
        businessWeiboInfoList.setBusinessWeiboInfo(businessWeiboInfos);
        return businessWeiboInfoList;
    }

}
