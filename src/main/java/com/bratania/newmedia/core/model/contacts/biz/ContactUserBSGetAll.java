/*
 * Returns, as the execute result, the private message contact users of the user given to
 * setUserId. It gets them by running ContactDBGetAllPrivateMessageUser synchronously with that id.
 * If setUserId is never called, the query uses the default id 0.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.db.ContactDBGetAllPrivateMessageUser;

import java.util.List;

/**
 * Loads all private message contact users of a user.
 */
public class ContactUserBSGetAll extends BizService {
	private int userId;
	public ContactUserBSGetAll(Context context) {
		super(context);
	}

	

	public int getUserId() {
		return userId;
	}



	public void setUserId(int userId) {
		this.userId = userId;
	}



	@Override
    protected Object onExecute() throws Exception {
		List<ContactUser> contactUserList=this.getAllContactService();
        return contactUserList;
    }

	private List<ContactUser> getAllContactService()throws Exception{
		ContactDBGetAllPrivateMessageUser privateMessageDBGetAllContactUser = new ContactDBGetAllPrivateMessageUser();
		privateMessageDBGetAllContactUser.setUserId(this.userId);
		// Only the raw List type is checked at runtime by this cast, so an element of another type
		// would surface later, when the caller reads it.
		List<ContactUser> contactUserList = (List<ContactUser>) privateMessageDBGetAllContactUser.syncExecute();
		return contactUserList;
	}

}
