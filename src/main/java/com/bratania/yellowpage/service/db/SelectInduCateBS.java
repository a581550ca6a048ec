/*
 * Loads every stored IndustryCategory by running SelectInduCateDBS synchronously with the same
 * context. It logs each row's ad id and returns the list unchanged.
 */
package com.bratania.yellowpage.service.db;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.List;

/**
 * 查询品类
 *
 */
public class SelectInduCateBS extends BizService {

	public SelectInduCateBS(Context c){
		super(c);
	}
	@Override
	protected Object onExecute() throws Exception {


		SelectInduCateDBS appItemDBSGetAll =
			new SelectInduCateDBS(context);

		//获取出品类
		@SuppressWarnings("unchecked")
		List<IndustryCategory> catalogItems = (List<IndustryCategory>) appItemDBSGetAll.syncExecute();
		// The loop only logs. An empty table gives an empty list and no log output.
		for(int i=0;i<catalogItems.size();i++){
			LogUtil.debug("catalogItems ad id here is:"+catalogItems.get(i).getAdId());
		}
		return catalogItems;
	}

}
