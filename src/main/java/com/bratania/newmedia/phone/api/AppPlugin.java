/*
 * Cordova plugin through which page script opens a news app, exits the screen, finishes a paid
 * flow, or reads the login token. execute picks a handler by action name and returns a result at
 * once, while dialogs and background loads go on afterwards. gotoApp loads or builds an AppItem,
 * checks the login rule, and asks the user to add or open it. openApp then starts a screen chosen
 * by appType and expendParam. For offline papers it fetches the latest issue, files it as a Book
 * in a bookshelf directory, and falls back to the local cache. The fields carry this state between
 * those steps and their callbacks.
 */
package com.bratania.newmedia.phone.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSGetByAppId;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSSave;
import com.bratania.newmedia.core.model.publication.Book;
import com.bratania.newmedia.core.model.publication.Bookshelf;
import com.bratania.newmedia.core.model.publication.BookshelfDirectory;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.BookBSAddBookAndCheck;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfBSGetGlobalOne;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSAdd;
import com.bratania.newmedia.core.model.publication.service.biz.BookshelfDirectoryBSGetByCatalog;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSGetLatest;
import com.bratania.newmedia.core.model.publication.service.biz.PaperInfoBSLoadCacheByCatalog;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.PaperListActivity;
import com.bratania.newmedia.phone.view.activity.SinglePageActivity;
import com.bratania.newmedia.phone.view.activity.WaterFallActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessDynamicViewPagerActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboCircuseeActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboIrregularWaterFallActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboList2Activity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboMovementWaterFallActivity;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessWeiboWaterFallActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboShownActivity;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

public class AppPlugin extends CordovaPlugin {

	/**
	 * Matched against execute's action with equals. Any other action still gets a plain OK result.
	 */
	public static final String ACTION_GOTO_APP = "gotoApp";
	public static final String ACTION_EXIT_APP = "exitApp";
	public static final String ACTION_EXIT_PAY_APP = "exitPayApp";
	public static final String ACTION_GET_TOKEN_DEVICE = "getTokenAndDevice";

	/**
	 * Set by gotoApp and read later by needLogin, addApp, openApp and the paper loaders, including
	 * async callbacks. A second gotoApp call replaces it.
	 */
	private AppItem appItem;

	/**
	 * Assigned only in loadOrCreateBookshelfDirectory. Once it is non-null, saveBookToBookshelf
	 * reuses it for every later save by this plugin instance.
	 */
	private BookshelfDirectory bookshelfDirectory;

	/**
	 * Loaded lazily by loadBookshelf, and only when a new directory must be created.
	 */
	private Bookshelf bookshelf;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the plugin. Dialogs,
	 * toasts and progress UI are posted through it instead of being run on the calling thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Refreshed on each execute from the Cordova activity. Other methods cast it to Activity or
	 * BaseActivity.
	 */
	private Context context;


	/**
	 * Always returns true and sends exactly one result. Only an exception in gotoApp turns the
	 * result into ERROR. The other handlers log their exceptions and keep the default OK.
	 */
	@Override
	public boolean execute(String action, JSONArray jsonArray,CallbackContext callbackContext) throws JSONException {
			LogUtil.debug("PluginResult action="+ action + "jsonArray,"+jsonArray );
			// Must be set before dispatch, because every helper builds dialogs, services and
			// intents from it.
			context = this.cordova.getActivity();
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			if (action.equals(ACTION_GOTO_APP)) {
				try {
					pluginResult = gotoApp(jsonArray);
				} catch (Exception e) {
					LogUtil.error("Can't goto app", e);
					pluginResult = new PluginResult(PluginResult.Status.ERROR);
				}
			} else if (action.equals(ACTION_EXIT_APP)) {
				try {
					pluginResult = exitApp(jsonArray);
				} catch (Exception e) {
					LogUtil.error("Can't exit app", e);
				}
			}else if (action.equals(ACTION_EXIT_PAY_APP)) {
				try {
					pluginResult = exitPayApp(jsonArray);
				} catch (Exception e) {
					LogUtil.error("Can't exit pay app", e);
				}
			}else if (action.equals(ACTION_GET_TOKEN_DEVICE)) {
				try {
					pluginResult = getTokenAndDevice(jsonArray);
				} catch (Exception e) {
					LogUtil.error("Can't getTokenAndDevice ", e);
				}
			}
			// Sent synchronously. The user's dialog choice and any async paper load happen after
			// the page already has this result.
			callbackContext.sendPluginResult(pluginResult);
		return true;
	}

	/**
	 * Returns OK right away and ignores its arguments. Whether the activity finishes depends on
	 * the later dialog choice.
	 */
	private PluginResult exitApp(JSONArray jsonArray) throws Exception {
		showConfirmExitApp();
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
		return pluginResult;
	}

	private void showConfirmExitApp() {
		// Cordova may call execute off the UI thread, so the dialog is built inside a posted
		// Runnable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String items[] = new String[]{"退出", "取消"};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("您要退出程序吗?");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int witch) {
						// The index follows items: 0 is "退出" (exit) and finishes the activity, 1
						// is "取消" (cancel) and only dismisses.
						if (witch == 0) {
							((Activity) context).finish();
						} else if (witch == 1) {
							dialogInterface.dismiss();
						}
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Reads the first array element. If it is missing, param is null and the optInt call throws;
	 * execute catches that and reports ERROR. Absent keys become 0 or "", so a missing appId looks
	 * up app "0".
	 */
	private PluginResult gotoApp(JSONArray jsonArray) throws Exception {
		JSONObject param = jsonArray.optJSONObject(0);
		LogUtil.debug("Param " + param);
		int appId = param.optInt("appId");
		String appName = param.optString("appName");
		int appValue = param.optInt("appValue");
		int appType = param.optInt("appType");
		String appDetail = param.optString("appDetail");
		String icon = param.optString("icon");
		int addType = param.optInt("addType");
		String expandParam = param.optString("expandParam");
		String banner = param.optString("appbanner");
		int hd_quality = param.optInt("hd_quality");
		String refid = param.optString("refid");

		AppItemBSGetByAppId appItemBSGetByAppId = new AppItemBSGetByAppId(context);
		appItemBSGetByAppId.setAppId(String.valueOf(appId));
		// Blocks the calling thread until the lookup finishes.
		appItem = (AppItem) appItemBSGetByAppId.syncExecute();
		// Not stored yet. The item is built from the page's parameters and is saved only if the
		// user later picks an add option in addApp.
		if (appItem == null) {
			LogUtil.debug("App " + appValue + " " + appName + " hasn't been added");
			appItem = new AppItem();
			appItem.setAppId(String.valueOf(appId));
			appItem.setAppName(appName);
			appItem.setAppValue(String.valueOf(appValue));
			appItem.setAppType(String.valueOf(appType));
			appItem.setAppDetail(appDetail);
			appItem.setIcon(icon);
			appItem.setAddType(String.valueOf(addType));
			appItem.setExpendParam(expandParam);
			appItem.setBanner(banner);
			appItem.setImageQuality(hd_quality);
			appItem.setRefId(refid);
			appItem.setWebMode(param.optInt("show_type"));
			appItem.setWebStyle(param.optString("show_content"));
			appItem.setTopUrl(param.optString("top_url"));
			appItem.setTopTitle(param.optString("top_title"));
			appItem.setTopImg(param.optString("top_img"));

			// 离线阅读的手机报：可在线阅读，或添加应用后离线阅读
			if (appItem.getAppType().equals("1") && appItem.getExpendParam().equals("1")) {
				showConfirmAddAppOrOnline();
			} else {
				showConfirmAddApp();
			}
		} else {
			LogUtil.debug("App " + appValue + " " + appName + " has been added");
			// An app that is already stored skips both the dialog and the login rule.
			openApp();
		}
		// OK here means only that the request was handled; the user's choice is not known yet.
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
		return pluginResult;
	}
	
	/**
	 * Shows the add dialog only when needLogin returns false. Otherwise needLogin has already
	 * queued the login dialog and nothing else happens.
	 */
	private void showConfirmAddApp() {

		if(!needLogin()){
			handler.post(new Runnable() {
				@Override
				public void run() {
					String items[]= new String[]{"添加应用并继续", "取消"};
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle("");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int witch) {
							if(witch==0){
								addApp();
							}else if( witch==1){
								dialogInterface.dismiss();
							}
						}
					});
					builder.show();

				}
			});
		}
		
	}
	
	/**
	 * Choice 0 opens without saving, choice 1 saves and then opens, and choice 2 dismisses.
	 */
	private void showConfirmAddAppOrOnline() {

		if(!needLogin()){
			handler.post(new Runnable() {
				@Override
				public void run() {
					String items[]= new String[]{"在线阅读","添加应用离线阅读","取消"};
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle("");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int witch) {
							if(witch==0){
								openApp();
							}else if(witch==1){
								addApp();
							}else if(witch==2){
								dialogInterface.dismiss();
							}
						}
					});
					builder.show();
				}
			});
		}
	}
	
	/**
	 * Returns true only when the rule service says login is needed and there is no current user;
	 * in that case it also queues NeedLoginDialog. If the service throws, or returns null so the
	 * Boolean unboxing throws, needLogin stays false and the app is allowed through.
	 */
	private boolean needLogin(){
		boolean blocked = false;
		boolean needLogin=false;
		try{
			LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
			loginRuleBSNeedLogin.setTarget(appItem);
			loginRuleBSNeedLogin.setTargetType(1);
			needLogin=(Boolean)loginRuleBSNeedLogin.syncExecute();
            
        }catch(Exception e){
            LogUtil.error("Judge need login for app fault", e);
        }
		
		if(needLogin){
			boolean isLogin=NMApplicationContext.getInstance().hasCurrentUser();
			if(!isLogin){
				handler.post(new Runnable() {
					@Override
					public void run() {
						NeedLoginDialog dialog = new NeedLoginDialog(context);
						dialog.show();
					}
				});
				blocked = true;
			}
		}
		return blocked;
	}

	/**
	 * Saves the item and broadcasts it under "app" so other components can add it. openApp sits
	 * outside the try block, so the app opens even when the save or the broadcast fails.
	 */
	private void addApp() {
		AppItemBSSave appItemBSAdd = new AppItemBSSave(context);
		appItemBSAdd.setCatalogItem(appItem);
		try {
			appItemBSAdd.syncExecute();
			Intent intent = new Intent("com.bratania.huashangq.notification.app.ADD_NEWS_APP");
			IntentObjectPool.putObjectExtra(intent, "app", appItem);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			LogUtil.error("Save app " + appItem.getAppValue() + " " + appItem.getAppName() + " fault", e);
		}
		openApp();
	}

	/**
	 * Picks the target screen from appType and expendParam. An unlisted expendParam within a known
	 * type starts nothing. An unknown type shows a toast. Note that the "appId" extra holds the
	 * parsed appValue, not the appId field.
	 */
	private void openApp() {
		final Intent intent = new Intent();
		IntentObjectPool.putIntExtra(intent, "appId", DataUtil.parseInt(appItem.getAppValue()));
		IntentObjectPool.putStringExtra(intent, "appName", appItem.getAppName());
		// The app screens read the whole AppItem under "app".
		IntentObjectPool.putObjectExtra(intent, "app", appItem);
		if (appItem.getAppType().equals("1")) {
			String expendParam = appItem.getExpendParam();
			// An empty parameter defaults to "2", so type "1" opens the online paper list.
			// Example: appType "1" with expendParam "" starts PaperListActivity.
			if (StringUtil.isNullOrEmpty(expendParam)) {
				expendParam = "2";
			}
			if (expendParam.equals("2")) {// 线上阅读
				intent.setClass(context, PaperListActivity.class);
				context.startActivity(intent);
			} else if (expendParam.equals("1")) {// 线下阅读
				// For offline reading the intent is not started here. loadPaperInfoFromServer adds
				// the paper and starts it after the download.
				loadPaperInfoFromServer(intent);
			}
		} else if (appItem.getAppType().equals("2")) {// 画屏
			String expendParam = appItem.getExpendParam();
			if (StringUtil.isNullOrEmpty(expendParam)) {
				// An empty parameter defaults to "3". Values 3 and 5 open the waterfall and 4 and
				// 6 open the weibo view. The odd value of each pair sets showDetail false and the
				// even value sets it true.
				expendParam = "3";
			}
			if (expendParam.equals("3")) {// 图片样式
				intent.setClass(context, WaterFallActivity.class);
				IntentObjectPool.putBooleanExtra(intent, "showDetail", false);
				context.startActivity(intent);
			} else if (expendParam.equals("5")) {// 图片样式，但点击条目后显示条目详情
				intent.setClass(context, WaterFallActivity.class);
				IntentObjectPool.putBooleanExtra(intent, "showDetail", true);
				context.startActivity(intent);
			} else if (expendParam.equals("4")) {// 图文样式
				intent.setClass(context, WeiboShownActivity.class);
				IntentObjectPool.putBooleanExtra(intent, "showDetail", false);
				context.startActivity(intent);
			} else if (expendParam.equals("6")) {// 图文样式，但点击条目后显示条目详情
				intent.setClass(context, WeiboShownActivity.class);
				IntentObjectPool.putBooleanExtra(intent, "showDetail", true);
				context.startActivity(intent);
			}
		} else if (appItem.getAppType().equals("5")) {// 网页
			// For web apps, expendParam holds the URL passed to the browser screen.
			String url = appItem.getExpendParam();
			intent.setClass(context, WebBrowserActivity.class);
			IntentObjectPool.putStringExtra(intent, "url", url);
			context.startActivity(intent);
		} else if (appItem.getAppType().equals("6")) {// 营业厅微博
			if (appItem.getExpendParam().equals("1")) {// 列表样式1
				intent.setClass(context, BusinessWeiboListActivity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("2")) {// 列表样式2
				intent.setClass(context, BusinessWeiboList2Activity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("3")) {// 瀑布流样式1
				intent.setClass(context, BusinessWeiboWaterFallActivity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("4")) {// 不规则瀑布流样式
				intent.setClass(context, BusinessWeiboIrregularWaterFallActivity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("5")) {// 微动力固化
				intent.setClass(context, BusinessDynamicViewPagerActivity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("6")) {// 微动力自动变化
				intent.setClass(context, BusinessWeiboMovementWaterFallActivity.class);
				context.startActivity(intent);
			} else if (appItem.getExpendParam().equals("7")) {// 游动牌
				intent.setClass(context, BusinessWeiboCircuseeActivity.class);
				context.startActivity(intent);
			}
		} else {
			// Posted because this can run inside execute's thread. The cast assumes the hosting
			// activity is a BaseActivity.
			handler.post(new Runnable() {
				@Override
				public void run() {
					((BaseActivity) context).showToastMessage("未知的应用类型:" + appItem.getAppType());
				}
			});
		}
	}

	/**
	 * Fallback used when the server gives no paper or fails. It loads cached issues for the
	 * catalog asynchronously and opens the first one. It builds a new Intent, so the appId,
	 * appName and app extras set in openApp are not carried over.
	 */
	private void loadPaperInfoFromLocal() {
		PaperInfoBSLoadCacheByCatalog paperInfoBSLoadCacheByCatalog = new PaperInfoBSLoadCacheByCatalog(context);
		paperInfoBSLoadCacheByCatalog.setCatalogId(appItem.getAppValue());
		paperInfoBSLoadCacheByCatalog.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				List<PaperInfo> paperInfoList = (List<PaperInfo>) result;
				if (paperInfoList.size() > 0) {// 取第一期报纸
					Intent intent = new Intent(context, SinglePageActivity.class);
					PaperInfo paperInfo = paperInfoList.get(0);
					intent.putExtra("paperInfo", paperInfo);
					// isImageHD is true only when the stored image quality, taken from hd_quality,
					// equals 1.
					IntentObjectPool.putBooleanExtra(intent, "isImageHD", appItem.getImageQuality() == 1 ? true : false);
					intent.setClass(context, SinglePageActivity.class);
					context.startActivity(intent);
				} else {
					LogUtil.debug("No paper info cache in app " + appItem.getAppName());
					((BaseActivity) context).showToastMessage( "无法加载内容");
				}
			}
		});
		paperInfoBSLoadCacheByCatalog.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				LogUtil.error("Load today paper from local fault", ex);
			}
		});
		paperInfoBSLoadCacheByCatalog.asyncExecute();
	}

	/**
	 * Shows a progress dialog, then asks for the single latest issue of the catalog. Both
	 * callbacks hide the dialog first. Success stores the issue and opens it using openApp's
	 * intent, so that intent's extras are kept. A null or empty list, or a fault, goes to
	 * loadPaperInfoFromLocal.
	 */
	private void loadPaperInfoFromServer(final Intent intent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				((BaseActivity) context).showLoadingNewDataProgresssDialog();
			}
		});
		PaperInfoBSGetLatest paperBSGetLatestInfo = new PaperInfoBSGetLatest(context);
		paperBSGetLatestInfo.setCount(1);
		paperBSGetLatestInfo.setCatalogId(appItem.getAppValue());
		paperBSGetLatestInfo.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						((BaseActivity) context).hideProgressDialog();
					}
				});
				LogUtil.debug("Load paper from server success");
				List<PaperInfo> paperInfoList = (List<PaperInfo>) result;
				// 取第一期报纸，报纸只有一个对象
				if (paperInfoList != null && paperInfoList.size() > 0) {
					PaperInfo newPaperInfo = paperInfoList.get(0);
					// Runs synchronously inside the callback, before the activity starts. Its own
					// failures are only logged or shown as a toast, so the paper still opens.
					saveBookToBookshelf(newPaperInfo);
					intent.putExtra("paperInfo", newPaperInfo);
					IntentObjectPool.putBooleanExtra(intent, "isImageHD", appItem.getImageQuality() == 1 ? true : false);
					intent.setClass(context, SinglePageActivity.class);
					context.startActivity(intent);
				} else {
					loadPaperInfoFromLocal();
				}
			}
		});

		paperBSGetLatestInfo.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						((BaseActivity) context).hideProgressDialog();
						((BaseActivity) context).showToastMessage("无法获取新数据，加载本地缓存");
					}
				});
				LogUtil.error("Load today paper from server fault", ex);
				loadPaperInfoFromLocal();
			}
		});
		paperBSGetLatestInfo.asyncExecute();

	}

	/**
	 * Looks up the directory for this app's catalog, keyed by appValue. If none exists, the create
	 * method adds one and calls back here. The two methods therefore recurse until the lookup
	 * finds a directory.
	 */
	private void loadOrCreateBookshelfDirectory() throws Exception {
		BookshelfDirectoryBSGetByCatalog bookshelfDirectoryBSGetByCatalog = new BookshelfDirectoryBSGetByCatalog(context);
		bookshelfDirectoryBSGetByCatalog.setCatalogId(appItem.getAppValue());
		bookshelfDirectory = (BookshelfDirectory) bookshelfDirectoryBSGetByCatalog.syncExecute();
		if (bookshelfDirectory != null) {
			LogUtil.debug("Load desktop bookshelf directory " + bookshelfDirectory.getName());
		} else {
			createBookshelfDirectoryAndReload();
		}

	}

	/**
	 * The bookshelf is fetched once per plugin instance. The new directory is named after the app
	 * and keyed by its appValue, which is what the lookup searches for.
	 */
	private void createBookshelfDirectoryAndReload() throws Exception {
		if (bookshelf == null) {
			loadBookshelf();
		}
		BookshelfDirectory newDirectory = new BookshelfDirectory();
		newDirectory.setBookshelf(bookshelf);
		newDirectory.setCatalogId(appItem.getAppValue());
		newDirectory.setName(appItem.getAppName());

		BookshelfDirectoryBSAdd bookshelfDirectoryBSAdd = new BookshelfDirectoryBSAdd(context);
		bookshelfDirectoryBSAdd.setDirectory(newDirectory);
		bookshelfDirectoryBSAdd.syncExecute();

		loadOrCreateBookshelfDirectory();
	}

	private void loadBookshelf() throws Exception {
		BookshelfBSGetGlobalOne bookshelfBSGet = new BookshelfBSGetGlobalOne(context);
		bookshelf = (Bookshelf) bookshelfBSGet.syncExecute();
	}

	/**
	 * Makes sure a directory exists first. If loading or creating it throws, the method shows a
	 * toast and stores no book. A failure to add the book itself is only logged.
	 */
	private void saveBookToBookshelf(final PaperInfo paperInfo) {
		if (bookshelfDirectory == null) {
			try {
				loadOrCreateBookshelfDirectory();
			} catch (Exception e) {
				LogUtil.error("Load or create book shelf fault", e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						((BaseActivity) context).showToastMessage("缓存失败");
					}
				});
				return;
			}
		}
		Book newBook = new Book();
		// The add time is the moment of download, not the paper's own date.
		newBook.setAddTime(new Date());
		newBook.setDirectory(bookshelfDirectory);
		newBook.setPaperInfo(paperInfo);

		BookBSAddBookAndCheck bookBSAddBookAndCheck = new BookBSAddBookAndCheck(context);
		bookBSAddBookAndCheck.setBook(newBook);
		try {
			bookBSAddBookAndCheck.syncExecute();
		} catch (Exception ex) {
			LogUtil.error("Save new book to directory fault", ex);
		}
	}

	/**
	 * Reads the app item held by the application context, not this plugin's appItem field. If one
	 * is set, it is sent as a PureMVC notification. The activity finishes in either case. OK is
	 * returned before the posted code runs.
	 */
	private PluginResult exitPayApp(JSONArray jsonArray) throws Exception {
			handler.post(new Runnable() {
				@Override
				public void run() {
					AppItem currentAppItem = NMApplicationContext.getInstance().getAppItem();
					if (currentAppItem != null) {
						LogUtil.debug("付費成功，自動打開頻道====");
						Facade.getInstance().sendNotification("com.bratania.huashangq.notification.pay_app_success", currentAppItem);
					} else {
						LogUtil.debug("付費成功,不用打開頻道====");
					}
					((Activity) context).finish();
				}
			});
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
		return pluginResult;
	}

	/**
	 * With a logged-in user, returns the token and the device id. Without one, it queues the login
	 * dialog and still returns OK with an empty JSON object.
	 */
	private PluginResult getTokenAndDevice(JSONArray jsonArray) throws JSONException {
		JSONObject resultJson = new JSONObject();
		User user = NMApplicationContext.getInstance().getCurrentUser();
		if (user != null) {
			String token = user.getToken();
			resultJson.put("token",token);
			resultJson.put("deviceId", NMApplicationContext.getInstance().getIdentify());
		} else {
			//未登录
			handler.post(new Runnable() {
				@Override
				public void run() {
					NeedLoginDialog dialog = new NeedLoginDialog(context);
					dialog.show();
				}
			});

		}
		return new PluginResult(PluginResult.Status.OK, resultJson);
	}
}
