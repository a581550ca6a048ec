/*
 * Sends an update of an official account's info for the user id given to the constructor. setInfo
 * must run before the request so that type and content are filled in.
 */
package com.bratania.newmedia.core.model.officalAccount.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class OfficalInfoRSSetter extends HSJSONRemoteService {

    String uid;

    String type;
    String lat;

    String lon;

    String content;

    public OfficalInfoRSSetter(String uid) {
        this.uid = uid;
    }

    /**
     * Both coordinates are stored only when lat is above 0. With a lat of 0 or below, lat and lon
     * keep their earlier values, which are null on a new instance.
     */
    public void setInfo(int type, String content, double lat, double lon) {
        this.type = String.valueOf(type);

        if (lat > 0) {
            this.lat = String.valueOf(lat);
            this.lon = String.valueOf(lon);
        }

        this.content = content;
    }

    @Override
    protected void addParam() throws JSONException {

        mainParam.put("uid", uid);
        mainParam.put("type", type);

        mainParam.put("content", content);

        // Both coordinates must be present before the location goes out; the longitude is sent
        // under the key "long".
        if (lon != null && lat != null) {
            mainParam.put("long", lon);
            mainParam.put("lat", lat);
        }
    }

    @Override
    protected String getURL() {
        return Config.URL_UPDATE_OFFICAL_INFO;
    }

}
