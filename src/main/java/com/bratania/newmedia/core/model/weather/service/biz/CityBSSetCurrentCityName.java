/*
 * Saves a city name into the private preferences file "weather.dat" under key "cityName", where
 * CityBSGetCurrentCityName reads it. setCityName must be called before the service runs.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

public class CityBSSetCurrentCityName extends BizService {

    private String cityName;

    public CityBSSetCurrentCityName(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("weather.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("cityName", cityName);
        // commit writes synchronously, and the service returns true whatever commit reports.
        edit.commit();
        return true;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
