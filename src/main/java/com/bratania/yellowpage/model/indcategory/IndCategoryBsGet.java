/*
 * Wraps an IndCategoryRsGet in a BizService. The request is built once in the constructor from the
 * context and parentId, and each onExecute call returns that request's syncExecute result
 * unchanged.
 */
package com.bratania.yellowpage.model.indcategory;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.indcategory.remote.IndCategoryRsGet;

public class IndCategoryBsGet extends BizService {
	
	
	private IndCategoryRsGet indcategoryRSGet;

	
	public IndCategoryBsGet(Context context,String parentId) {
		
		super(context);
		
		indcategoryRSGet = new IndCategoryRsGet(context, parentId);
		
	}

	@Override
	public Object onExecute() throws Exception {
		return indcategoryRSGet.syncExecute();
	}
}
