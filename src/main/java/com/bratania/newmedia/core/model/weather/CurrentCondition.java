/*
 * Holds the current weather of one city: coordinates, date and time, unit system, condition text,
 * two temperature fields, humidity, an icon address and wind. Every value, numbers included, is a
 * String, so nothing is parsed or converted here. Callers must parse latitude, temperature or
 * humidity themselves and handle null or non-numeric text.
 */
package com.bratania.newmedia.core.model.weather;

import java.io.Serializable;

/**
 * 当前天气: the first entry of a city's weather array. Serializable because the city weathers are
 * cached to disk.
 */
public class CurrentCondition implements Serializable {

    private String cityName;

    /**
     * Coordinates are stored as text, such as "31.23", exactly as received.
     */
    private String latitude;

    private String longitude;

    /**
     * date and dateTime are separate strings, and neither is derived from the other here.
     */
    private String date;

    private String dateTime;

    /**
     * The unit system is only stored; this class does no conversion between it and the temperature
     * fields.
     */
    private String unitSystem;

    private String condition;

    /**
     * Kept alongside temp; the two are set independently and nothing keeps them consistent.
     */
    private String fahrenheit;

    private String temp;

    private String humidity;

    private String iconUrl;

    private String wind;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

}
