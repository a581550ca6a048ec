/*
 * Builds the location request. The URL comes from Config, and addParam puts latitude, longitude
 * and the client's result version into the inherited mainParam; any field left unset is sent as 0.
 */
package com.bratania.newmedia.core.model.wj.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class LocationRSCheck extends HSJSONRemoteService {

    private double lon;
    private double lat;
    private int version;
    @Override
    protected String getURL() {
        return Config.URL_GET_LOCATION;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("latitude", lat);
        mainParam.put("longitude", lon);
        mainParam.put("resultversion", version);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
