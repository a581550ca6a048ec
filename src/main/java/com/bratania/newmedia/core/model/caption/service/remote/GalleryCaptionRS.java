/*
 * Holds the request for a page of picture groups. The constructor used decides the URL: the app
 * constructor leaves isFavor false, and the favourites constructor sets it from its argument. Both
 * send the same four paging fields.
 */
package com.bratania.newmedia.core.model.caption.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class GalleryCaptionRS extends HSJSONRemoteService {

    private int appid;
    private int startitem;
    private int enditem;
    private int pageitem;
    private boolean isFavor;

    public GalleryCaptionRS(int appid, int startitem, int enditem, int pageitem) {
    	this.appid = appid;
        this.startitem = startitem;
        this.pageitem = pageitem;
        this.enditem = enditem;
    }
    
    /**
     * appid stays 0 here, yet addParam still sends it.
     */
    public GalleryCaptionRS(boolean isFavor, int startitem, int enditem, int pageitem) {
        this.isFavor = isFavor;
        this.startitem = startitem;
        this.pageitem = pageitem;
        this.enditem = enditem;
    }

    @Override
    protected void addParam() throws JSONException {
    	mainParam.put("appid", appid);
    	mainParam.put("enditem", enditem);
        mainParam.put("startitem", startitem);
        mainParam.put("pageitem", pageitem);
    }

    @Override
    protected String getURL() {
        // The favourites URL is used only when the second constructor received true; every other
        // case uses URL_GET_CAPTION.
        return isFavor ? Config.URL_GET_FAVOR_CAPTION : Config.URL_GET_CAPTION;
    }

}
