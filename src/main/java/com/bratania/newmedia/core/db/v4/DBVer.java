/*
 * Brings the database to schema version 4 by running SQL scripts stored beside this class:
 * create.sql for a new database, upgrade.sql for an existing one. Each is split at semicolons and
 * executed piece by piece in file order. A failure stops the rest and is wrapped in
 * DatabaseException.
 */
package com.bratania.newmedia.core.db.v4;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 4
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
			// Splitting on every ";" requires that no semicolon appear inside a string literal or
			// trigger body.
			String[] sqlArray = IOUtils.toString(createFileURL)
					.split(";");
			for ( String s : sqlArray )
			{
				LogUtil.debug("exec sql " + s);
				db.execSQL(s);
			}
			LogUtil.info("Create db ver 4");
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
			LogUtil.info("upgrade db ver 4");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
