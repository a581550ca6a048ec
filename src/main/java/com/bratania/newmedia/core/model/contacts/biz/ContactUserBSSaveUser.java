/*
 * Replaces the local contact cache with the list given at construction. It loads the cached
 * friends, deletes every ContactUser row, then starts one ContactUserBSCache per user in the new
 * list and returns true.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.ContactUser;

import java.util.List;

/**
 * Replaces the cached friends with the given list.
 */
public class ContactUserBSSaveUser extends BizService {

	public ContactUserBSSaveUser(Context context, List<ContactUser> mutualFansList) {
		super(context);
		this.mutualFansList = mutualFansList;
	}

	private List<ContactUser> mutualFansList;

	@Override
	protected Object onExecute() throws Exception {
		return updateFriends();
	}

	private boolean updateFriends() throws Exception {
		// 1. get all of local friends
		ContactUserBSGetFriendsFromCache getAllMutualFansBSByLocal = new ContactUserBSGetFriendsFromCache(
				context);
		List<ContactUser> contactUserList = (List<ContactUser>) getAllMutualFansBSByLocal
				.syncExecute();

		// The delete runs synchronously before any save starts, so it cannot remove the new users.
		// It also removes temporary contact users.
		ContactBSDeleteAll deleteContact = new ContactBSDeleteAll(context);
		deleteContact.syncExecute();

		// 2. sync for all we got
		for (int i = 0; i < mutualFansList.size(); i++) {
			ContactUser contactUser = mutualFansList.get(i);

			ContactUserBSCache addContactUser = new ContactUserBSCache(context);
			addContactUser.setContactUser(contactUser);
			// Each save is started with asyncExecute, and updateFriends returns a constant true,
			// so the result does not report whether the saves succeeded.
			addContactUser.asyncExecute();
		}

		return true;
	}
}
