/*
 * Stores or deletes one application record through the application DAO; running the service stores
 * it. DAO errors are not caught here, so they pass out of cache, clearCache and onExecute, and
 * AnalysisService's catch logs them.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class ApplicationModelBS extends BizService {
    private ApplicationModel applicationModel;

    public ApplicationModelBS(Context context, ApplicationModel applicationModel) {
        super(context);
        this.applicationModel = applicationModel;
    }

    /**
     * ORMLite removes the row whose id matches the record's id field. A record without a stored id
     * matches no row.
     */
    public void clearCache() throws Exception {
        Dao<ApplicationModel, Integer> applicationModelDao = NMApplicationContext.getInstance()
                .getAnalysisDatabaseHelper().getApplicationDao();
        applicationModelDao.delete(applicationModel);
    }

    public void cache() throws Exception {
        Dao<ApplicationModel, Integer> applicationModelDao = NMApplicationContext.getInstance()
                .getAnalysisDatabaseHelper().getApplicationDao();
        // Handling the same record twice updates its row instead of adding a second one. The
        // logged line count shows how many rows changed.
        Dao.CreateOrUpdateStatus status = applicationModelDao.createOrUpdate(applicationModel);
        LogUtil.debug("NumLinesChanged " + status.getNumLinesChanged() + ", isCreated " + status.isCreated()
                + ", isUpdated " + status.isUpdated());
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        return true;
    }

}
