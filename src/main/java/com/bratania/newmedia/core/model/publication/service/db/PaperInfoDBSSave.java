/*
 * Inserts or updates the PaperInfo held in the field, which setPaperInfo must fill before
 * execution. Unlike the Book and bookshelf saves, the result is the constant true instead of the
 * row id.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.PaperInfo;

public class PaperInfoDBSSave extends DBService {

    private PaperInfo paperInfo;

    @Override
    public Object onExecute() throws Exception {
        Dao<PaperInfo, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getPaperInfoDao();

        dao.createOrUpdate(paperInfo);

        return true;
    }

    public PaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

}
