/*
 * Business-level wrapper around SaveIndCateDBS. It hands that service the category set through
 * setindCategory and runs it synchronously, so the insert-or-update happens on the thread
 * executing this service.
 */
package com.bratania.yellowpage.service.db;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

/**
 * 保存查询到的品类
 * 
 *
 */
public class SaveIndCateBS extends BizService {
	
	private IndustryCategory industryCategory;
	
	/**
	 * The constructor leaves the category null, so setindCategory must be called before the
	 * service executes.
	 */
	public SaveIndCateBS(Context c) {
		super(c);
	}

	@Override
	protected Object onExecute() throws Exception {
		
		SaveIndCateDBS inDBSSave=new SaveIndCateDBS();
		
		inDBSSave.setIndustryCategory(industryCategory);
		
		inDBSSave.syncExecute();
		
		return true;
	}
	
	public IndustryCategory getindCategory() {
		return industryCategory;
	}

	public void setindCategory(IndustryCategory industryCategory) {
		this.industryCategory = industryCategory;
	}
}
