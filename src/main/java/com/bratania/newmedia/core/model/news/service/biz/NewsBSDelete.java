/*
 * Deletes one collected item, named by collectid, by running a NewsRSDelete request synchronously
 * and returning its result status.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.news.service.remote.NewsRSDelete;

public class NewsBSDelete extends BizService {
    private NewsRSDelete delete;

    public NewsBSDelete(Context context, String collectid){
        super(context);
        delete = new NewsRSDelete(collectid);
    }

    @Override
    protected Object onExecute() throws Exception {
        // getResultStatus is read only after the synchronous call has returned.
        delete.syncExecute();
        return delete.getResultStatus();
    }

}
