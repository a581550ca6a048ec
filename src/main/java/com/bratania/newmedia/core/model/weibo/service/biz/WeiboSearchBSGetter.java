/*
 * Runs a paged keyword search for weibos. The setters forward the keyword and paging values to the
 * remote getter, and must be called before execution. onExecute runs the request synchronously and
 * passes the response's JSON text to WeiBoJsonResolve, returning the resulting list.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboSearchRSGetter;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeiboSearchBSGetter extends BizService {

    WeiboSearchRSGetter getter;

    public WeiboSearchBSGetter(Context attachedContext) {
        super(attachedContext);
        getter = new WeiboSearchRSGetter();
    }

    public void setKeyword(String value) {
        getter.setKeyword(value);
    }

    public void setPageItem(String value) {
        getter.setPageItem(value);
    }

    public void setStartItem(String value) {
        getter.setStartItem(value);
    }

    public void setEndItem(String value) {
        getter.setEndItem(value);
    }

    @Override
    protected Object onExecute() throws Exception {
        // The cast expects the remote call to return a JSONObject.
        JSONObject result = (JSONObject) getter.syncExecute();
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(result.toString());
        return businessWeiboInfos;
    }

}
