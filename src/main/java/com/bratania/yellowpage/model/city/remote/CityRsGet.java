/*
 * Builds the city-list request by putting two stored strings into mainParam and pointing getURL at
 * the city-list endpoint.
 */
package com.bratania.yellowpage.model.city.remote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

/**
 * 获取城市列表远程服务
 * 
 */
public class CityRsGet extends WJJSONRemoteService {

    // 省份的id
    private String cityId;

    // 索引
    private String index;

    // 构造函数
    public CityRsGet(String cityId, String index) {

        this.cityId = cityId;
        this.index = index;

    }

    // 增加参数
    @Override
    protected void addParam() throws JSONException {

        // 增加参数
        mainParam.put("cityId", cityId);
        // The key "cityId" carries the province id that CityBsGet passes in; index is sent exactly
        // as given.
        mainParam.put("index", index);

    }

    @Override
    protected String getURL() {
        return Config.URL_CITY_LIST;
    }

}
