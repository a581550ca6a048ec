/*
 * BizService that creates a parameterless LifeCateGoryRsGet in its constructor and returns that
 * request's syncExecute result as-is from onExecute. The context goes only to the superclass.
 */
package com.bratania.yellowpage.model.lifecategory;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.lifecategory.remote.LifeCateGoryRsGet;

public class LifeCateGoryBsGet extends BizService {
	private LifeCateGoryRsGet lifeCateGory;
	public LifeCateGoryBsGet(Context context) {
		super(context);
		lifeCateGory = new LifeCateGoryRsGet();
	}
	@Override
	public Object onExecute() throws Exception {
		return lifeCateGory.syncExecute();
	}
	
	

}
