/*
 * Fetches weibo entries from the relative remote service for a wid and a uid. Each onExecute call
 * builds a new remote request from the stored ids, runs it synchronously, and returns a
 * BusinessWeiboInfoList holding the response pageitem and the entries WeiBoJsonResolve parses from
 * the full response text.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetRelative;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessWeiboBSGetRelative extends BizService {

    private String wid;
    private String uid;

    /**
     * Both ids are only stored here; nothing is sent until onExecute.
     */
    public BusinessWeiboBSGetRelative(Context ctx, String wid, String uid) {
        super(ctx);
        this.wid = wid;
        this.uid = uid;
    }

    @Override
    protected Object onExecute() throws Exception {
        BusinessWeiboRSGetRelative businessWeiboRSGetRelative = new BusinessWeiboRSGetRelative(wid, uid);
        JSONObject resultJsonObject = (JSONObject) businessWeiboRSGetRelative.syncExecute();
        BusinessWeiboInfoList businessWeiboInfoList = new BusinessWeiboInfoList();
        // An absent pageitem becomes an empty string through optString.
        businessWeiboInfoList.setPageItem(resultJsonObject.optString("pageitem"));
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(resultJsonObject.toString());
        businessWeiboInfoList.setBusinessWeiboInfo(businessWeiboInfos);
        return businessWeiboInfoList;
    }

}
