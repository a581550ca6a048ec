/*
 * Builds the yellow-page ad-list request: two caller values and two fixed paging values go into
 * mainParam, and getURL supplies the endpoint.
 */
package com.bratania.yellowpage.model.ad.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取黄页广告列表远程服务
 * 
 *
 */
public class ADYPRSGetter extends HSJSONRemoteService {

    private String businessid;
    
    private String enditem;

    public ADYPRSGetter(String businessid, String enditem) {
    	this.businessid = businessid;
        this.enditem = enditem;
     
    }

    // 增加参数
    @Override
    protected void addParam() throws JSONException {

        mainParam.put("businessid", businessid);
        mainParam.put("enditem", enditem);
        // startitem is always the empty string and pageitem always the string "10", so only
        // businessid and enditem vary between requests.
        mainParam.put("startitem", "");
        mainParam.put("pageitem", "10");

    }

    /**
     * This URL comes from the newmedia Config, while the other yellowpage services use
     * com.bratania.yellowpage.model.Config.
     */
    @Override
    protected String getURL() {

        return Config.URL_YELLOWPAGE_AD_LIST;
    }
}
