/*
 * Returns the PaperInfo rows for one catalog id, sorted by the nid column in descending order. The
 * catalog id must be set first, and a catalog with no rows gives an empty list.
 */
package com.bratania.newmedia.core.model.publication.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.PaperInfo;

import java.util.List;

public class PaperInfoDBSGetByCatalog extends DBService {

    private String catalogId;

    @Override
    public Object onExecute() throws Exception {
        Dao<PaperInfo, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getPaperInfoDao();
        QueryBuilder<PaperInfo, Integer> queryBuilder = dao.queryBuilder();
        // false selects descending order, so rows with nid 3, 1 and 2 come back as 3, 2, 1.
        queryBuilder.orderBy("nid", false);
        // Calling query on the where clause runs the whole builder, including the ordering set
        // above.
        List<PaperInfo> hsPaperInfos = queryBuilder.where()
                .eq("catalog_id", catalogId).query();

        return hsPaperInfos;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

}
