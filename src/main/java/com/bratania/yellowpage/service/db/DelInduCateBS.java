/*
 * Deletes from the local database every IndustryCategory row whose yp_id column equals the given
 * category's industry id. It logs that id before the delete and the deleted-row count after it.
 */
package com.bratania.yellowpage.service.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

/**
 * 删除品类
 *
 */ 
public class DelInduCateBS extends BizService { 
 
	private IndustryCategory industryCategory;
	
	public DelInduCateBS(Context c,IndustryCategory industryCategory) {
		super(c); 
		this.industryCategory=industryCategory;
	} 
 
	@Override 
	protected Object onExecute() throws Exception  
	{    

		LogUtil.debug("Delete industry category server id "
				+industryCategory.getIndustoryId());
		
		Dao<IndustryCategory, Integer> dao = YPApplicationContext
		.getInstance().getAnalysisDatabaseHelper().getApplicationDao();
		
		DeleteBuilder<IndustryCategory, Integer> db = dao.deleteBuilder();
		 
		// Rows are matched on yp_id, not on the integer primary key, so any number of rows may
		// match. Zero matches is not an error.
		db.where().eq("yp_id",industryCategory.getIndustoryId());
		
		int result=dao.delete(db.prepare());
		
		LogUtil.debug("Delete industry category server id "
				+industryCategory.getIndustoryId() + ", result " + result);
		
		// The deleted-row count is only logged; true is returned even when no row matched. DAO
		// exceptions propagate out of onExecute.
		return true;
	} 
}
