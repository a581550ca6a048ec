/*
 * Wraps the business-list remote call as a BizService; all ten query arguments go to one
 * ContentRsGet at construction, and onExecute returns that service's synchronous result as is.
 */
package com.bratania.yellowpage.model.content;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.content.remote.ContentRsGet;

public class ContentBsGet extends BizService {

    /**
     * 服务数据标准结果默认
     */
    public static final int ORDER_DEFAULT = 0;

    /**
     * 服务数据标准距离
     */
    public static final int ORDER_DISTANCE = 1;

    /**
     * 获取商家列表远程服务
     */

    private ContentRsGet contentRSGet;


    public ContentBsGet(Context context, int pageIndex, int pageSize,String industryId, String cityCode, String businessName,String cityId, String latitude, String longitude, int order) {
        super(context);
        contentRSGet = new ContentRsGet(context, pageIndex,
                pageSize, industryId, cityCode, businessName, cityId, latitude,
                longitude, order);
    }
    

    // 重写onExecute方法
    @Override
    public Object onExecute() throws Exception {

        // The request is fixed once built, with private fields and no setters, so a new page or
        // filter needs a new ContentBsGet; exceptions from syncExecute are not caught here.
        return contentRSGet.syncExecute();


    }

}
