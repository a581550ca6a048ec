/*
 * Opens the SQLite file "yellowpage.db" at schema version 2 through ORMLite and hands table
 * creation and upgrades to a DBVerManager. It logs the outcome and turns any failure into a
 * RuntimeException. It names the same file and version as DatabaseHelper, so both helpers work on
 * one database. Callers get an IndustryCategory DAO through a field that is created on first use
 * and then reused.
 */
package com.bratania.yellowpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.bratania.android.db.DBVerManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.sql.SQLException;

public class AnalysisDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /** 数据库名 */
    private static final String DATABASE_NAME = "yellowpage.db";

    /** 数据库版本 */
    private static final int DATABASE_VERSION = 2;

    /**
     * The data access object used to interact with the Sqlite database to do C.R.U.D operations.
     */
    private Dao<IndustryCategory, Integer> applicationDao;

    public AnalysisDatabaseHelper(Context context) {
        // The Android open helper calls onCreate when the file does not exist yet and onUpgrade
        // when the stored version is below 2. The null argument selects the default cursor
        // factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            dbVerManager.setVerPackageName("com.bratania.yellowpage.db");
            // The package string given above is the parent of the packages that hold the v1 and v2
            // DBVer classes.
            dbVerManager.createDB(db, DATABASE_VERSION);

            LogUtil.info("Create database " + DATABASE_VERSION);

        } catch (Exception e) {
            LogUtil.error("Can't create database " + DATABASE_VERSION, e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            dbVerManager.setVerPackageName("com.bratania.yellowpage.db");
            dbVerManager.upgradeDB(db, oldVersion, newVersion);

            LogUtil.info("upgrade database " + oldVersion + " to " + newVersion);

        } catch (Exception e) {
            LogUtil.error("Can't upgrade database " + oldVersion + " to " + newVersion, e);
            throw new RuntimeException(e);
        }
    }

    public Dao<IndustryCategory, Integer> getApplicationDao() throws SQLException {
        if (applicationDao == null) {
            // The first call builds the DAO and later calls return the same object. A failed
            // lookup throws java.sql.SQLException to the caller and leaves the field null, so the
            // next call tries again.
            applicationDao = getDao(IndustryCategory.class);
        }
        return applicationDao;
    }

}
