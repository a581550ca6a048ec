/*
 * Saves a scan record through the ScanRecord DAO, first removing an earlier record with the same
 * ref_id, type and calendar day, so a rescan on the same day replaces the older entry instead of
 * sitting beside it.
 */
package com.bratania.newmedia.core.model.scanrecord.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.util.Tool;

import java.util.List;

/**
 * 添加扫描记录.
 * 
 * 
 */
public class ScanRecordDBAdd extends DBService {
    private ScanRecord scanRecord;

    public ScanRecordDBAdd(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    protected Object onExecute() throws Exception {
        NMApplicationContext nmApplicationContext = NMApplicationContext
                .getInstance();
        Dao<ScanRecord, Integer> dao = nmApplicationContext
                .getDatabaseHelper().getScanRecordDao();
        
        // Only rows whose ref_id column equals the new record's ref id are candidates; an empty
        // list goes straight to the plain insert.
        List<ScanRecord> lst = dao.queryForEq("ref_id", scanRecord.getRefId());
        int count = lst.size();
        if (count != 0) 
        {
            for(int i =0 ; i < count; i++)
            {
                ScanRecord rec = lst.get(i);
                if (rec.getType() == scanRecord.getType() && 
                        Tool.isEquDay(rec.getTime(),scanRecord.getTime())) 
                {
                    dao.delete(rec);
                    // Only the first matching row is deleted; the loop stops there, and the new
                    // record is inserted after it either way.
                    break;
                }
            }
            
            dao.create(scanRecord);
        } else 
        {
            dao.create(scanRecord);
        }
        
        // The result is always true; DAO failures leave onExecute as exceptions instead.
        return true;
    }
}
