/*
 * Creates or upgrades the version 9 schema by running create.sql or upgrade.sql from this class's
 * package, each split at every semicolon and executed piece by piece in file order.
 */
package com.bratania.newmedia.core.db.v9;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DBVer extends BaseDBVer {

    @Override
    public void onCreate(SQLiteDatabase db) throws DatabaseException {
        
        try {
            
            // Every piece is logged, but only those that StringUtil.isNullOrEmpty does not reject
            // reach execSQL; a semicolon inside a statement would split it, and any failure is
            // wrapped in DatabaseException.
            URL createFileURL = this.getClass().getResource("create.sql");
            String[] sqlArray = IOUtils.toString(createFileURL).split(";");
            for (String sql : sqlArray) {
                LogUtil.debug("exec sql " + sql);
                if (!StringUtil.isNullOrEmpty(sql)) {
                    db.execSQL(sql);
                }
            }
            
            LogUtil.info("Create db ver 9");
            
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            throws DatabaseException {

        try {
            URL createFileURL = this.getClass().getResource("upgrade.sql");
            String[] sqlArray = IOUtils.toString(createFileURL).split(";");
            for (String sql : sqlArray) {
                // Pieces are trimmed first, so whitespace-only pieces such as the tail after a
                // final semicolon are skipped; the version arguments are not read.
                sql = sql.trim();
                if ((sql != null) && (!sql.equals(""))) {
                    LogUtil.debug("exec sql " + sql);
                    if (!StringUtil.isNullOrEmpty(sql)) {
                        db.execSQL(sql);
                    }
                }
            }
            
            LogUtil.info("upgrade db ver 9");

        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }
    
}
