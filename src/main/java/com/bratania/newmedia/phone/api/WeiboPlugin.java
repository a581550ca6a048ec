/*
 * Bridges three web-side actions from a Cordova page to native screens: execute matches the action
 * name, starts the matching activity from the plugin's host activity, and sends a plugin result
 * back through the callback. The context field is reset from cordova.getActivity() on every
 * execute call, so the three open methods must only run after that assignment. Only the detail
 * action reads arguments, taking an object at index 0 whose "id" and "type" go into the intent.
 */
package com.bratania.newmedia.phone.api;

import android.content.Context;
import android.content.Intent;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.phone.view.activity.UserInforChangeActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博交互类
 */
public class WeiboPlugin extends CordovaPlugin {

	/**
	 * 打开用户信息页面
	 */
	public static final String ACTION_OPEN_USER_INFO_UI = "openUserInfoUI";

	/**
	 * 打开发布页面
	 */
	public static final String ACTION_OPEN_COMPOSE_UI = "openComposeUI";

	/**
	 * 打开微博详情页面
	 */
	public static final String ACTION_OPEN_WEIBO_DETAIL = "openContentDetailUI";

	/**
	 * Host activity, set at the start of every execute call and used by the three open methods to
	 * start activities.
	 */
	private Context context;

	@Override
	public boolean execute(String action, JSONArray jsonArray,
			CallbackContext callbackContext) throws JSONException {

		LogUtil.debug("PluginResult action=" + action + "jsonArray,"
				+ jsonArray);

		context = cordova.getActivity();

		// Preset to OK, so an unmatched action, or an open method that throws, still answers the
		// callback with OK.
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		if (action.equals(ACTION_OPEN_USER_INFO_UI)) {
			try {
				result = openUserInfoUI();
			} catch (Exception e) {
				LogUtil.error("Can't goto login", e);
			}
		} else if (action.equals(ACTION_OPEN_COMPOSE_UI)) {
			try {
				result = openComposeUI();
			} catch (Exception e) {
				LogUtil.error("Can't get token", e);
			}
		} else if (action.equals(ACTION_OPEN_WEIBO_DETAIL)) {
			try {
				// optJSONObject returns null when index 0 is missing or not an object; the
				// exception that follows is caught below and the preset OK result is sent.
				result = openWeiboDetail(jsonArray.optJSONObject(0));
			} catch (Exception e) {
				LogUtil.error("Can't get token", e);
			}
		}

		callbackContext.sendPluginResult(result);

		// Returning true tells Cordova the action was handled, for every action name including
		// unmatched ones.
		return true;
	}

	/**
	 * 打开用户信息页面
	 * 
	 * @return
	 */
	private PluginResult openUserInfoUI() {
		context.startActivity(new Intent(context, UserInforChangeActivity.class));
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		return result;
	}

	/**
	 * 打开发布页面
	 * 
	 * @return
	 */
	private PluginResult openComposeUI() {
		context.startActivity(new Intent(context, WeiboEditorActivity.class));
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		return result;
	}

	/**
	 * 打开微博详情页面
	 * 
	 * @return
	 */
	private PluginResult openWeiboDetail(JSONObject param) {
		String weiboId = param.optString("id");
		// 为"1"时只显示详情
		String type = param.optString("type");
		Intent intent = new Intent();
		intent.setClass(context, WeiboDetailGoodsActivity.class);
		IntentObjectPool.putStringExtra(intent, "weiboId", weiboId);
		if (!StringUtil.isNullOrEmpty(type)) {
			// Only type "1" adds the flag; any other non-empty type, such as "2", opens the detail
			// screen without it.
			if ("1".equals(type)) {
				IntentObjectPool
						.putBooleanExtra(intent, "param_only_show_detail", true);
			}
		}
		context.startActivity(intent);
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		return result;
	}
}
