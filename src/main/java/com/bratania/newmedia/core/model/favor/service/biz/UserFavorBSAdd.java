/*
 * Adds an item to the favourites through UserFavorRSAdd and returns the request's result status.
 * When that status equals Notification.NOTICE_ACTION, it also broadcasts the item id through the
 * PureMVC facade. The two constructors differ only in whether a type is handed on to the remote
 * request.
 */
package com.bratania.newmedia.core.model.favor.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.favor.service.remote.UserFavorRSAdd;

import org.puremvc.java.patterns.facade.Facade;

public class UserFavorBSAdd extends BizService{
	
	private UserFavorRSAdd add;
	
	private String id;

	public UserFavorBSAdd(Context context, String id, String blockID) {
		super(context);
		
		add = new UserFavorRSAdd(id, blockID);
		
		// Kept only as the payload of the notification sent after a NOTICE_ACTION status.
		this.id = id;
	}
	
	public UserFavorBSAdd(Context context, String id, String blockID, String type) {
		super(context);
		
		add = new UserFavorRSAdd(id, blockID, type);
		
		this.id = id;
	}

	@Override
	public Object onExecute() throws Exception{
		add.syncExecute();
		
		int status = add.getResultStatus();
		if(status == Notification.NOTICE_ACTION) {
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.addNewsToCollect", id);
		}
		
		return status;
	}
	
	public int getStatus(){
		return add.getResultStatus();
	}
}
