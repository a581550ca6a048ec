package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * Looks up users by nickname, one page at a time, through the fans list URL.
 */
public class PrivateMessageRSGetPrivateMessageUserByInputStr extends HSJSONRemoteService {

    int    page, count;
    String nickname;

    public PrivateMessageRSGetPrivateMessageUserByInputStr(int page, int count, String nickname) {
        this.page = page;
        this.count = count;
        this.nickname = nickname;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratania.newmedia.core.model.HSJSONRemoteService#addParam()
     */
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("nickname", nickname);
        // The constructor's page goes out as "startitem" and count as "pageitem". The keys, not
        // the argument names, are what the server reads.
        mainParam.put("startitem", page);
        mainParam.put("pageitem", count);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bratania.newmedia.core.model.HSJSONRemoteService#getURL()
     */
    @Override
    protected String getURL() {
        // Shares this endpoint with the fans list.
        return Config.URL_WEIBO_FANS_LIST;
    }

}
