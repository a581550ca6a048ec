/*
 * Holds the request for the click-statistics URL. It always sends source "0" together with the
 * content id set through setContentId.
 */
package com.bratania.newmedia.core.model.caption.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class CaptionClickRS extends HSJSONRemoteService {

    String contentId;

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("source", "0");
        // If setContentId was not called, contentId is null, and org.json's put with a null value
        // leaves the key out.
        mainParam.put("content_id", contentId);
    }

    @Override
    protected String getURL() {
        return Config.URL_CAPTION_CLICK_STATICS;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

}
