/*
 * Acts as an ORMLite open helper over "yellowpage.db" at version 2 and passes creation and
 * upgrades to a DBVerManager set to this package. Each construction stores the new object in a
 * static field, so other code can find the helper without a reference to it. The IndustryCategory
 * DAO is created on first request and cached. A lookup failure is logged and returned as null
 * instead of being thrown.
 */
package com.bratania.yellowpage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.bratania.android.db.DBVerManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

/**
 * 数据库助手
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /** 数据库名 */
    private static final String DATABASE_NAME = "yellowpage.db";

    /** 数据库版本 */
    private static final int DATABASE_VERSION = 2;

    /**
     * Package name handed to DBVerManager; the v1 and v2 DBVer classes sit in its subpackages.
     */
    private static final String DATABASE_VER_PACKAGE = "com.bratania.yellowpage.db";

    /**
     * The data access object used to interact with the Sqlite database to do C.R.U.D operations.
     */
    private Dao<IndustryCategory, Integer> industryCategory;

    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Every construction overwrites the static reference. getInstance therefore returns the
        // most recently built helper, or null if none has been built.
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            dbVerManager.setVerPackageName(DATABASE_VER_PACKAGE);
            dbVerManager.createDB(db, DATABASE_VERSION);

            LogUtil.info("Create database " + DATABASE_VERSION);

        } catch (Exception e) {
            LogUtil.error("Can't create database " + DATABASE_VERSION, e);
            // The callback declares no checked exceptions, so the failure is rethrown unchecked
            // and the database open fails instead of going on.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            dbVerManager.setVerPackageName(DATABASE_VER_PACKAGE);
            dbVerManager.upgradeDB(db, oldVersion, newVersion);

            LogUtil.info("upgrade database " + oldVersion + " to " + newVersion);

        } catch (Exception e) {
            LogUtil.error("Can't upgrade database " + oldVersion + " to " + newVersion, e);
            throw new RuntimeException(e);
        }
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public Dao<IndustryCategory, Integer> getIndustryCategory() throws SQLException {
        if (industryCategory == null) {
            try {
                // On java.sql.SQLException the error is only logged and the field stays null. This
                // call returns null, and the next call tries getDao again.
                industryCategory = getDao(IndustryCategory.class);
            } catch (java.sql.SQLException e) {
                LogUtil.error(e.getMessage(), e);
            }
        }
        return industryCategory;
    }
}
