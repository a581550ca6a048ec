/*
 * Stores or deletes one app-use record in the analysis database through its ORMLite DAO; running
 * the service stores the record. Both cache and clearCache catch every exception and only print
 * it, so failures never reach the caller despite the throws clauses, and onExecute always returns
 * true.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class AppUseModelBS extends BizService {
    private AppUseModel appUseModel;

    public AppUseModelBS(Context context, AppUseModel appUseModel) {
        super(context);
        this.appUseModel = appUseModel;
    }

    /**
     * ORMLite deletes by the record's id field, so the record must carry the id of an existing row
     * for anything to be removed.
     */
    public void clearCache() throws Exception {
        try {
            Dao<AppUseModel, Integer> appUseModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                    .getAppUseDao();
            appUseModelDao.delete(appUseModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cache() throws Exception {
        try {
            LogUtil.debug("begin to cache appuseModelBS: " + appUseModel.getEndTime());
            Dao<AppUseModel, Integer> appUseModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                    .getAppUseDao();
            // createOrUpdate inserts when no row with the record's id exists and updates it
            // otherwise. The logged flags show which of the two happened.
            Dao.CreateOrUpdateStatus status = appUseModelDao.createOrUpdate(appUseModel);
            LogUtil.debug("status : 1 = " + status.isCreated() + ", 2= " + status.isUpdated());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        return true;
    }

}
