/*
 * Removes from the local ContactUser table every row whose server_id equals the configured id,
 * using an ORMLite prepared delete, and logs how many rows were removed.
 */
package com.bratania.newmedia.core.model.contacts.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.contacts.ContactUser;

/**   
 * @Description: 删除好友
 */
public class ContactDBSDeleteFriend extends DBService {

	/**
	 * Compared with server_id, not with the table's Integer key; set it before execution.
	 */
	private String userId;

	@Override
	protected Object onExecute() throws Exception {
		Dao<ContactUser, Integer> contactUserDao = NMApplicationContext
				.getInstance().getDatabaseHelper().getContactUserDao();
		DeleteBuilder<ContactUser, Integer> builder = contactUserDao
				.deleteBuilder();
		builder.where().eq("server_id", userId);
		PreparedDelete<ContactUser> preparedDelete = builder.prepare();
		int result = contactUserDao.delete(preparedDelete);
		LogUtil.debug("Delete friend " + userId + " " + result);
		// True is returned even when no row matched (result 0); only an exception from the delete
		// signals failure.
		return true;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
