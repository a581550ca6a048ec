/*
 * Removes all PaperInfo rows whose catalog_id matches the id given through setCatalogId, in one
 * delete statement. It works on the same table that PaperInfoDBSSave writes and
 * PaperInfoDBSGetByCatalog reads.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.PaperInfo;

/**
 * 本地数据库删除期信息
 */
public class PaperInfoDBSDeleteByCatalog extends DBService {
    
    private String catalogId;

    @Override
    public Object onExecute() throws Exception {
        Dao<PaperInfo, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getPaperInfoDao();

        DeleteBuilder<PaperInfo, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("catalog_id", catalogId);
        dao.delete(deleteBuilder.prepare());

        // true is returned even when no rows matched; failures surface as exceptions rather than
        // false.
        return true;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
