/*
 * Runs a condition-based weibo search as one business step: onExecute hands the stored search
 * parameters to the remote search request, runs it synchronously, and wraps the JSON reply in a
 * BusinessWeiboInfoList holding the page-size string and the parsed items. setRequestParams must
 * be called before execution, since the parameters are passed straight to the remote request.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 根据搜索条件表筛选微博列表
 */
public class BusinessWeiboBSGetWeiboInfoByCondition extends BizService{
    
    private RequestSearchParams requestParams;
    
    public BusinessWeiboBSGetWeiboInfoByCondition(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        //第一步，取数据      
        BusinessWeiboRSGetWeiboInfoByCondition businessWeiboRSGetWeiboInfoByCondition =  new BusinessWeiboRSGetWeiboInfoByCondition();
        businessWeiboRSGetWeiboInfoByCondition.setRequestParams(requestParams);
        // The reply is cast to JSONObject; if it is null, the optString call below throws a
        // NullPointerException.
        JSONObject resultJsonObject = (JSONObject)businessWeiboRSGetWeiboInfoByCondition.syncExecute();
        
        //第二步，解析
        BusinessWeiboInfoList businessWeiboInfoList = new BusinessWeiboInfoList();
        businessWeiboInfoList.setPageItem(resultJsonObject.optString("pageitem"));
        WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
        // The whole reply is turned back into a string for WeiBoJsonResolve, which returns only
        // the item list, so pageitem is read separately above.
        ArrayList<WeiboInfor> businessWeiboInfos = jsonResolve.JsonResolveList(resultJsonObject.toString());
        businessWeiboInfoList.setBusinessWeiboInfo(businessWeiboInfos);
        
        //第三步，返回
        return businessWeiboInfoList;
    }

	/**
	 * 设置搜索参数
	 * @param requestParams 搜索参数
	 */
	public void setRequestParams(RequestSearchParams requestParams) {
		this.requestParams = requestParams;
	}
}
