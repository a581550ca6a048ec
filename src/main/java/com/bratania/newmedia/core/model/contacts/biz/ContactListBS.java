/*
 * Writes or removes one ContactList row through ORMLite. setContactList must be called before
 * execute or clearCache, because both read the stored entry. onExecute inserts or updates the row
 * keyed by user id and contact user id, then returns true.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactList;

import java.util.List;

/**
 * Saves or clears a cached contact list entry.
 */
public class ContactListBS extends BizService {
	public ContactListBS(Context context) {
		super(context);
	}
	private ContactList contactList;
	
	public ContactList getContactList() {
		return contactList;
	}
	public void setContactList(ContactList contactList) {
		this.contactList = contactList;
	}
	@Override
    protected Object onExecute() throws Exception {
		cache();
        return true;
    }
	
	// Creates the entry, or updates the existing one for the same user and contact.
	private void cache() throws Exception {
		Dao<ContactList, Integer> contactListDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactListDao();
		// Matches on both columns, so each user-contact pair maps to one entry. For example, user
		// 5 with contacts 7 and 8 gives two separate rows.
		List<ContactList> contactLists = contactListDao.queryBuilder().where().eq("userid",contactList.getUserId()).and().eq("contact_user_id",contactList.getContactUserId()).query();
		if(contactLists.size()==0){
			contactListDao.create(contactList);
		}else{
			// Copying the id of the existing row makes update overwrite that row. If several rows
			// match, only the first one is updated.
			contactList.setId(contactLists.get(0).getId());
			contactListDao.update(contactList);
		}
	}
	
	public	void clearCache() throws Exception{
		Dao<ContactList, Integer> contactListDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactListDao();
		// ORMLite deletes by the object's id, so the entry must carry the id of the stored row,
		// for example one set by a prior cache().
		contactListDao.delete(this.contactList);
	}
	
}
