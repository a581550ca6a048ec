/*
 * Loads the cached friends: every ContactUser row whose is_temp column is false, fetched with
 * ORMLite queryForEq and returned as the execute result. ContactUserBSSaveUser runs it before
 * replacing the cache.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads the cached friends (non-temporary contact users).
 */
public class ContactUserBSGetFriendsFromCache extends BizService {

	public ContactUserBSGetFriendsFromCache(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {

		List<ContactUser> contactUserList = this.getAllLocalContactUserDBService();
		return contactUserList;
	}

	private List<ContactUser> getAllLocalContactUserDBService()
			throws SQLException {
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext
				.getInstance().getDatabaseHelper().getContactUserDao();

		// Rows with is_temp true are excluded, so temporary contacts never appear here. When no
		// friends are cached, ORMLite returns an empty list, not null.
		List<ContactUser> contactUserList = contactUserDao.queryForEq(
				"is_temp", false);

		return contactUserList;

	}

}
