/*
 * Empties the local ContactUser table and reports success as true. The delete runs through an
 * ORMLite delete builder that has no where clause, so it removes every row.
 */
package com.bratania.newmedia.core.model.contacts.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;

public class ContactDBSDeleteAll extends DBService {

	@Override
	protected Object onExecute() throws Exception {
		
		// The message is written before the delete runs, so it appears even when deleteUserCache
		// throws.
		LogUtil.debug("delete friend success");
		deleteUserCache();
				
		return true;
	}

	public void deleteUserCache() throws Exception {
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext
				.getInstance().getDatabaseHelper().getContactUserDao();
		contactUserDao.deleteBuilder().delete();
	}

}
