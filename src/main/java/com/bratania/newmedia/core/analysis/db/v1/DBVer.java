/*
 * Builds or upgrades the analysis database by running SQL scripts packaged beside this class:
 * onCreate runs create.sql and onUpgrade runs upgrade.sql, executing each statement in file order
 * on the given connection. Both methods use the same read, split and execute steps, and both turn
 * any failure into a DatabaseException.
 */
package com.bratania.newmedia.core.analysis.db.v1;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库建表版本
 */
public class DBVer extends BaseDBVer {

	/* (non-Javadoc)
	 * @see com.bratania.android.db.BaseDBVer#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) throws DatabaseException {
		try {
			URL createFileURL = getClass().getResource("create.sql");
			// The whole script is read into one string and cut at every semicolon, so the script
			// may use semicolons only to end statements.
			String[] sqlArray = IOUtils.toString(createFileURL).split(";");
			for (String sql : sqlArray) {
				LogUtil.debug("exec sql "+sql);
				db.execSQL(sql);
			}
			LogUtil.info("Create db ver 2");
		} catch (Exception e) {
			// Any exception is wrapped here, including a failure to read the resource or a failing
			// statement.
			throw new DatabaseException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.bratania.android.db.BaseDBVer#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws DatabaseException {
		try {
			URL createFileURL = getClass().getResource("upgrade.sql");
			String[] sqlArray = IOUtils.toString(createFileURL).split(";");
			for (String sql : sqlArray) {
				LogUtil.debug("exec sql "+sql);
				db.execSQL(sql);
			}
			LogUtil.info("upgrade db ver 2");
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

}
