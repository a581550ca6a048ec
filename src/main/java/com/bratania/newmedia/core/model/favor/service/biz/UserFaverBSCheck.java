/*
 * Wraps one UserFaverRSCheck in a BizService. The constructor builds it from type, id and block
 * id. onExecute runs it synchronously and returns its result, and getStatus reads that same
 * checker's result status.
 */
package com.bratania.newmedia.core.model.favor.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.favor.service.remote.UserFaverRSCheck;

public class UserFaverBSCheck extends BizService {
	
	private UserFaverRSCheck checker;

	public UserFaverBSCheck(Context context, String type, String id,
			String blockId) {

		super(context);
		checker = new UserFaverRSCheck(type, id, blockId);
	}

	@Override
	protected Object onExecute() throws Exception {

		return checker.syncExecute();
	}
	
	public int getStatus(){
		
		return checker.getResultStatus();
		
	}

}
