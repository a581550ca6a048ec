/*
 * Extends DBService with an execution hook, onExecute, whose result is null.
 */
package com.bratania.newmedia.core.model.weibo.service.db;

import com.bratania.android.common.service.DBService;

/**
 * 用户信息本地数据库服务
 * 
 */
public class WeiboUserInforDBSSave extends DBService {

	@Override
	protected Object onExecute() throws Exception {
		return null;
	}
}
