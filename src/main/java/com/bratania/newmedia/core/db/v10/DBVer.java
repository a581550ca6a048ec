/*
 * Brings the database to schema version 10 by running SQL scripts stored with this class:
 * create.sql for a new database, upgrade.sql for an existing one. Each script is read as text,
 * split at semicolons and executed piece by piece in file order. A failing statement stops the
 * rest and is rethrown as DatabaseException.
 */
package com.bratania.newmedia.core.db.v10;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 10
 * 
 */
public class DBVer extends BaseDBVer
{

	@Override
	public void onCreate(SQLiteDatabase db) throws DatabaseException
	{
		try
		{
			// The relative name resolves within this class's package, so each version's DBVer
			// reads its own script.
			URL createFileURL = this.getClass().getResource("create.sql");
			String[] sqlArray = IOUtils.toString(createFileURL)
					.split(";");
			for ( String s : sqlArray )
			{
				LogUtil.debug("exec sql " + s);
				if ( !StringUtil.isNullOrEmpty(s) )
				{
					db.execSQL(s);
				}
			}
			LogUtil.info("Create db ver 9");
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
					if ( !StringUtil.isNullOrEmpty(s) )
					{
						db.execSQL(s);
					}
				}
			}
			LogUtil.info("upgrade db ver 9");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
