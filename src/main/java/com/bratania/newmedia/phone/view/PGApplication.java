/*
 * Holds process-wide state for the app and runs its startup. onCreate sets up logging, the core
 * and optional yellow-page contexts, the image loader, JPush, Umeng debug mode and the Baidu map
 * SDK. It then copies a bundled share image to the cache directory on a background thread and
 * creates the Google Analytics tracker. Activities read and write the night-mode flag, two
 * one-shot home-exit flags and the last exit time here; these are plain fields, so they reset
 * whenever the process restarts.
 */
package com.bratania.newmedia.phone.view;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全局应用程序对象
 * 
 */
public class PGApplication extends Application {
	
	private long lastExitTime;
	
	public static final int STARTUP_AD_DEFAULT_WIDTH = 640;
	
    public static final int STARTUP_AD_DEFAULT_HEIGHT = 876;

    /**
     * Off at each process start; toggleNightMask flips it, and setActivityNightMode shows the
     * given mask view only while it is true.
     */
    boolean nightMask= false;
    
	public void setActivityNightMode(View v){
		if(nightMask){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 返回是否是夜间模式
	 * @return
	 */
	public boolean isNightMode(){
		return nightMask;
	}
	
	/**
	 * 切换夜间模式
	 */
	public void toggleNightMask(){
		nightMask = !nightMask;
	}
	
	/**
	 * <pre>
	 * 返回最近一次退出是否因为 Home 键
	 * 
	 * 注意，此语句调用一次以后状态就恢复原状！！！
	 * 
	 * 所以不要多次调用！
	 * </pre>
	 */
	public boolean isExitByPressHomeKey() {

		// Read-and-clear: a true value is returned once, and later calls return false until
		// setExitByHomeKey(true) is called again.
		boolean _isHomeExit = isHomeExit;
		this.isHomeExit = false;
		return _isHomeExit;
	}
	
	/**
	 * Reads the same flag without clearing it.
	 */
	public boolean isHomeExit() {
		return isHomeExit;
	}
	
	/**
	 * Same read-and-clear pattern on a separate flag, so consuming the home-exit state does not
	 * consume the news-refresh state.
	 */
	public boolean shouldRefreshNews() {
		boolean _isHomeExitForNewsRefresh = isHomeExitForNewsRefresh;
		this.isHomeExitForNewsRefresh = false;
		return _isHomeExitForNewsRefresh;
	}
	
	private boolean isHomeExit=false;
	
	private boolean isHomeExitForNewsRefresh=false;

	public void setExitByHomeKey(boolean value) {
		this.isHomeExit = value;
	}
	
	public void setHomeExitForNewsRefresh(boolean value) {
		this.isHomeExitForNewsRefresh = value;
	}
	
	public long getLastExitTime(){
		return lastExitTime;
	}

	public void setLastExitTime(long value){
		this.lastExitTime = value;
	}
	
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// 初始化日志工具
		LogUtil.setTag("huashangq");

		// An exception in one of these calls skips the remaining calls in this block, but not the
		// push, analytics and map setup below it.
		try {

			// 初始化单例工厂
			NMApplicationContext.getInstance().init(this);
			if(Config.APP.equals("wj")){
				YPApplicationContext.getInstance().init(this);
			}
			// 初始化图片加载器
			ImageLoaderFactory.init(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置调试模式
		JPushInterface.setDebugMode(Config.LOG_LEVEL == 4);

		MobclickAgent.setDebugMode(Config.LOG_LEVEL == 4);
		
		// 初始化地图SDK
		try {
			// Any exception from the map SDK is ignored, so startup continues.
			SDKInitializer.initialize(this);
		} catch (Exception e) {

		}
		
		JPushInterface.init(this);
		
		// The file copy runs off the main thread, so it does not delay startup.
		new Thread(new Runnable() {
			public void run() {
				moveWeiboShareImage();
			}
		}, "moveWeiboShareImageFile").start();

		// Called here so the tracker exists before any activity asks for it.
		getTracker();
	}

	/**
	 * Synchronized so that concurrent first calls create a single tracker; the id is read on each
	 * call but only used while none exists yet.
	 */
	synchronized public Tracker getTracker() {
		String id = this.getString(R.string.ga_trackingId);
		if (gootleTracker == null) {
			gootleTracker = GoogleAnalytics.getInstance(this).newTracker(id);
			gootleTracker.enableAutoActivityTracking(true);
			gootleTracker.enableAdvertisingIdCollection(true);
		}
		return gootleTracker;
	}

	Tracker gootleTracker;

	public void moveWeiboShareImage() {
		String DB_PATH = Config.PATH_SYSTEM_CACHE + "/hsq/";
		String imagePath = DB_PATH + "bratania.png";
		File outImage = new File(imagePath);
		// Copies only when the target is absent, so an existing file is never overwritten.
		if (!outImage.exists()) {
			try {
				File file = new File(DB_PATH);
				if (!file.exists()) {
					// mkdir creates only the final level of the path.
					file.mkdir();
				}
				// 得到分享图片的输入流
				InputStream ips = getClass().getResourceAsStream("/assets/weibo_imgsend.png");
				try {
					// 用输出流写到图片文件
					FileOutputStream os = new FileOutputStream(imagePath);
					try {
						// A 512 KiB buffer; the loop writes each chunk as it is read and stops
						// when read returns -1 at the end of the stream.
						byte[] buffer = new byte[512*1024];
						int count = 0;
						while ((count = ips.read(buffer)) > 0) {
							os.write(buffer, 0, count);
						}
					} finally {
						os.close();
					}
				} finally {
					if (ips != null) {
						ips.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The preference is read on every call, default 2, so a mode chosen in the settings is seen at
	 * once.
	 */
	public int getShowImageState() {
		SharedPreferences sharedPreferences = getSharedPreferences("ShowImageState",MODE_PRIVATE);
		return sharedPreferences.getInt("show_image_state", 2);
	}
}
