/*
 * Moves the database to schema version 14 by running SQL scripts found next to this class.
 * onCreate executes create.sql and onUpgrade executes upgrade.sql. Each script is split at
 * semicolons and run piece by piece in file order. A failing statement halts the rest and is
 * reported as DatabaseException.
 */
package com.bratania.newmedia.core.db.v14;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 14
 * 
 */
public class DBVer extends BaseDBVer
{

	@Override
	public void onCreate(SQLiteDatabase db) throws DatabaseException
	{
		try
		{
			// Resolved relative to this class's package, so versions 10 to 14 each load a separate
			// create.sql.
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
			LogUtil.info("Create db ver 14");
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
			LogUtil.info("upgrade db ver 14");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
