/*
 * Describes the remote request that reports a share event: the three constructor values go into
 * the main JSON parameters as type, refid and target entries, and the request is sent to the share
 * statistics URL from Config.
 */
package com.bratania.newmedia.core.model.share.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class ShareRSStatistics extends HSJSONRemoteService {
    private String type;
    private String refid;
    private String target;

    public ShareRSStatistics(String type, String refid, String target) {
        this.type = type;
        this.refid = refid;
        this.target = target;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", type);
        mainParam.put("refid", refid);
        mainParam.put("target", target);
    }

    @Override
    protected String getURL() {
        return Config.URL_SHARE_STATISTICS;
    }
    
    /**
     * Returns the inherited result status unchanged.
     */
    public  int getStatue(){
       return getResultStatus();
    }
}
