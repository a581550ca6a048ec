/*
 * Reads the chosen city name from the private preferences file "weather.dat", the same file and
 * key that CityBSSetCurrentCityName writes.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

public class CityBSGetCurrentCityName extends BizService {

    public CityBSGetCurrentCityName(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("weather.dat", Context.MODE_PRIVATE);
        // Falls back to a fixed default city when no name has been saved yet.
        String cityName = prefs.getString("cityName", "西安");
        return cityName;
    }

}
