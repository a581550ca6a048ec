/*
 * Reads all IndustryCategory rows through the main database helper's DAO and returns them as a
 * List. The query builder has no where clause, so it selects every row.
 */
package com.bratania.yellowpage.service.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.List;

/**
 * 查询全部品类
 *  
 */
public class SelectInduCateDBS extends BizService {
	

	public SelectInduCateDBS(Context c) {
		super(c);
	}

	@Override
	protected Object onExecute() throws Exception {
		Dao<IndustryCategory, Integer> dao = YPApplicationContext.getInstance()
		.getDatabaseHelper().getIndustryCategory();
		
		QueryBuilder<IndustryCategory, Integer> ctQB = dao.queryBuilder();
		
		List<IndustryCategory> result;
		
		// ORMLite returns an empty list, not null, when the table has no rows. SQL errors
		// propagate as exceptions.
		result = ctQB.query();
		
		return result;
	}

}
