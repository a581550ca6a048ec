/*
 * Receives JPush broadcasts and switches on the intent action. Registration, unregistration,
 * custom messages, received notifications and rich-push callbacks are only logged; the
 * opened-notification action is the only one that starts anything. For that action it reads the
 * title and alert, parses the extra JSON for id, url, type, pid and areaId, and passes them all as
 * extras. When isAppActive is false and the application's isHomeExit is false, it opens
 * TableTopActivity3 flagged as a push message; otherwise it opens JpushDetailActivity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
*自定义 JPush 接收器
*/
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	/**
	 * The instance fields are assigned only in the opened-notification branch and are read later
	 * in that same call.
	 */
	private String title;

	private String content;

	private int type;

	private String value;

	private String id;
	private String url;

	private JSONObject jsonObject;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			// The notification id is read here and then discarded.
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
			value = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// pid and areaId default to empty strings. If the extra JSON fails to parse, they stay
			// empty, while id, url, type and jsonObject keep whatever the fields held before.
			String pid = "";
			String areaId = "";
			try {
				jsonObject = new JSONObject(value);
				id = jsonObject.optString("id");
				url = jsonObject.optString("url");
				// optInt returns 0 for a missing key, and optString returns an empty string.
				type = jsonObject.optInt("type");
				pid = jsonObject.optString("pid");
				areaId = jsonObject.optString("areaId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "jpush "+jsonObject);
			//判断app是否在前台
			if(!isAppActive(context)&&!((PGApplication) context.getApplicationContext()).isHomeExit()){
				Intent it = new Intent(context,TableTopActivity3.class);
				IntentObjectPool.putBooleanExtra(it, "isPushMes", true);
				IntentObjectPool.putIntExtra(it, "param_type", type);
				IntentObjectPool.putStringExtra(it, "param_id", id);
				IntentObjectPool.putStringExtra(it, "param_app_id", pid);
				IntentObjectPool.putStringExtra(it, "param_area_id", areaId);
				IntentObjectPool.putStringExtra(it, "param_title", title);
				IntentObjectPool.putStringExtra(it, "param_url", url);
				
				// A receiver's context is not an Activity, so starting an activity from it
				// requires FLAG_ACTIVITY_NEW_TASK.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}else{
				Intent i = new Intent(context, JpushDetailActivity.class);
				IntentObjectPool.putIntExtra(i, "param_type", type);
				IntentObjectPool.putStringExtra(i, "param_id", id);
				IntentObjectPool.putStringExtra(i, "param_app_id", pid);
				IntentObjectPool.putStringExtra(i, "param_area_id", areaId);
				IntentObjectPool.putStringExtra(i, "param_title", title);
				IntentObjectPool.putStringExtra(i, "param_url", url);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * Asks only for the most recent running task and returns true when that task's top activity
	 * belongs to this package. If no task is returned, the result is false.
	 */
	private boolean isAppActive(Context context){
		String packagName=context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size() > 0){
			Log.d("MyReceiver", "[MyReceiver] getPackageName=="+tasksInfo.get(0).topActivity.getPackageName());
		}
		//应用程序位于堆栈的顶层  
		return tasksInfo.size() > 0 &&    
		packagName.equals(tasksInfo.get(0).topActivity.getPackageName());        	        
	}
}
