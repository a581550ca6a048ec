/*
 * Builds the request parameters for fetching newspaper info from Config.URL_PAPER_INFO: app id,
 * date type and value, and a caller-chosen count. The zt value is the application's resource type
 * unless the caller asks for HD images.
 */
package com.bratania.newmedia.core.model.publication.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class PapersInfoRSGet extends HSJSONRemoteService {

    private String appid;

    private int datetype;

    private String dateValue;

    private int num;

    /**
     * The single constructor always overwrites this default, so the field reflects whatever the
     * caller passed.
     */
    private boolean getHDImage = false;

    public PapersInfoRSGet(String appid, int num, int datetype,
            String dateValue, boolean getHDImage) {
        this.appid = appid;
        this.num = num;
        this.datetype = datetype;
        this.dateValue = dateValue;
        this.getHDImage = getHDImage;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("appid", "" + appid);
        mainParam.put("datetype", "" + datetype);
        mainParam.put("datevalue", "" + dateValue);
        // The count is sent as a string taken from the constructor, for example num 5 is sent as
        // "5", where PaperListRSSearch fixes it at 15.
        mainParam.put("num", "" + num);
        // The resource type is read on both paths, but the HD branch below discards it.
        int zt = NMApplicationContext.getInstance().getResourceType();
        // HD images are requested with resource type 0
        if (!getHDImage)
            mainParam.put("zt", zt);
        else
            mainParam.put("zt", 0);
    }

    @Override
    public String getURL() {
        return Config.URL_PAPER_INFO;
    }

}
