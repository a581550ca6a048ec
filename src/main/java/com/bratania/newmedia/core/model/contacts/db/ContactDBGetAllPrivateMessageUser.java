/*
 * Collects the ContactUser records linked to one user id by reading that user's ContactList rows
 * from the local ORMLite database. Each row's contact id is then resolved against the ContactUser
 * table's server_id column. Contacts with no matching ContactUser are dropped, so the result can
 * be shorter than the contact list, and it keeps the query's row order.
 */
package com.bratania.newmedia.core.model.contacts.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactList;
import com.bratania.newmedia.core.model.contacts.ContactUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContactDBGetAllPrivateMessageUser extends DBService{
	
	/**
	 * Matched against the userid column; it stays 0 unless set before execution.
	 */
	private int userId;
	

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}


	@Override
	protected Object onExecute() throws Exception {
		
		List<ContactUser> contactUserList = new ArrayList<ContactUser>();
		Dao<ContactList, Integer> contacListDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactListDao();
		List<ContactList> contactList = contacListDao.queryForEq("userid", userId);
		contactUserList = new ArrayList<ContactUser>();
		// Each ContactList row is resolved by its own query, so n contacts cost n+1 queries in
		// all.
		for(int i = 0; i < contactList.size(); i++){
			String contactUserId = contactList.get(i).getContactUserId();
			ContactUser contactUser = getOneContactUserDBService(contactUserId);
			if(contactUser != null){
				contactUserList.add(contactUser);
			}
		}
		
		return contactUserList;
	}
	/**
	 * @param contactUserId  ContactUser对象的id
	 */
	private ContactUser getOneContactUserDBService(String contactUserId) throws SQLException {
		
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactUserDao();
		
		
		////////////////////// 根据指定的云服务record id 找到本地对应的contactUser对象列表
		List<ContactUser> contactUserList = contactUserDao.queryForEq("server_id", contactUserId);
		
		ContactUser contactUser = null;
		// When several rows share a server_id, the first one returned is used; when none match,
		// the method gives null and the caller skips that contact.
		if(contactUserList.size() > 0){
			contactUser = contactUserList.get(0);
		}	
		return contactUser;
	}

	
}
