package com.bratania.newmedia.core.model.wj;

import java.io.Serializable;

/**
 * 城市信息: id, Chinese and English name and city code. Serializable because the city list is
 * cached to disk inside AllCityInfo.
 */
public class YPLocationInfo implements Serializable {

    private String id;

    private String zhName;

    private String enName;

    private String cityCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
