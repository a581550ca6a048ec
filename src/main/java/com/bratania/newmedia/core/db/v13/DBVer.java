/*
 * Applies schema version 13 by executing SQL scripts bundled in this class's package: create.sql
 * when the database is created and upgrade.sql when it is upgraded. The script text is split at
 * semicolons and each piece is run in order. Exceptions from reading or executing stop the loop
 * and are rethrown as DatabaseException.
 */
package com.bratania.newmedia.core.db.v13;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 13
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
				if ( !StringUtil.isNullOrEmpty(s) )
				{
					db.execSQL(s);
				}
			}
			LogUtil.info("Create db ver 13");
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
			LogUtil.info("upgrade db ver 12");
		}
		catch ( Exception e )
		{
			// Every exception is wrapped so callers see one checked type, and statements that ran
			// before the failure are not undone here.
			throw new DatabaseException(e);
		}
	}
}
