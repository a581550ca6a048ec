/*
 * Checks NMDatabaseHelper's schema on a fresh database and after upgrading from every older
 * version, 2 through 13. Each case gets its own database folder from device(), so no case sees
 * another's file. An old schema is built with DBVerManager's create step for that version, and
 * then the helper opens it. The helper must report version 14, keep every table the old version
 * had and let each DAO store and read a row.
 */
package com.bratania.newmedia.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.db.DBVerManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's database: a new install creates version 14, and every older version upgrades to it. */
public class NMDatabaseHelperTest extends AppTestCase {

    @Test
    public void aNewInstallCreatesVersion14WithEveryTableTheDaosUse() throws Exception {
        NMDatabaseHelper helper = new NMDatabaseHelper(device("fresh"));
        try {
            // On an empty folder getWritableDatabase takes the create path, so this 14 comes from
            // creation, not from an upgrade.
            assertEquals(14, helper.getWritableDatabase().getVersion());
            assertDaosWork(helper);
        } finally {
            helper.close();
        }
    }

    @Test
    public void everyOlderVersionUpgradesTo14AndKeepsItsData() throws Exception {
        // Runs from 2 up to 13 inclusive; version 14 itself is covered by the fresh-install case.
        for (int version = 2; version < 14; version++) {
            Context device = device("v" + version);
            // What an install of that version left behind: its schema, made by its own create.sql.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(device.getDatabasePath("huashangq.db"), null);
            DBVerManager manager = new DBVerManager();
            manager.setVerPackageName("com.bratania.newmedia.core.db");
            // DBVerManager builds the schema of the given version from that package. setVersion
            // then records the version, so the helper sees an old database and upgrades it.
            manager.createDB(old, version);
            old.setVersion(version);
            List<String> tables = tables(old);
            // The raw handle is closed before the helper opens the same file.
            old.close();

            NMDatabaseHelper helper = new NMDatabaseHelper(device);
            try {
                SQLiteDatabase upgraded = helper.getWritableDatabase();
                assertEquals("from " + version, 14, upgraded.getVersion());
                // containsAll lets the upgrade add tables but fails if any table of the old
                // version is gone.
                assertTrue("from " + version + " lost tables", tables(upgraded).containsAll(tables));
                assertDaosWork(helper);
            } finally {
                helper.close();
            }
        }
    }

    /** Each DAO of the helper stores a row and reads it back. */
    private static void assertDaosWork(NMDatabaseHelper helper) throws Exception {
        List<Dao<?, Integer>> daos = new ArrayList<Dao<?, Integer>>();
        daos.add(helper.getCatalogItemDao());
        daos.add(helper.getUserDao());
        daos.add(helper.getPaperInfoDao());
        daos.add(helper.getBookshelfDao());
        daos.add(helper.getBookshelfDirectoryDao());
        daos.add(helper.getBookDao());
        daos.add(helper.getContactUserDao());
        daos.add(helper.getChannelInfoDao());
        daos.add(helper.getContactListDao());
        daos.add(helper.getScanRecordDao());
        for (Dao<?, Integer> dao : daos) {
            store(dao);
            // Exactly one row is expected: the one store just added to this case's own database.
            assertEquals(dao.getDataClass().getSimpleName(), 1, dao.queryForAll().size());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void store(Dao<T, Integer> dao) throws Exception {
        long before = dao.countOf();
        // newInstance needs a no-argument constructor on every entity class; the row holds that
        // constructor's default values.
        dao.create(dao.getDataClass().newInstance());
        assertEquals(dao.getDataClass().getSimpleName(), before + 1, dao.countOf());
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /** The app on a device of its own: its database folder is a new one. */
    private static Context device(String name) {
        // nanoTime in the name keeps folders apart between tests and runs that share the cache
        // directory.
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device-" + name + System.nanoTime());
        dir.mkdirs();
        // Only getDatabasePath is overridden, so the helper creates its database file under dir
        // and everything else goes to the application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String database) {
                return new File(dir, database);
            }
        };
    }
}
