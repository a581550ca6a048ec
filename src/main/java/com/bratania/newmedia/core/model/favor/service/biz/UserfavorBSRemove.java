/*
 * Removes an item from the favourites through UserFavorRSRemove, logs the request's result status
 * and returns it. When the status equals Notification.NOTICE_ACTION, it broadcasts the item id
 * through the PureMVC facade.
 */
package com.bratania.newmedia.core.model.favor.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.favor.service.remote.UserFavorRSRemove;

import org.puremvc.java.patterns.facade.Facade;

public class UserfavorBSRemove extends BizService {
	
	private UserFavorRSRemove remove;
	
	private String id;

	public UserfavorBSRemove(Context context, String type,String id,String blockid) {
		super(context);
		
		remove = new UserFavorRSRemove(type, id,blockid);
		
		// Kept only as the notification payload; the remote request receives type, id and block id
		// for its own parameters.
		this.id = id;

	}

	@Override
	public Object onExecute() throws Exception {
		remove.syncExecute();
		
		int status = remove.getResultStatus();
		
		LogUtil.debug(">>>>>>> remove favor here is " + status);
		
		if(remove.getResultStatus()==Notification.NOTICE_ACTION) {
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.delNewsToCollect", id);
		}
		return status;
	}
	
	public int getStatus(){
		
		return remove.getResultStatus();
	}

}
