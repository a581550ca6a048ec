/*
 * Deletes every row of the scan record table by running an ORMLite delete builder with no WHERE
 * clause, and returns the row count that the builder's delete reports.
 */
package com.bratania.newmedia.core.model.scanrecord.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;

public class ScanRecordDBDeleteAll extends DBService
{   
    @Override
    protected Object onExecute() throws Exception
    {
        NMApplicationContext nmApplicationContext = NMApplicationContext.getInstance();
        Dao<ScanRecord, Integer> dao = nmApplicationContext.getDatabaseHelper().getScanRecordDao();
        DeleteBuilder<ScanRecord, Integer> db = dao.deleteBuilder();
        return db.delete();
    }

}
