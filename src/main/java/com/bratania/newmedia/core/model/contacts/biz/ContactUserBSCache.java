/*
 * Stores one ContactUser in the local database by passing it to ContactDBSSave and running that
 * synchronously. execute returns true once that call returns. setContactUser must be called before
 * execute. The class also offers a lookup of a single cached user by server id.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.db.ContactDBSSave;

import java.sql.SQLException;
import java.util.List;

/**
 * Business service that runs ContactDBSSave.
 * @see com.bratania.newmedia.core.model.contacts.db.ContactDBSSave
 */
public class ContactUserBSCache extends BizService {

	public ContactUserBSCache(Context context) {
		super(context);
	}

	private ContactUser contactUser;

	public ContactUser getContactUser() {
		return contactUser;
	}

	public void setContactUser(ContactUser contactUser) {
		this.contactUser = contactUser;
	}

	@Override
	protected Object onExecute() throws Exception {
		// save to database.
		 ContactDBSSave contactDBSSave = new ContactDBSSave();
		 contactDBSSave.setContactUser(contactUser);
		 contactDBSSave.syncExecute();
		return true;
	}
	
	
	/**
	 * Writes the user directly with ORMLite createOrUpdate, which inserts or updates based on the
	 * entity's id. onExecute goes through ContactDBSSave instead.
	 */
	private void cache() throws Exception {
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactUserDao();
		contactUserDao.createOrUpdate(contactUser);
	}
	
	/**
	 * Queries the server_id column with the given id. Returns the first match, or null when no
	 * cached user has that id.
	 */
	public ContactUser getLocalOneContactUser(String conteactId) throws SQLException {
		List<ContactUser> contactUserList = NMApplicationContext.getInstance()
				.getDatabaseHelper().getContactUserDao()
				.queryForEq("server_id", conteactId);
		ContactUser contactUser=null;
		if(contactUserList.size()>0){
			contactUser=contactUserList.get(0);
		}
		return contactUser;
	}

}
