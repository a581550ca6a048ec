/*
 * When executed, clears every ContactUser row, temporary or not, and returns true. It does this
 * with an ORMLite DeleteBuilder that has no where clause. ContactUserBSSaveUser runs it
 * synchronously before caching a new friend list.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;

/**
 * Deletes all cached contact users.
 */
public class ContactBSDeleteAll extends BizService {

    public ContactBSDeleteAll(Context context) {
		super(context);
	}

	@Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("delete friend success");
        deleteUserCache();
        return true;
    }
	
	/**
	 * Public, so callers can empty the table directly without going through execute. Any SQL
	 * exception from the DAO propagates to the caller.
	 */
	public void deleteUserCache()throws Exception{
        Dao<ContactUser, Integer> contactUserDao = NMApplicationContext.getInstance().getDatabaseHelper().getContactUserDao();
	        
        DeleteBuilder<ContactUser, Integer> deleteBuilder=contactUserDao.deleteBuilder();
  
       	deleteBuilder.delete();

	}
}
