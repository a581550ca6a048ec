/*
 * Builds a paged request for the latest posts of one app. The constructor fixes all four int
 * values, addParam always sends them, and getURL gives the endpoint from Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboNewsRSGetter extends HSJSONRemoteService {


    private int appid;


    private int maxid;
    private int minid;
    private int pageitem;  //每页个数

    /**
     * The arguments come minId then maxId, while addParam writes maxid before minid. Callers must
     * pass them in constructor order, e.g. (7, 100, 200, 20) sends minid 100 and maxid 200.
     */
    public WeiboNewsRSGetter(int appid, int minId, int maxId, int pageitem){
        this.appid = appid;
        this.minid = minId;
        this.pageitem = pageitem;
        this.maxid = maxId;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("appid", appid);
        mainParam.put("maxid", maxid);
        mainParam.put("minid", minid);
        mainParam.put("pageitem", pageitem);

    }



    @Override
    protected String getURL() {
        return Config.URL_LASTEST_NEWS;
    }

}
