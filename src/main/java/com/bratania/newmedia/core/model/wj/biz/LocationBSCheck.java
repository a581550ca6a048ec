/*
 * Asks the server, through LocationRSCheck, for the city at given coordinates and for the full
 * city list, then turns the JSON reply into an AllCityInfo that callers read with getCitiesInfo.
 * Longitude, latitude and version must be set first, because they reach the request only through
 * the setters. onExecute makes the call synchronously, parses the optional location object and the
 * optional all_city array, and returns the request's result status.
 */
package com.bratania.newmedia.core.model.wj.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.wj.AllCityInfo;
import com.bratania.newmedia.core.model.wj.YPLocationInfo;
import com.bratania.newmedia.core.model.wj.remote.LocationRSCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationBSCheck extends BizService {

    private int version;

    private LocationRSCheck check = new LocationRSCheck();

    private YPLocationInfo currentLocation;

    private ArrayList<YPLocationInfo> cityList = new ArrayList<YPLocationInfo>();

    private AllCityInfo citiesInfo = new AllCityInfo();

    public LocationBSCheck(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        String result = check.syncExecute().toString();
        LogUtil.debug("location check here result is " + result);
        currentLocation = new YPLocationInfo();
        JSONObject jsonResult = new JSONObject(result);
        JSONObject locationJson = jsonResult.optJSONObject("location");
        if (locationJson != null) {
            currentLocation.setId(locationJson.optString("id"));
            currentLocation.setZhName(locationJson.optString("name"));
            currentLocation.setEnName(locationJson.optString("englishname"));
            currentLocation.setCityCode(locationJson.optString("code"));
        } else {
            // Without a location object the current city is null rather than an empty
            // YPLocationInfo.
            currentLocation = null;
        }
        JSONArray cityJSON = jsonResult.optJSONArray("all_city");
        if (cityJSON != null) {
            int arrayLength = cityJSON.length();
            for (int i = 0; i < arrayLength; i++) {
                // Each array element must be a JSON object; any other element makes this cast
                // throw, and the exception leaves onExecute. Missing fields become empty strings
                // through optString.
                JSONObject cityInfo = (JSONObject) cityJSON.get(i);
                YPLocationInfo city = new YPLocationInfo();
                city.setId(cityInfo.optString("id"));
                city.setZhName(cityInfo.optString("name"));
                city.setEnName(cityInfo.optString("englishname"));
                city.setCityCode(cityInfo.optString("code"));
                cityList.add(city);
            }
        }
        citiesInfo.setAllCityInfoList(cityList);
        citiesInfo.setCurrentCityInfo(currentLocation);
        // The version stored is the one passed to setVersion, not the value getRestultVersion
        // reports.
        citiesInfo.setCurrentVersion(version);
        return check.getResultStatus();
    }

    public void setLon(double lon) {
        this.check.setLon(lon);
    }

    public void setLat(double lat) {
        this.check.setLat(lat);
    }

    /**
     * The value goes into the request, where it is sent as "resultversion", and is stored as the
     * current version.
     */
    public void setVersion(int version) {
        this.version = version;
        this.check.setVersion(version);
    }

    public AllCityInfo getCitiesInfo() {
        return citiesInfo;
    }

    public int getRestultVersion() {
        return check.getResultVersion();
    }

}
