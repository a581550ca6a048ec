/*
 * Builds the settings screen: it binds each row of the configuration layout to a click handler,
 * restores the saved image-loading choice and the night-mode flag, and shows the paper cache count
 * and the total cache size. onCreateMainView must run init first, because getCacheCount and
 * getCacheSizeWithScanRecord write into views that init looks up. The cache size comes from
 * getCacheSizeWithScanRecord, whose async count callback seeds getCacheSize, which sums folders
 * through getFolderSize and renders the total with formatFileSize. The cache count lives in
 * mBookShelf: it is read once at creation, changed through PaperCacheSettingActivity and saved
 * back by setCache. A userChange notification re-evaluates whether the change-password row is
 * shown.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSGetGlobalOne;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSSave;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSClearCache;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBGetCount;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 
 * Configuration Settings
 * 
 * 
 */
@SuppressWarnings("unused")
public class ConfigurationActivity extends BaseActivity {

	/** 所有网络 */
	public static final int LOAD_IMAGES_ALL_NETWORK = 2;
	/** 仅在WiFi下获取 */
	public static final int LOAD_IMAGES_ONLY_WIFI = 1;
	/** 不加载图片 */
	public static final int LOAD_IMAGES_NO_LOAD = 3;
	/**
	 * Request codes tell apart the three screens whose results come back to onActivityResult; only
	 * REQUEST_CODE_PAPER_CACHE_SIZE leads to any action there.
	 */
	private static final int REQUEST_CODE_ACCOUNT_MANAGE = 1;
	private static final int REQUEST_CODE_ADD_ACCOUNT = 2;
	private static final int REQUEST_CODE_PAPER_CACHE_SIZE = 3;

	private CheckedTextView nightMode;

	/**
	 * Global bookshelf loaded in getCacheCount; it stays null if that load throws, and setCache
	 * then saves nothing.
	 */
	private Bookshelf mBookShelf;
	/**
	 * Paper cache count, shown as "N刊"; it is sent to PaperCacheSettingActivity and read back from
	 * it under the "cache_size" extra.
	 */
	private int cacheCount;

	private RelativeLayout mIntro;
	private RelativeLayout mFeedback;
	private RelativeLayout mAbout;
	private RelativeLayout mCheckUpdate;
	private RelativeLayout mChangePassword;
	private TextView mChangePasswordDivider;
	private RelativeLayout mpaperCache;

	private TextView paperCacheSize;
	private RelativeLayout clearCache;
	private ProgressBar clearCachePB;
	private RelativeLayout mPush;

	private RelativeLayout mBindingBlog;

	private LinearLayout accountManager;

	private TextView mCurVersionView;

	private TextView cacheSizeTextView;
	private RadioGroup netWork;

	private RadioButton all_netWork;
	

	private RadioButton only_Wifi;
	

	private RadioButton no_Load;

	// Handles the result of the update check
	UmengUpdateListener updateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			// The progress dialog opened by mCheckUpdateListener is closed for every status,
			// including statuses the switch does not handle.
			hideProgressDialog();

			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(context, updateInfo);
				break;
			case 1: // has no update
				showToastMessage("当前已经是最新版");
				break;
			case 2: // none wifi
				showAlertDialog("没有wifi连接， 只在wifi下更新");
				break;
			}
		}
	};

	private TextView mUserName;

	private String user;

	// Checks for updates
	private OnClickListener mCheckUpdateListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// This dialog stays up until updateListener receives a result.
			showProgressDialog("正在检查最新版本...", true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);// 是否只在wifi下提醒升级
			// With auto popup off, the update dialog is shown only from updateListener, when the
			// status is 0.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			
			UmengUpdateAgent.setUpdateListener(updateListener);
			UmengUpdateAgent.setDownloadListener(null);
			// forceUpdate starts the check at once; its outcome arrives asynchronously in
			// updateListener.
			UmengUpdateAgent.forceUpdate(context);
		}

	};

	private OnCheckedChangeListener setNetWorkListener = new OnCheckedChangeListener() {

		// arg1 is the id of the newly checked radio button; each of the three ids is stored as its
		// matching LOAD_IMAGES_* constant through setShowImageState.
		public void onCheckedChanged(RadioGroup arg0, int arg1) {

			switch (arg1) {
			case R.id.all_network:

				setShowImageState(LOAD_IMAGES_ALL_NETWORK);
				LogUtil.debug("net-----show image 3g");

				break;
			case R.id.only_wifi:

				setShowImageState(LOAD_IMAGES_ONLY_WIFI);
				LogUtil.debug("net-----show image only wifi");

				break;
			case R.id.no_load:

				setShowImageState(LOAD_IMAGES_NO_LOAD);
				LogUtil.debug("net-----show image no load");

				break;

			default:
				break;
			}
		}
	};

	// Opens the change password screen
	private android.view.View.OnClickListener changePasswordListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ConfigurationActivity.this,
					UserChangePasswordActivity.class);
			startActivity(i);
		}
	};

	private android.view.View.OnClickListener clearCacheListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A confirmation dialog comes first; only the positive button clears anything, and the
			// negative listener is empty, so cancelling just closes the dialog.
			showAlertDialog(
					getString(ResUtil.getStringId(context, "clear_cache_prompt")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both the inline spinner and a progress dialog are shown while
							// PaperInfoBSClearCache runs in the background; each result handler
							// hides both of them.
							clearCachePB.setVisibility(View.VISIBLE);
							showProgressDialog(ResUtil.getString(context, "cleaning_cache"), false);
							PaperInfoBSClearCache paperInfoBSClearCache = new PaperInfoBSClearCache(
									context);
							paperInfoBSClearCache.asyncExecute();
							paperInfoBSClearCache
									.setOnSuccessHandler(new OnSuccessHandler() {

										@Override
										public void onSuccess(Service service,
												Object arg0) {
											hideProgressDialog();
											showToastMessage(getString(
													ResUtil.getStringId(context, "clear_cache_success")));
											// formatFileSize(0) yields the no-cache text, so the
											// label shows an empty cache after a successful clear
											// without measuring the folders again.
											cacheSizeTextView
													.setText(formatFileSize(0));
											clearCachePB
													.setVisibility(View.GONE);
										}
									});
							paperInfoBSClearCache
									.setOnFaultHandler(new Service.OnFaultHandler() {
										@Override
										public void onFault(Service service,
												Exception arg0) {
											hideProgressDialog();
											showToastMessage(getString(
													ResUtil.getStringId(context, "clear_cache_fault")));
											clearCachePB
													.setVisibility(View.GONE);
										}
									});
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	};
	private OnClickListener mBindingBlogListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The Weibo management intent is handed to NeedLoginDialog.doActionAfterLogin instead
			// of being passed to startActivity.
			Intent intent = new Intent();
			intent.setClass(ConfigurationActivity.this,
					WeiboManagerActivity.class);
			NeedLoginDialog.doActionAfterLogin(context, intent);
		}
	};

	private OnClickListener mIntroListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, RecommendAppActivity.class);
			startActivity(intent);
		}
	};

	// Push settings listener
	private OnClickListener mPushSetListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			// The target is named by a string, so a rename of UserPushSetActivity is not caught at
			// compile time and would fail only when this row is tapped.
			intent.setClassName(context,
					"com.bratania.newmedia.phone.view.activity.UserPushSetActivity");
			startActivity(intent);
		}
	};

	private OnClickListener mFeedbackListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ConfigurationActivity.this,
					HelpAndFeedbackActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener mCacheListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(ConfigurationActivity.this,
					PaperCacheSettingActivity.class);
			// The current count travels with the intent so the settings screen can show it; the
			// chosen value comes back in onActivityResult.
			IntentObjectPool.putIntExtra(it, "cache_size", cacheCount);
			startActivityForResult(it, REQUEST_CODE_PAPER_CACHE_SIZE);
		}
	};

	private OnClickListener mAboutListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(ConfigurationActivity.this,
					AboutUsActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mAccountListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Check to determine whether there is a user
			UserBSGetAll userBSGetAll = new UserBSGetAll(context);
			List<User> users = new ArrayList<User>();
			try {
				users = (List<User>)userBSGetAll.syncExecute();
			} catch (Exception e) {
				LogUtil.error("Check has users fault", e);
			}
			
			// With at least one stored user the account manager opens; with none, LoginActivity is
			// started so that one can be added.
			if (users.size() > 0) {
				Intent it = new Intent(ConfigurationActivity.this, AccountManageActivity.class);
				startActivityForResult(it, REQUEST_CODE_ACCOUNT_MANAGE);
			} else {
				Intent it = new Intent(ConfigurationActivity.this, LoginActivity.class);
				startActivityForResult(it, REQUEST_CODE_ADD_ACCOUNT);
			}
			
		}
	};

	@Override
	protected void onCreateMainView() {
		// init must come before the two cache calls, because they write into paperCacheSize and
		// cacheSizeTextView, which init looks up.
		setMainView(ResUtil.getLayoutId(context, "configuration"));
		insertSwipeBackLayout();
		init();
		getCacheCount();
		getCacheSizeWithScanRecord();
	}

	/**
	 * Synchronously loads the global bookshelf and shows its max count as "N刊"; any exception is
	 * swallowed, which leaves the label at its layout text and mBookShelf possibly null.
	 */
	private void getCacheCount() {
		BookshelfBSGetGlobalOne bookGetter = new BookshelfBSGetGlobalOne(context);
		try {
			mBookShelf = (Bookshelf) bookGetter.syncExecute();
			cacheCount = mBookShelf.getMaxCountAllDirectorys();
			paperCacheSize.setText(cacheCount + "刊");
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from totalSize, adds the recursive size of five cache folders and shows the formatted
	 * sum. Because totalSize is updated step by step, on an exception the label shows whatever had
	 * been added before the failure.
	 */
	private void getCacheSize(long totalSize) {
		try {
			File paperFolder = new File(Config.PATH_CACHE_PAPER);
			File paperInfoFolder = new File(Config.PATH_CACHE_PAPER_INFOS);
			File imagesCacheFolder = new File(Config.PATH_CACHE_IMAGES);
			File tempCacheFolder = new File(Config.PATH_TEMP);
			File imagefile = new File(Config.PATH_USER_SAVE_IMAGE);

			if (paperFolder != null) {
				totalSize += getFolderSize(paperFolder);
			}
			if (paperInfoFolder != null) {
				totalSize += getFolderSize(paperInfoFolder);
			}
			if (imagesCacheFolder != null) {
				totalSize += getFolderSize(imagesCacheFolder);
			}
			if (tempCacheFolder != null) {
				totalSize += getFolderSize(tempCacheFolder);
			}
			if (imagefile != null) {
				totalSize += getFolderSize(imagefile);
			}

			cacheSizeTextView.setText(formatFileSize(totalSize));
		} catch (Exception e) {
			cacheSizeTextView.setText(formatFileSize(totalSize));
			LogUtil.error("get CacheSize error", e);
		}
	}
	
	/**
	 * Counts scan records asynchronously and feeds the count into getCacheSize; a fault falls back
	 * to a start of 0, so the folder total is still shown.
	 */
	private void getCacheSizeWithScanRecord() {
		ScanRecordDBGetCount getCount = new ScanRecordDBGetCount();
		getCount.asyncExecute();
		getCount.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {
				long size = (Long)o;
				// The count is multiplied by 1146 to form the starting total before the folders
				// are added; for example, 10 records give 11460.
				getCacheSize(size * 1146);
			}
		});
		getCount.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("get scanrecord error ", e);
				getCacheSize(0);
			}
		});
	}

	/**
	 * 取得文件夹大小
	 */
	public long getFolderSize(java.io.File f) throws Exception {
		// Returns 0 for a missing path; otherwise it walks listFiles, recursing into
		// subdirectories and adding each file's length, so the result is the total over all nested
		// files.
		long size = 0;
		if (!f.exists()) {
			return size;
		} else {
			java.io.File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * 转换文件大小,返回B/K/M/G
	 */
	public String formatFileSize(long fileS) {
		String fileSizeString = "";
		// Zero is special-cased to the no_cache_tips text in parentheses instead of a size.
		if (fileS == 0) {
			fileSizeString = "(" + ResUtil.getString(context, "no_cache_tips") + ")";
		} else {
			// The thresholds are powers of 1024 and "#.00" keeps two decimals. For example, 1536
			// gives 1536/1024 = 1.5, formatted as "(1.50K)", and 500 gives "(500.00B)".
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
			fileSizeString = "(" + fileSizeString + ")";
		}
		return fileSizeString;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ACCOUNT_MANAGE) {
			
		} else if (requestCode == REQUEST_CODE_ADD_ACCOUNT) {

		} else if (requestCode == REQUEST_CODE_PAPER_CACHE_SIZE) {
			if (resultCode == Activity.RESULT_OK) {
				// Falls back to 30 if the extra is missing; the new value is shown and then saved
				// by setCache.
				cacheCount = IntentObjectPool.getIntExtra(data, "cache_size", 30);
				paperCacheSize.setText(cacheCount + "刊");
				
				setCache();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so the label reflects logins or logouts made on screens
		// opened from here.
		if (NMApplicationContext.getInstance().hasCurrentUser()){
			String name = NMApplicationContext.getInstance().getCurrentUser().getSecondName();
			mUserName.setText(name + "  ");
		}
		else
			mUserName.setText(getString(ResUtil.getStringId(context, "no_logged_in")));
	}

	private void init() {

		hideToolBar(false);
		showNavigationBar(false);

		navigationBar.setTitle(ResUtil.getString(context, "settings"));

		// user holds the current user's server id, captured once when the screen is built.
		if (NMApplicationContext.getInstance().getCurrentUser() != null)
			user = NMApplicationContext.getInstance().getCurrentUser().getServerId();
		
		
		mBindingBlog = (RelativeLayout) findViewById(ResUtil.getViewId(context, "bind_blog"));
		mIntro = (RelativeLayout) findViewById(ResUtil.getViewId(context, "intro"));
		mFeedback = (RelativeLayout) findViewById(ResUtil.getViewId(context, "feedback"));
		mAbout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "about"));
		mpaperCache = (RelativeLayout) findViewById(ResUtil.getViewId(context, "set_cache"));
		mPush = (RelativeLayout) findViewById(ResUtil.getViewId(context, "set_push_load"));
		paperCacheSize = (TextView) findViewById(ResUtil.getViewId(context, "set_cache_size"));
		clearCache = (RelativeLayout) findViewById(ResUtil.getViewId(context,
				"clear_cache"));
		clearCachePB = (ProgressBar) findViewById(ResUtil.getViewId(context,
				"pb_clear_cache"));
		accountManager = (LinearLayout) findViewById(ResUtil.getViewId(context, "account_manager"));
		mCheckUpdate = (RelativeLayout) findViewById(ResUtil.getViewId(context, "checkUpdate"));
		mChangePassword = (RelativeLayout) findViewById(R.id.changePassword);
		mChangePasswordDivider = (TextView) findViewById(R.id.changePasswordDivider);

		// account info
		mUserName = (TextView) findViewById(ResUtil.getViewId(context, "accout_name"));
		
		mCurVersionView = (TextView) findViewById(ResUtil.getViewId(context, "currenVersion"));
		// The version label falls back to "1.0.0" when the package info cannot be read.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			mCurVersionView.setText(String.format(ResUtil.getString(context, "config_version_update"), pi.versionName));
		} catch (NameNotFoundException e1) {
			mCurVersionView.setText(String.format(ResUtil.getString(context, "config_version_update"), "1.0.0"));
			LogUtil.debug("Can't get the version name");
		}
		
		// cache section

		cacheSizeTextView = (TextView) findViewById(ResUtil.getViewId(context,
				"tv_cache_size"));
		
		netWork = (RadioGroup) findViewById(ResUtil.getViewId(context,
				"setting_browser"));
		all_netWork = (RadioButton) findViewById(ResUtil.getViewId(context,
				"all_network"));
		only_Wifi = (RadioButton) findViewById(ResUtil.getViewId(context,
				"only_wifi"));
		no_Load = (RadioButton) findViewById(ResUtil.getViewId(context,
				"no_load"));
		nightMode = (CheckedTextView)findViewById(R.id.nightMode);

		accountManager.setOnClickListener(mAccountListener);
		mBindingBlog.setOnClickListener(mBindingBlogListener);
		mIntro.setOnClickListener(mIntroListener);
		mPush.setOnClickListener(mPushSetListener);
		mFeedback.setOnClickListener(mFeedbackListener);
		mAbout.setOnClickListener(mAboutListener);
		mpaperCache.setOnClickListener(mCacheListener);
		mCheckUpdate.setOnClickListener(mCheckUpdateListener);

		clearCache.setOnClickListener(clearCacheListener);
		mChangePassword.setOnClickListener(changePasswordListener);
		// The listener is registered before the stored state is applied below, so checking a
		// button there can re-run setNetWorkListener and store the value again.
		netWork.setOnCheckedChangeListener(setNetWorkListener);

		int t = getShowImageState();
		LogUtil.debug("net---" + t);
		if (t == LOAD_IMAGES_ALL_NETWORK) {
			all_netWork.setChecked(true);
		}else if(t==LOAD_IMAGES_ONLY_WIFI){
			only_Wifi.setChecked(true);
		}else if(t==LOAD_IMAGES_NO_LOAD){
			no_Load.setChecked(true);
		}else{//default state
			all_netWork.setChecked(true);
		}
		setChangePasswordVisiable();
		
		// A click flips the checkbox and the application's night mask together, then sends the
		// toggle_night_mode notification through the PureMVC facade to other listeners.
		nightMode.setChecked(((PGApplication) getApplication()).isNightMode());
		nightMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nightMode.toggle();
				((PGApplication) getApplication()).toggleNightMask();
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.toggle_night_mode");

			}
		});
		
	}

	
	
	/**
	 * Writes cacheCount into the bookshelf and saves it asynchronously; it does nothing if
	 * getCacheCount never loaded a bookshelf.
	 */
	private void setCache() {
		if (mBookShelf == null) {
			return;
		}
		mBookShelf.setMaxCountAllDirectorys(cacheCount);
		BookshelfBSSave bookSave = new BookshelfBSSave(context);
		bookSave.setBookshelf(mBookShelf);
		bookSave.asyncExecute();
	}
	

	@Override
	protected String[] observeNotifications() {
		// Subscribes to userChange so that processNotifications can update the change-password
		// row.
		return new String[] { "com.bratania.huashangq.notification.userChange" };
	}
	
	/**
	 * The row and its divider are shown or hidden together and are visible only while a user is
	 * logged in.
	 */
	void setChangePasswordVisiable() {
		if (NMApplicationContext.getInstance().hasCurrentUser()) {
			mChangePassword.setVisibility(View.VISIBLE);
			mChangePasswordDivider.setVisibility(View.VISIBLE);
		} else {
			mChangePassword.setVisibility(View.GONE);
			mChangePasswordDivider.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void processNotifications(String name, Object param) {
		// The name is matched ignoring case; every other notification goes to the base class.
		if ("com.bratania.huashangq.notification.userChange".equalsIgnoreCase(name)) {
			setChangePasswordVisiable();
		}
		else
			super.processNotifications(name, param);
	}
}
