/*
 * Opens the analysis.db SQLite database through ORMLite and hands out cached DAOs for its six
 * model tables. Table creation and upgrades go to DBVerManager, pointed at this helper's package,
 * and any failure there is rethrown unchecked so the open does not succeed. Each getter creates
 * its DAO on the first call and returns the same object afterwards for the life of this helper.
 */
package com.bratania.newmedia.core.analysis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.bratania.android.db.DBVerManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.analysis.model.LoginModel;

import java.sql.SQLException;

public class AnalysisDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "analysis.db";

    /**
     * Raising this number makes Android call onUpgrade with the stored and new versions when an
     * existing database is opened; a fresh install goes through onCreate at this version.
     */
    private static final int DATABASE_VERSION = 4;

    private Dao<ApplicationModel, Integer> applicationDao;

    private Dao<CatalogModel, Integer> catalogDao;

    private Dao<DownloadAppModel, Integer> downloadAppDao;

    private Dao<AppUseModel,Integer> appUseDao;
    
    private Dao<JournalModel, Integer> journalDao;
    
    private Dao<LoginModel, Integer> loginDao;

    /**
     * This public single-Context constructor is the form that
     * MultiOpenHelperManager.constructHelper looks up by reflection.
     */
    public AnalysisDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase database,
            final ConnectionSource connectionSource) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            // onCreate and onUpgrade each build their own DBVerManager and must set the same
            // package name before calling it.
            dbVerManager.setVerPackageName("com.bratania.newmedia.core.analysis.db");
            dbVerManager.createDB(database, DATABASE_VERSION);
            LogUtil.info("Create database " + DATABASE_VERSION);
        } catch (final Exception e) {
            LogUtil.error("Can't create database "+DATABASE_VERSION, e);
            // Rethrowing unchecked lets the exception leave onCreate, so the open fails instead of
            // returning a database without its tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource,
            final int oldVersion, final int newVersion) {
        try {
            DBVerManager dbVerManager = new DBVerManager();
            dbVerManager.setVerPackageName("com.bratania.newmedia.core.analysis.db");
            // oldVersion is the version stored on the device and newVersion is DATABASE_VERSION,
            // for example 2 and 4.
            dbVerManager.upgradeDB(db, oldVersion, newVersion);
            LogUtil.info(new StringBuilder().append("upgrade database ").append(oldVersion)
                    .append(" to ").append(newVersion).toString());

        } catch (final Exception e) {
            LogUtil.error(new StringBuilder().append("Can't upgrade database ").append(oldVersion)
                    .append(" to ").append(newVersion).toString(), e);
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("rawtypes")
    public Dao<ApplicationModel, Integer> getApplicationDao() throws SQLException {
        // The DAO is looked up once through getDao and kept in the field; the same lazy pattern
        // repeats in each getter below.
        if (this.applicationDao == null) {
            this.applicationDao = getDao(ApplicationModel.class);
        }
        return this.applicationDao;
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Dao<CatalogModel, Integer> getCatalogDao() throws SQLException {
        if (this.catalogDao == null) {
            this.catalogDao = getDao(CatalogModel.class);
        }
        return this.catalogDao;
    }
    
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Dao<DownloadAppModel, Integer> getDownloadAppDao() throws SQLException {
        if (this.downloadAppDao == null) {
            this.downloadAppDao = getDao(DownloadAppModel.class);
        }
        return this.downloadAppDao;
    } 
    
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Dao<AppUseModel, Integer> getAppUseDao() throws SQLException {
        if (this.appUseDao == null) {
            this.appUseDao = getDao(AppUseModel.class);
        }
        return this.appUseDao;
    } 

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Dao<JournalModel, Integer> getJournalDao() throws SQLException {
        if (this.journalDao == null) {
            this.journalDao = getDao(JournalModel.class);
        }
        return this.journalDao;
    } 
    
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Dao<LoginModel, Integer> getLoginDao() throws SQLException {
        if (this.loginDao == null) {
            // A failed lookup propagates as SQLException and leaves the field null, so the next
            // call tries again.
            this.loginDao = getDao(LoginModel.class);
        }
        return this.loginDao;
    } 
}
