/*
 * Sets up the version 8 schema: onCreate executes create.sql and onUpgrade executes upgrade.sql,
 * each loaded by relative name from this class's package and cut into statements at every
 * semicolon.
 */
package com.bratania.newmedia.core.db.v8;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DBVer extends BaseDBVer {

    @Override
    public void onCreate(SQLiteDatabase db) throws DatabaseException {
        
        try {
            
            // Pieces run in file order with no trimming or blank check, and any exception while
            // reading or executing is rethrown wrapped in DatabaseException.
            URL createFileURL = this.getClass().getResource("create.sql");
            String[] sqlArray = IOUtils.toString(createFileURL).split(";");
            for (String sql : sqlArray) {
                LogUtil.debug("exec sql " + sql);
                db.execSQL(sql);
            }
            
            LogUtil.info("Create db ver 8");
            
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
                // Trimming and then skipping empty pieces ignores blank lines and the gap after a
                // closing semicolon, so "A; B;" executes only "A" and "B", regardless of
                // oldVersion or newVersion.
                sql = sql.trim();
                if ((sql != null) && (!sql.equals(""))) {
                    LogUtil.debug("exec sql " + sql);
                    db.execSQL(sql);
                }
            }
            
            LogUtil.info("upgrade db ver 7");

        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }
    
}
