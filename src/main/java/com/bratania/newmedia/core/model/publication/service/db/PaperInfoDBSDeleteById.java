/*
 * Removes one PaperInfo row by its integer id, using the ORMLite DAO from the shared application
 * context. Set the id before the service runs, since an unset int field is 0.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.PaperInfo;

/**
 * 本地数据库按 id 删除期信息
 */
public class PaperInfoDBSDeleteById extends DBService {

    private int id;

    @Override
    protected Object onExecute() throws Exception {
        Dao<PaperInfo, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getPaperInfoDao();

        // The row count from deleteById is dropped, so the result is true even when no row had
        // this id.
        dao.deleteById(id);

        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
