/*
 * Sends menu ids with a menu type to the Config.URL_SEND_ALL_MENUS endpoint, filling mainParam in
 * addParam from the constructor's type and the setter's id string.
 */
package com.bratania.newmedia.core.model.channel.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class ChannelInfoRSSend extends HSJSONRemoteService {

    private String menuIds;

    private int type;

    public ChannelInfoRSSend (int type) {
        this.type = type;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("menu_type", type);
        mainParam.put("menu_id", menuIds);
    }

    @Override
    protected String getURL() {
        return Config.URL_SEND_ALL_MENUS;
    }

    /**
     * Must be called before addParam runs, because addParam reads this value into menu_id.
     */
    public void setMenuIds(String menuIds) {
        this.menuIds = menuIds;
    }
}
