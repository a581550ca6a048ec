/*
 * Shows three push settings, the master switch, sound and vibrate, and stores them in the private
 * "push_setting" preferences. It also applies them to JPush. initComponent loads each flag, sets
 * the checkboxes, hides the sound and vibrate rows while the master switch is off, and installs a
 * notification builder for the current sound and vibrate pair. Each click listener toggles its
 * checkbox and writes the new value at once. The master switch then stops or resumes JPush and
 * reports the choice to the server, while the other two rebuild the notification builder.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.analysis.service.PushsetBSAnalysis;

public class UserPushSetActivity extends BaseActivity {

	/**
	 * These are the preference keys for the three switches; each is written and read back under
	 * the same name.
	 */
	public static final String MAIN_SWITCH = "main";
	public static final String SOUND_CALL   = "sound";
	public static final String VIBRATE_CALL   = "vibrate";
	
	//自动推送开关
	private CheckedTextView isAutoPush;
	
	//声音振动提示
	private CheckedTextView isSound_call,isVibrate_call;
	
	private ViewGroup soundLayout, vibrateLayout;

	/**
	 * Opened in onCreateMainView; the editor below is made once and reused for every write.
	 */
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
    
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "push_set_setting_activity"));
		insertSwipeBackLayout();
		
		
		// This must run before initComponent, which reads the stored flags through this object.
		sharedPreferences = this.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		//隐藏BaseActivity自带的导航栏
		hideToolBar(false);
		showNavigationBar(false);
		//初始化组件
		initComponent();
	}
	
	/**
	 * 初始化组件
	 */
	private void initComponent() {
		navigationBar.setTitle(ResUtil.getString(context, "push_setting"));
		
		isAutoPush = (CheckedTextView) findViewById(ResUtil.getViewId(context, "set_push_load"));
		
		isSound_call = (CheckedTextView) findViewById(ResUtil.getViewId(context, "set_push_sound"));
		isVibrate_call = (CheckedTextView) findViewById(ResUtil.getViewId(context, "set_push_vibrate"));
		
		soundLayout = (ViewGroup) findViewById(R.id.soundSettingLayout);
		vibrateLayout = (ViewGroup) findViewById(R.id.vibrateSettingLayout);
		
		// On first launch, when no key is stored, the defaults apply: push on, sound on, vibrate
		// off.
		boolean ch1 = getShowItemState(MAIN_SWITCH, true);
		boolean ch2 = getShowItemState(SOUND_CALL, true);
		boolean ch3 = getShowItemState(VIBRATE_CALL, false);
		
		// The sound and vibrate boxes reflect storage even while their rows are hidden.
		isSound_call.setChecked(ch2);
		isVibrate_call.setChecked(ch3);
		
		if (!ch1) {
			isAutoPush.setChecked(false);
			soundLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		} else {
			isAutoPush.setChecked(true);
			soundLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}
		
		// Applies the stored pair on every open, so JPush's builder matches the boxes before any
		// click.
		setJPushSoundAndVibrateState(ch2, ch3);
		
		isAutoPush.setOnClickListener(setAutoPushListener);
		isSound_call.setOnClickListener(setSoundCallListener);
		isVibrate_call.setOnClickListener(setVibrateCallListener);
		
	}
	
	/**
	 * 提交推送状态
	 * @param state
	 */
	private void uploadPushState(boolean state) {
		// Sends the new state in the background; a failure is only logged, and the local setting
		// is kept.
		PushsetBSAnalysis pushsetBSAnalysis = new PushsetBSAnalysis(context, state);
		pushsetBSAnalysis.asyncExecute();
		pushsetBSAnalysis.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service src, Exception e) {
				LogUtil.error("pushsetBSAnalysis error,", e);
			}
		});
	}
	
	/**
	 * 保存选项状态
	 */
	private void setShowItemState(String itemTitle, boolean state) {
		editor.putBoolean(itemTitle, state);
		// commit writes synchronously, so the reads that follow in the listeners see the new
		// value.
		editor.commit();
	}

	public boolean getShowItemState (String itemTitle) {
		 // A key that was never written reads as true.
		 return sharedPreferences.getBoolean(itemTitle , true);
	}
	
	public boolean getShowItemState (String itemTitle, boolean defValue) {
		 return sharedPreferences.getBoolean(itemTitle , defValue);
	}
	
    /**
     * 设置自动推送监听
     */
  private View.OnClickListener setAutoPushListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Shown notifications are cleared whichever way the switch goes.
			JPushInterface.clearAllNotifications(context);
			
			CheckedTextView ctv = (CheckedTextView) v;
			// toggle flips the checkbox itself, so isChecked below reports the new state.
			ctv.toggle();
			if (ctv.isChecked()) {
				
				setShowItemState(MAIN_SWITCH, true);
				
				// Resumes JPush delivery after an earlier stopPush from the other branch.
				JPushInterface.resumePush(context);
				
				soundLayout.setVisibility(View.VISIBLE);
				vibrateLayout.setVisibility(View.VISIBLE);
				
				uploadPushState(true);
			} else {
				
				setShowItemState(MAIN_SWITCH, false);
				
				// 推送暂停
				JPushInterface.stopPush(context);
				
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				
				uploadPushState(false);
			}
		}
  };
  
  private View.OnClickListener setSoundCallListener = new View.OnClickListener() {
		public void onClick(View v) {
			CheckedTextView ctv = (CheckedTextView) v;
			ctv.toggle();
			if (ctv.isChecked()) {
				
				setShowItemState(SOUND_CALL, true);
				
			} else {
				
				setShowItemState(SOUND_CALL, false);
				
			}
			
			// Reads back the value just committed; the defaults only matter for a key that was
			// never written.
			setJPushSoundAndVibrateState(getShowItemState(SOUND_CALL, true), getShowItemState(VIBRATE_CALL, false));
		}
  };
  
  private View.OnClickListener setVibrateCallListener = new View.OnClickListener() {
		public void onClick(View v) {
			CheckedTextView ctv = (CheckedTextView) v;
			ctv.toggle();
			if (ctv.isChecked()) {
				
				setShowItemState(VIBRATE_CALL, true);
				
			} else {
				
				setShowItemState(VIBRATE_CALL, false);
				
			}
			
			// The one-argument getter defaults to true. VIBRATE_CALL has just been written, so
			// only a never-written SOUND_CALL reads that default, which matches the true default
			// used for sound elsewhere.
			setJPushSoundAndVibrateState(getShowItemState(SOUND_CALL), getShowItemState(VIBRATE_CALL));
		}
 };
 /**
  * Picks the notification defaults from the two flags: both on gives DEFAULT_SOUND |
  * DEFAULT_VIBRATE, one on gives just that flag, and both off keeps the fixed value set first. For
  * example, sound on and vibrate off ends with DEFAULT_SOUND. The builder then becomes JPush's
  * default for later notifications.
  */
 public void setJPushSoundAndVibrateState(boolean isSound, boolean isVibrate) {
		
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		if (!isSound && !isVibrate) {
			builder.notificationDefaults =  16;
		}
		
		if (isSound && isVibrate) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else {
			if (isSound) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			}
			if (isVibrate) {
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			}
		}
		
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
}
