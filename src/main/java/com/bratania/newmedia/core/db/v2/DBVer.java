/*
 * Sets up schema version 2 by running create.sql for a new database or upgrade.sql for an existing
 * one, both loaded from this class's package. Each script is split at semicolons and run in file
 * order. Any failure stops the loop and is rethrown as DatabaseException.
 */
package com.bratania.newmedia.core.db.v2;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 2
 * 
 */
public class DBVer extends BaseDBVer
{

	@Override
	public void onCreate(SQLiteDatabase db) throws DatabaseException
	{
		try
		{
			URL createFileURL = this.getClass().getResource("create.sql");
			String[] sqlArray = IOUtils.toString(createFileURL)
					.split(";");
			for ( String s : sqlArray )
			{
				LogUtil.debug("exec sql " + s);
				// Unlike onUpgrade, pieces here are neither trimmed nor checked for emptiness
				// before reaching execSQL.
				db.execSQL(s);
			}
			LogUtil.info("Create db ver 2");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws DatabaseException
	{
		try
		{
			URL createFileURL = this.getClass().getResource("upgrade.sql");
			String[] sqlArray = IOUtils.toString(createFileURL)
					.split(";");
			for ( String s : sqlArray )
			{
				s = s.trim();
				if ( s != null && !s.equals("") )
				{
					LogUtil.debug("exec sql " + s);
					db.execSQL(s);
				}
			}
			LogUtil.info("upgrade db ver 2");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
