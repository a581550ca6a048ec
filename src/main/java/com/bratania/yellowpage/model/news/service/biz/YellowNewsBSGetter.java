/*
 * BizService that builds a YellowNewsRSGetter from a business id and an end item. In onExecute it
 * prints the request's result to standard output, then returns a syncExecute result.
 */
package com.bratania.yellowpage.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.news.service.ramote.YellowNewsRSGetter;

public class YellowNewsBSGetter extends BizService {
	private YellowNewsRSGetter getter;
	public YellowNewsBSGetter(Context context,String businessid,String enditem) {
		super(context);
		getter=new YellowNewsRSGetter(businessid,enditem);
	}

	@Override
	protected Object onExecute() throws Exception {
		String result=getter.syncExecute().toString();
		System.out.println(result+"devtag>>>>>>>>>>>>>>>>>>>>>>>");
		return getter.syncExecute(); 
	}

}
