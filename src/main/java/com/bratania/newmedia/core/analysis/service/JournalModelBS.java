/*
 * Stores or deletes one journal record through the journal DAO; running the service stores it and
 * returns true. DAO errors are not caught here, so they reach the caller's error handling.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class JournalModelBS extends BizService {
    private JournalModel journalModel;

    public JournalModelBS(Context context, JournalModel journalModel) {
        super(context);
        this.journalModel = journalModel;
    }

    public void cache() throws Exception {
        Dao<JournalModel, Integer> journalModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                .getJournalDao();
        // Inserts the record if no row has its id, and otherwise overwrites that row.
        journalModelDao.createOrUpdate(journalModel);
    }

    public void clearCache() throws Exception {
        Dao<JournalModel, Integer> journalModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                .getJournalDao();
        // Deletes by the record's id, so only a record that was already stored removes anything.
        journalModelDao.delete(journalModel);
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        return true;
    }

}
