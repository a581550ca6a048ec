/*
 * Fetches a page of weibo entries for a uid, sent with typeId, type, order and endItem. The
 * constructor loads these into one remote request; onExecute runs it synchronously, reads the
 * pageitem string and has WeiBoJsonResolve parse the entries from the full response text,
 * returning both in a BusinessWeiboInfoList.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetMySentList;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessWeiboBSGetMySentList extends BizService {

    private BusinessWeiboRSGetMySentList sentList;

    /**
     * The remote request is built once here, so repeated onExecute calls send the same parameters.
     */
    public BusinessWeiboBSGetMySentList(Context ctx, String uid, String typeId, int type, int order, String endItem) {
        super(ctx);
        sentList = new BusinessWeiboRSGetMySentList();

        sentList.setTypeId(typeId);
        sentList.setType(type);
        sentList.setUid(uid);
        sentList.setOrder(order);
        sentList.setEndItem(endItem);
    }

    @Override
    protected Object onExecute() throws Exception {
        JSONObject resultJsonObject = (JSONObject) sentList.syncExecute();
        BusinessWeiboInfoList businessWeiboInfoList = new BusinessWeiboInfoList();

        // optString yields an empty string when pageitem is absent.
        businessWeiboInfoList.setPageItem(resultJsonObject.optString("pageitem"));
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(resultJsonObject.toString());
        businessWeiboInfoList.setBusinessWeiboInfo(businessWeiboInfos);
        return businessWeiboInfoList;
    }

}
