/*
 * Sends a like for post wid, optionally with share text and content set before execution, and
 * collects per-platform share outcomes from the response. onExecute walks the share array and
 * turns each entry into a ShareResult through statueCheck. It then broadcasts a likeWeiBo
 * notification carrying wid when the status equals Notification.NOTICE_ACTION. The status is
 * returned, and getShareResults gives the collected outcomes afterwards.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSLikeWeibo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

public class WeiboBSLikeWeibo extends BizService {

	private WeiboRSLikeWeibo like = null;
	private String wid;

	/**
	 * Filled during onExecute and never cleared, so a repeated execution appends a second set of
	 * results.
	 */
	private ArrayList<ShareResult> shareResults=new ArrayList<WeiboBSLikeWeibo.ShareResult>();

	public WeiboBSLikeWeibo(Context context, String wid) {
		super(context);
		this.wid = wid;
		like = new WeiboRSLikeWeibo(wid);
	}

	public void setShareString(String shareString) {
		like.setShareString(shareString);
	}

	public void setContent(String content) {
		like.setContent(content);
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject jsonObject = (JSONObject) like.syncExecute();
		if (!TextUtils.isEmpty(jsonObject.toString())) {
			JSONArray jsonArray = jsonObject.optJSONArray("share");
			if (jsonArray != null && !TextUtils.isEmpty(jsonArray.toString())) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = (JSONObject) jsonArray.get(i);

					if (!TextUtils.isEmpty(item.toString())) {
						statueCheck(item.optInt("type"), item.optInt("result"));
					}
				}
			}
		}

		int statue = like.getResultStatus();
		if (statue == Notification.NOTICE_ACTION) {

			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.likeWeiBo", wid);

		}
		LogUtil.debug("like statues " + statue);
		return statue;
	}

	/**
	 * Maps type codes 1 to 3 to platform labels and result codes 100 (success), 200 (failure) and
	 * 301 (authorization expired, rebinding needed) to user-facing messages; an unknown code
	 * leaves the matching field null, but the result is still added.
	 */
	private void statueCheck(int type, int statue) {
		ShareResult result =new  ShareResult();
		switch (type) {
		case 1:
			result.weiBoFlag="新浪";
			break;
		case 2:
			result.weiBoFlag="腾讯";
			break;
		case 3:
			result.weiBoFlag="人人";
			break;

		default:
			break;
		}
		switch (statue) {
		case 100:
			result.statue="分享成功";
			break;
			case 301:
			result.statue="认证过期，请重新绑定";
			break;
		case 200:
			result.statue="分享失败";
			break;

		default:
			break;
		}
		shareResults.add(result);
	}
	 
	public ArrayList<ShareResult> getShareResults() {
		return shareResults;
	}
	public class ShareResult{
		public String statue;
		public String weiBoFlag;
	}
	
	

}
