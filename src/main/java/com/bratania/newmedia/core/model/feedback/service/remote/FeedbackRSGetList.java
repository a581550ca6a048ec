/*
 * Requests a page of the feedback list from Config.URL_GET_FEEDBACK_LIST, identified by the
 * phone's device ID. FeedbackBSGetList runs it and reads the result as a JSONArray.
 */
package com.bratania.newmedia.core.model.feedback.service.remote;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class FeedbackRSGetList extends HSJSONRemoteService {


 private Context context;
 private int endItem;
    public FeedbackRSGetList(Context context,int page) {
	  this.context=context;
	  this.endItem=page;
        
    }

    @Override
    protected void addParam() throws JSONException {

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String identify =  telephonyManager.getDeviceId();
        
        this.mainParam.put("identify", identify);
        // The constructor's page value is sent as "enditem", while "startitem" is fixed at 0 and
        // "pageitem" at 20.
        this.mainParam.put("enditem", endItem);
        this.mainParam.put("startitem", 0);
        this.mainParam.put("pageitem", 20);
       
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_FEEDBACK_LIST;
    }
    

}
