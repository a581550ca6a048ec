/*
 * ORMLite entity for the hsq_contact_list table, where each row pairs a user id with one contact's
 * user id. ContactListBS queries rows by the column names "userid" and "contact_user_id", so any
 * rename must be made in both places.
 */
package com.bratania.newmedia.core.model.contacts;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

/**
 * 
 * Cache for the list of contact user (Friends)
 * 
 */
@DatabaseTable(tableName = "hsq_contact_list")
public class ContactList extends BaseModel {

	@DatabaseField(columnName = "userid")
	private	String	userId;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	@DatabaseField(columnName = "contact_user_id")
	private	String	contactUserId;

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}


}
