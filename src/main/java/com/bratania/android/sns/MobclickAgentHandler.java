/*
 * Logs a debug line, then sends a Umeng "Share" analytics event whose label is the given string.
 */
package com.bratania.android.sns;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class MobclickAgentHandler {
	 public static void shareHandler(Context mContext,String agentString){
		 LogUtil.debug("分享 : " +agentString );
		 MobclickAgent.onEvent(mContext, "Share", agentString);
	 }
}
