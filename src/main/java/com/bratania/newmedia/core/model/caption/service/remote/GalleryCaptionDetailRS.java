/*
 * Holds the request for one picture group's details, sending the id under the key "contentid" to
 * URL_GET_CAPTION_DETIAL.
 */
package com.bratania.newmedia.core.model.caption.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class GalleryCaptionDetailRS extends HSJSONRemoteService {
    private String contentid;

    public GalleryCaptionDetailRS(String contentid) {
        this.contentid = contentid;
    }

    @Override
    protected void addParam() throws JSONException {
        
        // This key has no underscore, unlike "content_id" in the click request.
        mainParam.put("contentid", contentid);
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_CAPTION_DETIAL;
    }

}
