/*
 * Stores or deletes one catalog record through the catalog DAO; running the service stores it and
 * returns true. DAO errors are not caught here, so they reach the caller's error handling.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.common.NMApplicationContext;

public class CatalogModelBS extends BizService {
    private CatalogModel catalogModel;

    public CatalogModelBS(Context context, CatalogModel catalogModel) {
        super(context);
        this.catalogModel = catalogModel;
    }

    public void cache() throws Exception {
        Dao<CatalogModel, Integer> catalogModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                .getCatalogDao();
        // Inserts the record if no row has its id, and otherwise overwrites that row.
        catalogModelDao.createOrUpdate(catalogModel);
    }

    public void clearCache() throws Exception {
        Dao<CatalogModel, Integer> catalogModelDao = NMApplicationContext.getInstance().getAnalysisDatabaseHelper()
                .getCatalogDao();
        // Deletes by the record's id, so only a record that was already stored removes anything.
        catalogModelDao.delete(catalogModel);
    }

    @Override
    protected Object onExecute() throws Exception {
        cache();
        return true;
    }

}
