/*
 * Downloads weather for all cities and turns the nested JSON reply into a list of CityWeather
 * objects. The reply is an array with one inner array per city. In each inner array the first
 * object holds current conditions and every later object holds one day's forecast. Cities are
 * added in reply order, and the list is the service's result.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weather.CityWeather;
import com.bratania.newmedia.core.model.weather.CurrentCondition;
import com.bratania.newmedia.core.model.weather.DayCondition;
import com.bratania.newmedia.core.model.weather.service.remote.WeatherRSGetAll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherBSGetAll extends BizService {

    public WeatherBSGetAll(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        WeatherRSGetAll rsService = new WeatherRSGetAll();
        rsService.setNeedDecode(false);
        // The cast assumes the remote service yields a JSONArray; any other result type makes it
        // throw ClassCastException.
        JSONArray citiesWeathers = (JSONArray) rsService.syncExecute();
        ArrayList<CityWeather> cityWeathers = new ArrayList<CityWeather>();
        for (int i = 0; i < citiesWeathers.length(); i++) {
            CityWeather cityWeather = new CityWeather();
            // Each element must itself be an array, or getJSONArray throws and the whole call
            // fails.
            JSONArray cityWeatherJsons = citiesWeathers.getJSONArray(i);
            for (int j = 0; j < cityWeatherJsons.length(); j++) {
                JSONObject conditionJson = (JSONObject) cityWeatherJsons.get(j);
                // Index 0 is taken as current conditions, so an inner array of four objects gives
                // one CurrentCondition and three DayCondition entries. An empty inner array leaves
                // the city with no current condition and no forecasts.
                if (j == 0) {
                    CurrentCondition currentCondition = new CurrentCondition();
                    // optString returns an empty string for missing keys, so a partial record
                    // still yields a filled object.
                    currentCondition.setCityName(conditionJson.optString("cityName"));
                    currentCondition.setLatitude(conditionJson.optString("latitude"));
                    currentCondition.setLongitude(conditionJson.optString("longitude"));
                    currentCondition.setDate(conditionJson.optString("date"));
                    currentCondition.setDateTime(conditionJson.optString("date_time"));
                    currentCondition.setUnitSystem(conditionJson.optString("unit_system"));
                    currentCondition.setCondition(conditionJson.optString("condition"));
                    currentCondition.setFahrenheit(conditionJson.optString("fahrenheit"));
                    currentCondition.setTemp(conditionJson.optString("temp"));
                    currentCondition.setHumidity(conditionJson.optString("humidity"));
                    currentCondition.setIconUrl(conditionJson.optString("icon"));
                    currentCondition.setWind(conditionJson.optString("wind"));
                    cityWeather.setCurrentCondition(currentCondition);
                } else {
                    DayCondition dayCondition = new DayCondition();
                    dayCondition.setWeek(conditionJson.optString("week"));
                    dayCondition.setLow(conditionJson.optString("low"));
                    dayCondition.setHigh(conditionJson.optString("high"));
                    dayCondition.setIconUrl(conditionJson.optString("icon"));
                    dayCondition.setCondition(conditionJson.optString("condition"));
                    // Appends to the list CityWeather creates empty, which keeps forecasts in
                    // reply order.
                    cityWeather.getDayConditions().add(dayCondition);
                }
            }
            cityWeathers.add(cityWeather);
        }
        return cityWeathers;
    }

}
