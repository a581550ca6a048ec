/*
 * Describes the business-list request for the JSON remote service base. The constructor only
 * stores its arguments. addParam, an override, writes nine of them into mainParam, and getURL
 * names the city-content endpoint.
 */
package com.bratania.yellowpage.model.content.remote;

import android.content.Context;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;
import com.bratania.yellowpage.model.easybusiness.BusinessInfo;

import org.json.JSONException;

/**
 * 获取商家列表远程服务
 * 
 */
public class ContentRsGet extends WJJSONRemoteService {

    private Context context;

    private String industryId;

    private int pageIndex;

    private int pageSize;

    private String businessName;

    private String cityCode;// 城址

    private String cityId;// 省的编码

    // 经度 纬度
    private String latitude, longitude;

    private BusinessInfo businessInfo;

    private int order;

    /**
     * 获取商家列表远程服务
     * 
     * @param context
     */
    public ContentRsGet(Context context, int pageIndex, int pageSize, 
            String industryId, String cityCode, String businessName,
            String cityId, String latitude, String longitude, int order) {
        this.context = context;
        this.industryId = industryId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.cityCode = cityCode;//区域名称 
        this.businessName = businessName;
        this.cityId = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.order = order;

    }

    // 增加参数
    @Override
    protected void addParam() throws JSONException {
        // Keys mirror the field names; with pageIndex 1, pageSize 10 and order 0 the object holds
        // "pageIndex":1, "pageSize":10 and "order":0 as numbers, and the coordinates as the
        // strings given.
        mainParam.put("pageIndex", pageIndex);
        mainParam.put("pageSize", pageSize);
        mainParam.put("industryId", industryId);
        mainParam.put("cityCode", cityCode);
        mainParam.put("businessName", businessName);
        mainParam.put("cityId", cityId);
        mainParam.put("latitude", latitude);
        mainParam.put("longitude", longitude);
        mainParam.put("order", order);

    }

    @Override
    protected String getURL() {

        return Config.URL_CITY_CONTENT;

    }
}
