/*
 * Opens the app's SQLite database through ORMLite and hands out DAOs for its entity classes.
 * Schema creation and upgrade are both handed to DBVerManager, which is pointed at this package,
 * with DATABASE_VERSION as the target. A failure is logged and rethrown unchecked. Each DAO getter
 * builds its DAO on the first call and returns the cached instance afterwards.
 */
package com.bratania.newmedia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.bratania.android.db.DBVerManager;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.contacts.ContactList;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.user.User;

import java.sql.SQLException;

public class NMDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "huashangq.db";

	/**
	 * Raising this value makes the open helper call onUpgrade on existing databases, with the
	 * stored version as oldVersion and this value as newVersion.
	 */
	private static final int DATABASE_VERSION = 14;

	/**
	 * Each DAO field below starts null and is filled by its getter on first use.
	 */
	private Dao<AppItem, Integer> catalogItemDao;
	private Dao<User, Integer> userDao;
	private Dao<PaperInfo, Integer> paperInfoDao;
	private Dao<Bookshelf, Integer> bookshelfDao;
	private Dao<BookshelfDirectory, Integer> bookshelfDirectoryDao;
	private Dao<Book, Integer> bookDao;
	private Dao<ContactUser, Integer> contactUserDao;
	private Dao<ChannelInfo, Integer> ChannelInfoDao;
	private Dao<ContactList, Integer> contactListDao;
	private Dao<ScanRecord, Integer> ScanRecordDao;

	public NMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Called by the open helper when the database does not exist yet, and DBVerManager receives
	 * the current version to build.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			DBVerManager dbVerManager = new DBVerManager();
			dbVerManager.setVerPackageName("com.bratania.newmedia.core.db");
			dbVerManager.createDB(db, DATABASE_VERSION);

			LogUtil.info("Create database " + DATABASE_VERSION);

		} catch (Exception e) {
			LogUtil.error("Can't create database " + DATABASE_VERSION, e);

			// Rethrowing unchecked aborts the open, so no version is recorded and creation is
			// attempted again on the next open.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called when the stored version is lower than DATABASE_VERSION. For example, a database at 12
	 * opened with 14 passes 12 and 14 to upgradeDB.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			DBVerManager dbVerManager = new DBVerManager();
			dbVerManager.setVerPackageName("com.bratania.newmedia.core.db");
			dbVerManager.upgradeDB(db, oldVersion, newVersion);

			LogUtil.info("upgrade database " + oldVersion + " to " + newVersion);

		} catch (Exception e) {
			LogUtil.error("Can't upgrade database " + oldVersion + " to " + newVersion, e);

			// As in onCreate, rethrowing makes the open fail and leaves the stored version at
			// oldVersion.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the AppItem DAO and builds it with getDao on the first call. A SQLException from
	 * getDao goes straight to the caller and leaves the field null, so the next call tries again.
	 * The other getters below follow the same pattern.
	 */
	public Dao<AppItem, Integer> getCatalogItemDao() throws SQLException {
		if (catalogItemDao == null) {

			catalogItemDao = getDao(AppItem.class);
		}
		return catalogItemDao;
	}

	public Dao<User, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(User.class);
		}
		return userDao;
	}

	public Dao<PaperInfo, Integer> getPaperInfoDao() throws SQLException {
		if (paperInfoDao == null) {

			paperInfoDao = getDao(PaperInfo.class);
		}
		return paperInfoDao;
	}

	public Dao<Bookshelf, Integer> getBookshelfDao() throws SQLException {
		if (bookshelfDao == null) {
			bookshelfDao = getDao(Bookshelf.class);
		}
		return bookshelfDao;
	}

	public Dao<BookshelfDirectory, Integer> getBookshelfDirectoryDao() throws SQLException {

		if (bookshelfDirectoryDao == null) {
			bookshelfDirectoryDao = getDao(BookshelfDirectory.class);
		}
		return bookshelfDirectoryDao;
	}

	public Dao<Book, Integer> getBookDao() throws SQLException {
		if (bookDao == null) {
			bookDao = getDao(Book.class);
		}
		return bookDao;
	}

	public Dao<ContactUser, Integer> getContactUserDao() throws SQLException {
		if (contactUserDao == null) {
			contactUserDao = getDao(ContactUser.class);
		}
		return contactUserDao;
	}
	
	public Dao<ChannelInfo, Integer> getChannelInfoDao() throws SQLException {
		if (ChannelInfoDao == null) {
			ChannelInfoDao = getDao(ChannelInfo.class);
		}
		return ChannelInfoDao;
	}
	
	public Dao<ContactList, Integer> getContactListDao() throws SQLException {
		if (contactListDao == null) {
			contactListDao = getDao(ContactList.class);
		}
		return contactListDao;
	}
	
	public Dao<ScanRecord, Integer> getScanRecordDao() throws SQLException {
		if (ScanRecordDao == null) {
			ScanRecordDao = getDao(ScanRecord.class);
		}
		return ScanRecordDao;
	}

}
