/*
 * Runs the city-list request as a BizService: onExecute executes the CityRsGet built here
 * synchronously and returns its result.
 */
package com.bratania.yellowpage.model.city;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.city.remote.CityRsGet;

public class CityBsGet extends BizService {

    // 远程调用服务
    private CityRsGet cityRSGet;

    // 构造函数
    public CityBsGet(Context context, String provinceId, String index) {

        super(context);

        // provinceId becomes CityRsGet's cityId, so it is sent under the key "cityId".
        cityRSGet = new CityRsGet(provinceId, index);

    }

    @Override
    public Object onExecute() throws Exception {

        return cityRSGet.syncExecute();
    }

}
