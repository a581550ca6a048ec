/*
 * Stores one ContactUser in the local database with ORMLite createOrUpdate, which inserts the
 * object or updates the row with the same id, and returns true when no exception is thrown.
 */
package com.bratania.newmedia.core.model.contacts.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;

/**   
 * @Description: 将User保存到本地数据库
 */
public class ContactDBSSave extends DBService {

	/**
	 * Must be set before execution; the whole object is written as given.
	 */
	private ContactUser contactUser;

	@Override
	protected Object onExecute() throws Exception {
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactUserDao();
		contactUserDao.createOrUpdate(contactUser);
		return true;
	}

	public ContactUser getContactUser() {
		return contactUser;
	}

	public void setContactUser(ContactUser contactUser) {
		this.contactUser = contactUser;
	}
}
