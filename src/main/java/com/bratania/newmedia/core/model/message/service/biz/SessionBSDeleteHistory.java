package com.bratania.newmedia.core.model.message.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.message.service.remote.SessionRSDeleteHistory;

public class SessionBSDeleteHistory extends BizService {

    private SessionRSDeleteHistory delete;

    public SessionBSDeleteHistory(Context context) {
        super(context);
        delete = new SessionRSDeleteHistory();
    }

    @Override
    protected Object onExecute() throws Exception {
        // The reply body is not read; only the status is returned.
        delete.syncExecute();
        return delete.getResultStatus();
    }

    /**
     * Must be called before execution. A null id makes org.json drop "touid" from the request.
     */
    public void setUserId(String id) {
        delete.setUserId(id);
    }

}
