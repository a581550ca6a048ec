/*
 * Stores or deletes one download record through the download DAO; running the service stores it
 * and returns true. DAO exceptions pass to the caller, which in AnalysisService logs them and goes
 * on.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class DownloadAppModelBS extends BizService {
    private DownloadAppModel downloadAppModel;

    public DownloadAppModelBS(Context context, DownloadAppModel downloadAppModel) {
        super(context);
        this.downloadAppModel = downloadAppModel;
    }

    public void cache() throws Exception {
        Dao<DownloadAppModel, Integer> downloadAppModelDao = NMApplicationContext.getInstance()
                .getAnalysisDatabaseHelper().getDownloadAppDao();
        // Inserts the record if no row has its id, and otherwise overwrites that row, so repeated
        // events with one id keep a single row.
        downloadAppModelDao.createOrUpdate(downloadAppModel);
    }

    public void clearCache() throws Exception {
        Dao<DownloadAppModel, Integer> downloadAppModelDao = NMApplicationContext.getInstance()
                .getAnalysisDatabaseHelper().getDownloadAppDao();
        // Deletes by the record's id, so only a record that was already stored removes anything.
        downloadAppModelDao.delete(downloadAppModel);
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        return true;
    }

}
