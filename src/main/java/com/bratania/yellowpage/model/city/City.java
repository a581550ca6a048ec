/*
 * Plain holder for one city's id, name and province id, all kept as strings with one getter and
 * setter each, no validation, and null until set.
 */
package com.bratania.yellowpage.model.city;

public class City {

    // 城市id
    private String cityId;

    // 城市名称
    private String cityEngName;

    // 省的编号
    private String proviceId;

    // 获取城市id
    public String getCityId() {
        return cityId;
    }

    // 设置城市id
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    // 获取城市名称
    public String getCityEngName() {
        return cityEngName;
    }

    // 设置城市名称
    public void setCityEngName(String cityEngName) {
        this.cityEngName = cityEngName;
    }

    // 获取省的id
    public String getProviceId() {
        return proviceId;
    }

    // 设置省份的id
    public void setProviceId(String proviceId) {
        this.proviceId = proviceId;
    }

}
