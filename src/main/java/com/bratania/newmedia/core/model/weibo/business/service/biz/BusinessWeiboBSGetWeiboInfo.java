/*
 * Fetches a page of weibo entries for an appId, sent with maxId, minId and pageItem. Callers set
 * these through the setters after construction and before execution; onExecute copies them into a
 * new remote request, runs it synchronously, and returns the response pageitem with the entries
 * WeiBoJsonResolve parses from the full response text in a BusinessWeiboInfoList.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetWeiboInfo;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessWeiboBSGetWeiboInfo extends BizService {
    private String appId;
    private String maxId;
    private String pageItem;
    private String minId;

    /**
     * Leaves every request field null; any field not set before onExecute is passed to the remote
     * request as null.
     */
    public BusinessWeiboBSGetWeiboInfo(Context ctx
            ) {
        super(ctx);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public String getPageItem() {
        return pageItem;
    }

    public void setPageItem(String pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new request per call means the setters can change the query between runs of the same
        // service.
        BusinessWeiboRSGetWeiboInfo businessWeiboRSGetWeiboInfo = new BusinessWeiboRSGetWeiboInfo();
        businessWeiboRSGetWeiboInfo.setAppId(appId);
        businessWeiboRSGetWeiboInfo.setMaxId(maxId);
        businessWeiboRSGetWeiboInfo.setMinId(minId);
        businessWeiboRSGetWeiboInfo.setPageItem(pageItem);
        JSONObject resultJsonObject = (JSONObject) businessWeiboRSGetWeiboInfo.syncExecute();
        BusinessWeiboInfoList businessWeiboInfoList = new BusinessWeiboInfoList();

        // The returned pageitem comes from the response, separate from the pageItem field sent in
        // the request.
        businessWeiboInfoList.setPageItem(resultJsonObject.optString("pageitem"));
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(resultJsonObject.toString());
        businessWeiboInfoList.setBusinessWeiboInfo(businessWeiboInfos);
        return businessWeiboInfoList;
    }
}
