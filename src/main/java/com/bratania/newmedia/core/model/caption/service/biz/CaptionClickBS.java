/*
 * Sends a click count for one picture group by running CaptionClickRS synchronously with the id
 * given to the constructor. It returns null, so callers get nothing back.
 */
package com.bratania.newmedia.core.model.caption.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.caption.service.remote.CaptionClickRS;

public class CaptionClickBS extends BizService {

    CaptionClickRS getter = new CaptionClickRS();

    public CaptionClickBS(Context ctx, String contentId) {
        super(ctx);
        getter.setContentId(contentId);
    }

    @Override
    protected Object onExecute() throws Exception {
        getter.syncExecute();
        return null;
    }

}
