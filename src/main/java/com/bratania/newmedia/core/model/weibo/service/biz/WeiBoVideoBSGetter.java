/*
 * Fetches a weibo list. onExecute runs WeiBoVideoRSGetter synchronously and parses the text of its
 * result with WeiBoJsonResolve; an empty response gives null. setUid and setEndItem only forward
 * to the remote getter, so they must be called before execution.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiBoVideoRSGetter;

/**
 * 获取微博信息业务服务
 * 
 * */
public class WeiBoVideoBSGetter extends BizService {
	
	private WeiBoVideoRSGetter getter;

	
	public WeiBoVideoBSGetter(Context context) {
		super(context);
		getter=new WeiBoVideoRSGetter();
	}

	
	@Override
	protected Object onExecute() throws Exception {
		String result=getter.syncExecute().toString();
		WeiBoJsonResolve resolve=new WeiBoJsonResolve();
		return resolve.JsonResolveList(result);
		
	}

	
	public void setUid(String uid){
		getter.setUid(uid);
	}
	
	public void setEndItem(int index){
		getter.setEndItem(index);
	}
}
