/*
 * Groups one city's weather: a current-conditions record plus a list of day forecasts, which
 * WeatherBSGetAll fills from one inner JSON array.
 */
package com.bratania.newmedia.core.model.weather;

import com.bratania.newmedia.core.model.BaseModel;

import java.util.ArrayList;

public class CityWeather extends BaseModel {

    private CurrentCondition currentCondition;
    
    /**
     * Starts empty rather than null, so parsers can add forecasts to it straight away.
     */
    private ArrayList<DayCondition> dayConditions = new ArrayList<DayCondition>();

    public CurrentCondition getCurrentCondition() {
        return currentCondition;
    }

    public void setCurrentCondition(CurrentCondition currentCondition) {
        this.currentCondition = currentCondition;
    }

    public ArrayList<DayCondition> getDayConditions() {
        return dayConditions;
    }

    public void setDayConditions(ArrayList<DayCondition> dayConditions) {
        this.dayConditions = dayConditions;
    }

}
