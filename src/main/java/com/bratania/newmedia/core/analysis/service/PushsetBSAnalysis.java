/*
 * Runs a push on/off remote request as a business service. The flag given to the constructor
 * builds a PushsetRSAnalysis, onExecute runs it synchronously and returns its result, and
 * getStatus reads the request's result status.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.service.remote.PushsetRSAnalysis;

public class PushsetBSAnalysis extends BizService {

    private PushsetRSAnalysis pushset;

    public PushsetBSAnalysis(Context context, boolean isOpen) {
        super(context);
        this.pushset = new PushsetRSAnalysis(isOpen);
    }

    @Override
    protected Object onExecute() throws Exception {
        return this.pushset.syncExecute();
    }

    public int getStatus() {
        return this.pushset.getResultStatus();
    }

}
