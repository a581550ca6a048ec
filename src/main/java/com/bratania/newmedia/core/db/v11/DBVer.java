/*
 * Brings the database to schema version 11 by executing SQL scripts kept in this class's package.
 * onCreate runs create.sql and onUpgrade runs upgrade.sql. Each script is loaded whole, split at
 * semicolons and run in file order. Any exception, whether reading the script or in a statement,
 * ends the loop and surfaces as DatabaseException.
 */
package com.bratania.newmedia.core.db.v11;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 11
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
			// Statements are separated only by ";", so a script must not hold a semicolon inside a
			// string literal or trigger body.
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
			LogUtil.info("Create db ver 11");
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
			LogUtil.info("upgrade db ver 11");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
