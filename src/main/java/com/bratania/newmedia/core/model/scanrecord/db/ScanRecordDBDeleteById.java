/*
 * Deletes the scan record whose nid column equals the id given to the constructor, using a DELETE
 * with a single equality clause, and returns the number of rows removed.
 */
package com.bratania.newmedia.core.model.scanrecord.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;

/**
 * 按ID删除扫描记录.
 *  
 * 
 */
public class ScanRecordDBDeleteById extends DBService {
    private int recordId;
    
    public ScanRecordDBDeleteById(int id) {
        recordId = id;
    }
    
    @Override
    protected Object onExecute() throws Exception 
    {
        NMApplicationContext nmApplicationContext = NMApplicationContext.getInstance();
        Dao<ScanRecord, Integer> dao = nmApplicationContext.getDatabaseHelper().getScanRecordDao();
        DeleteBuilder<ScanRecord, Integer> db = dao.deleteBuilder();

        // db.where() attaches the clause to the builder, so the eq here limits the delete; an id
        // that matches nothing deletes zero rows.
        Where<ScanRecord, Integer> where = db.where();
        where.eq("nid",recordId);
        return db.delete();
    }

}
