/*
 * Loads every locally stored user and orders them by the saved sort list of server ids. If no sort
 * list exists yet, it builds one from the database order, saves it, and returns the users in that
 * order.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetAll;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取所有本地存储用户
 */
public class UserBSGetAll extends BizService {

	public UserBSGetAll(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		UserDBSGetAll userDBSGetAll = new UserDBSGetAll();
		List<User> users = (List<User>) userDBSGetAll.syncExecute();

		UserSortListBSGet userSortListBSGet = new UserSortListBSGet(context);
		LinkedList<String> sortList = (LinkedList<String>) userSortListBSGet
				.syncExecute();

		// An empty user list skips both branches and is returned as is, with no sort list created.
		if (users.size() > 0) {
			if (sortList.size() > 0) {
				ArrayList<User> sortedUsers = new ArrayList<User>();
				// The output follows sortList. For example, sort [b, a] with users [a, b, c] gives
				// [b, a]: users missing from the list, such as c or any with a null serverId, are
				// dropped, and a duplicated id repeats its user.
				for (String userId : sortList) {
					for (User user : users) {
						if (userId.equals(user.getServerId())) {
							sortedUsers.add(user);
						}
					}
				}
				users = sortedUsers;
			} else { // 如果没有排序信息
				LinkedList<String> newSortList = new LinkedList<String>();
				for (User user : users) {
					newSortList.add(user.getServerId());
				}
				UserSortListBSSave userSortListBSSave = new UserSortListBSSave(context);
				userSortListBSSave.setSortList(newSortList);
				// The Boolean result is unboxed into a primitive, so a null result would throw a
				// NullPointerException here.
				boolean result = (Boolean) userSortListBSSave.syncExecute();
				LogUtil.debug("Create default user sort list " + result);
			}
		}

		return users;
	}

}
