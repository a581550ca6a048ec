/*
 * Builds or migrates the schema from SQL scripts stored as class-path resources next to this
 * class. Each script is split on ";" and the pieces run through execSQL in file order. Any
 * failure, including a missing script and so a null URL, is rethrown as DatabaseException.
 */
package com.bratania.yellowpage.db.v1;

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

            // A relative resource name resolves against this class's package, so this reads
            // create.sql from the v1 directory.
            URL createFileURL = getClass().getResource("create.sql");

            // Splitting on every ";" requires that the script has no semicolons inside string
            // literals or trigger bodies, because those would cut one statement in two.
            String[] sqlArray = IOUtils.toString(createFileURL).split(";");

            for (String s : sqlArray) {
                LogUtil.debug("exec sql " + s);
                // Here each fragment runs as split, without trimming, including the text after the
                // last semicolon.
                db.execSQL(s);
            }

            LogUtil.info("Create db ver 2");
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws DatabaseException {
        try {

            URL createFileURL = getClass().getResource("upgrade.sql");

            String[] sqlArray = IOUtils.toString(createFileURL).split(";");

            for (String s : sqlArray) {
                s = s.trim();
                // For "CREATE TABLE a(x); ALTER TABLE a ADD y;\n" the split gives three pieces.
                // The third trims to "" and is skipped, so execSQL never gets an empty statement.
                if (s == null || s.equals("")) {
                    continue;
                }
                LogUtil.debug("exec sql " + s);
                db.execSQL(s);
            }

            LogUtil.info("upgrade db ver 2");
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }
}
