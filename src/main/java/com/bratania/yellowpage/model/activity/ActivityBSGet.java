/*
 * Wraps the activity-list remote call as a BizService: the constructor builds one ActivityRSGet
 * from all the query arguments, and onExecute runs it synchronously and returns its result
 * unchanged.
 */
package com.bratania.yellowpage.model.activity;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.activity.remote.ActivityRSGet;

public class ActivityBSGet extends BizService {

    /**
     * 服务数据标准结果默认
     */
    public static final int ORDER_DEFAULT = 0;

    /**
     * 服务数据标准距离
     */
    public static final int ORDER_DISTANCE = 1;

    /**
     * 获取活动列表远程服务
     */

    private ActivityRSGet activityRSGet;


    public ActivityBSGet(Context context, int pageIndex, int pageSize,String industryId, String cityCode, String businessName,String cityId, String latitude, String longitude, int order) {
        super(context);
        activityRSGet = new ActivityRSGet(context, pageIndex,
                pageSize, industryId, cityCode, businessName, cityId, latitude,
                longitude, order);
    }
    

    // 重写onExecute方法
    @Override
    public Object onExecute() throws Exception {

        // Each onExecute call reruns the same prebuilt request, so the query cannot change after
        // construction, and exceptions from syncExecute pass straight to the caller.
        return activityRSGet.syncExecute();


    }

}
