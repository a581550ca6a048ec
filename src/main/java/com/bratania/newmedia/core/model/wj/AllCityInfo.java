/*
 * Serializable holder for the detected current city, the list of all cities and a version number;
 * LocationBSCheck fills it from a server reply, and CityInfoBSSave and CityInfoBSLoad write it to
 * a cache file and read it back.
 */
package com.bratania.newmedia.core.model.wj;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCityInfo implements Serializable {

    private YPLocationInfo currentCityInfo;

    private ArrayList<YPLocationInfo> allCityInfoList;

    private int currentVersion;

    public YPLocationInfo getCurrentCityInfo() {
        return currentCityInfo;
    }

    public void setCurrentCityInfo(YPLocationInfo currentCityInfo) {
        this.currentCityInfo = currentCityInfo;
    }

    public ArrayList<YPLocationInfo> getAllCityInfoList() {
        return allCityInfoList;
    }

    public void setAllCityInfoList(ArrayList<YPLocationInfo> allCityInfoList) {
        this.allCityInfoList = allCityInfoList;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

}
