/*
 * Returns the total number of rows in the scan record table, with no filtering, as the value that
 * the DAO's countOf reports.
 */
package com.bratania.newmedia.core.model.scanrecord.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;

public class ScanRecordDBGetCount extends DBService
{   
    @Override
    protected Object onExecute() throws Exception
    {
        NMApplicationContext nmApplicationContext = NMApplicationContext.getInstance();
        Dao<ScanRecord, Integer> dao = nmApplicationContext.getDatabaseHelper().getScanRecordDao();
        return dao.countOf();
    }

}
