/*
 * Reads one page of scan records, newest first by nid, with keyset paging: the caller passes 0 for
 * the first page and otherwise the nid to read below.
 */
package com.bratania.newmedia.core.model.scanrecord.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;

import java.util.List;

/**
 * 实现从扫描记录数据库中分页读取记录
 *  
 */
public class ScanRecordDBGet extends DBService {
    /**
     * Page size is 20 unless setPageItem is called before the service executes.
     */
    private int pageItem = 20;
    private int startItem;
    
    public ScanRecordDBGet(int start) {
        startItem = start;
    }
    
    @Override
    protected Object onExecute() throws Exception 
    {
        NMApplicationContext nmApplicationContext = NMApplicationContext
                .getInstance();
        Dao<ScanRecord, Integer> dao = nmApplicationContext
                .getDatabaseHelper().getScanRecordDao();

        QueryBuilder<ScanRecord, Integer> qb = dao.queryBuilder();

        qb.limit(pageItem);

        // Example: with pageItem 20 and startItem 81, the query returns up to 20 rows with nid 80
        // and below in descending order; passing the last nid of that page fetches the next page.
        if (startItem != 0) 
        {
            Where<ScanRecord, Integer> where = qb.where();
            where.lt("nid", startItem);
            qb.setWhere(where);
        }
        qb.orderBy("nid", false);
        
        List<ScanRecord> lst =qb.query();
        
        return lst;
    }
    
    public void setPageItem(int pageItem) {
        this.pageItem = pageItem;
    }
}
