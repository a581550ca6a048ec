/*
 * Applies schema version 3 by executing create.sql on creation or upgrade.sql on upgrade, each
 * read from this class's package. The text is cut at every semicolon and the pieces run in order.
 * An exception ends the loop and surfaces as DatabaseException.
 */
package com.bratania.newmedia.core.db.v3;

import android.database.sqlite.SQLiteDatabase;

import com.bratania.android.db.BaseDBVer;
import com.bratania.android.db.DatabaseException;
import com.bratania.android.utils.LogUtil;

import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * 数据库升级 ver 3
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
				db.execSQL(s);
			}
			LogUtil.info("Create db ver 3");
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
				// Trimming lets the whitespace after the last semicolon become empty, so the check
				// below skips it.
				s = s.trim();
				if ( s != null && !s.equals("") )
				{
					LogUtil.debug("exec sql " + s);
					db.execSQL(s);
				}
			}
			LogUtil.info("upgrade db ver 3");
		}
		catch ( Exception e )
		{
			throw new DatabaseException(e);
		}
	}
}
