/*
 * Resolves a catalog app entry into the screen that opens it, then starts that screen, gating it
 * on a login rule and a server-side access check. onAppItemClick checks the login rule and then
 * goes either to doOpenApp, which skips the access check, or to judgePermission. Both call
 * getAppItemOpenIntent, which chooses an activity from the app type and its expend parameter, and
 * both fall back to an update prompt when no activity fits. The static context field is shared
 * between these entry points and the update listener, so the prompt and its listener act on
 * whichever context was passed in last. The remaining methods save publication papers to a
 * bookshelf directory, look up apps by id, and keep one-shot detail intents keyed by app id.
 */
package com.bratania.newmedia.phone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSGetAccessPermission;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSGetByAppId;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSIsSaved;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSLoadLatestCache;
import com.bratania.newmedia.core.model.app.service.biz.AppItemLatestCache;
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
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.AppListActivity;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.GalleryCaptionActivity;
import com.bratania.newmedia.phone.view.activity.GossipActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MovementBrowserActivity;
import com.bratania.newmedia.phone.view.activity.PaperListActivity;
import com.bratania.newmedia.phone.view.activity.PaperListActivity2;
import com.bratania.newmedia.phone.view.activity.SingleChannelNewsActivity;
import com.bratania.newmedia.phone.view.activity.SinglePageActivity;
import com.bratania.newmedia.phone.view.activity.SubscribeAppItemActivity;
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
import com.bratania.yellowpage.view.MainActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

/**
 * APP管理器
 */
public class AppItemUtil {
    /**
     * Global bookshelf, loaded lazily on the first directory creation and reused for every later
     * one.
     */
    private static Bookshelf bookshelf;

    /**
     * Directory for the app currently being saved; loadOrCreateBookshelfDirectory fills it and
     * saveBookToBookshelf reads it, so those calls must not interleave across apps.
     */
    private static BookshelfDirectory bookshelfDirectory;

    /**
     * Context from the most recent doOpenApp or judgePermission call. The update dialog's click
     * handler and MumengUpdateListener read it later, so it must be a BaseActivity.
     */
    private static Context context;

    /**
     * Entry point for a tap on an app: asks LoginRuleBSNeedLogin synchronously whether the app
     * (target type 1) needs login. If it does, the rest runs only after a successful login. The
     * context must be a BaseActivity because the login path casts it.
     */
    public static void onAppItemClick(final Context context,final AppItem app) {
        boolean needLogin = false;
        try {
            LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
            loginRuleBSNeedLogin.setTarget(app);
            loginRuleBSNeedLogin.setTargetType(1);
			// If the rule check throws, needLogin stays false and the app opens without login.
			needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
        } catch (Exception ex) {
            LogUtil.error("Judge need login for app fault", ex);
        }

        // The progress dialog is hidden before the login dialog appears so the two do not stack.
        if (needLogin) {// 需要登录
            // 功能进行所需登录
            ((BaseActivity) context).hideProgressDialog();

            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    // A list-style publication with no network opens straight away through
                    // doOpenApp, without the server access check, presumably so cached papers stay
                    // reachable offline; every other case goes through judgePermission.
                    if(isAppItemMultiPublication(app) && !checkNetWorkStatus(context)){
                        doOpenApp(context, app);
                        LogUtil.debug("No network and has cache , goto paper list");
                    }else{
                        judgePermission(context, app);
                    }
                }
            });
        } else {
            LogUtil.debug("app need login not");
            // Without login the app opens directly and judgePermission is never called, so no
            // access check runs on this path.
            doOpenApp(context, app);
        }
    }

    

    // 打开单篇的详情的地址
    private static boolean gotoDetail(final Context context, String appId) {
        // Reading the saved intent also removes it, so a detail intent can be opened at most once.
        Intent savedIntent = getSavedIntentForApp(appId);
        boolean r = (savedIntent == null ? false : true);
        if (r) {
            context.startActivity(savedIntent);
        }
        return r;
    }

    /**
     * Opens an app without an access check. The mctx argument must be a BaseActivity, because most
     * branches of getAppItemOpenIntent cast it to hide the progress dialog. It is also stored in
     * the static context for the update prompt.
     */
    public static void doOpenApp(Context mctx, AppItem app, boolean showToastIfFail) {

        context = mctx;
        // 分专刊栏目打开时对app的权限不作判断
        Intent intent = getAppItemOpenIntent(mctx, app, true);

        // A null intent means no activity matches this app's type and parameter, and the user is
        // offered an update. The dialog appears only when showToastIfFail is false, which is what
        // the two-argument overload passes. With true, nothing is shown.
        if(intent == null){
            if (!showToastIfFail) {
                try{
                	new AlertDialog.Builder(context)
                	.setTitle("提示")
                	.setMessage(context.getString(R.string.share_hsq_channel_update))
                	.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int whichButton) {
                			((BaseActivity)context).showProgressDialog("正在检查最新版本...", true);
                			// The update check runs on any network and suppresses the agent's own
                			// popup so that MumengUpdateListener decides what to show.
                			UmengUpdateAgent.setUpdateOnlyWifi(false);
                			UmengUpdateAgent.setUpdateAutoPopup(false);
                			UmengUpdateAgent.setUpdateListener(new MumengUpdateListener());
                			UmengUpdateAgent.setDownloadListener(null);
                			UmengUpdateAgent.forceUpdate(context);
                		}
                	})
                	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int whichButton) {
                		}
                	})
                	.show();                	
                }catch (Exception e){
                	// If building or showing the dialog throws, a toast takes its place.
                	MyToast.makeTextAndShow(context, "无法打开该频道，请您稍后再试");
                }
            }
        }else if(intent.getClass() == null || intent.getComponent() == null){
        	// nothing
        }else{
        	// A non-null intent without a component also comes back from the big-image publication
        	// style, whose screen loadPaperInfo starts asynchronously, so only intents with a
        	// target activity are started here.
        	mctx.startActivity(intent);
        }
    }
    
    public static void doOpenApp(Context mctx, AppItem app) {
        // Defaults showToastIfFail to false, so a failed resolve shows the update dialog.
        doOpenApp(mctx, app, false);
    }

    /**
     * Receives the result of the forced update check that the update dialog starts. It always
     * hides the progress dialog first and reports through the static context.
     */
    public static class MumengUpdateListener implements UmengUpdateListener{
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
            ((BaseActivity)context).hideProgressDialog();
            // Any status other than the four listed only hides the progress dialog.
            switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(context, updateResponse);
                break;
            case 1: // has no update
                ((BaseActivity)context).showAlertDialog("当前已经是最新版");
                break;
            case 2: // none wifi
                ((BaseActivity)context).showAlertDialog("没有wifi连接， 只在wifi下更新");
                break;
            case 3: // time out
            	((BaseActivity)context).showAlertDialog("连接超时");
                break;
            }
        }
    };

    /**
     * Builds the launch intent for an app and returns null when its type, or its type and expend
     * parameter, match no activity. Extras go through IntentObjectPool rather than plain intent
     * extras, except where putExtra is called directly. When isAnalysis is true, one usage event
     * is recorded per resolved type.
     */
    public static Intent getAppItemOpenIntent(Context mctx, AppItem app, boolean isAnalysis) {
    	Intent intent = new Intent();
        // The saved detail intent is consumed here even if this method later returns null, and is
        // passed under "target_news_detail" for the opened screen to use.
        Intent savedIntent = getSavedIntentForApp(app.getAppId());

        LogUtil.debug("get SavedIntent = " + savedIntent);
        
        if (savedIntent != null) {
            LogUtil.debug("putObjectExtra = " + savedIntent.getType());
        	IntentObjectPool.putObjectExtra(intent, "target_news_detail", savedIntent);
        }
        IntentObjectPool.putObjectExtra(intent, "app", app);

        Log.d("apptype", "app type====="+app.getAppType());
        // Label sent to usage analysis. It is reassigned in every matched branch and mostly equals
        // the app type.
        String analystisType = "1";// 分析用
        if (app.getAppType().equals("1")) { // APP_TYPE_PUBLICATION
            // 出版
            LogUtil.debug("app type= APP_TYPE_PUBLICATION");
            analystisType = "1";
            // 判断显示风格(listview或大图等)
            String expendParam = app.getExpendParam();
            // An empty parameter means list style, the same rule isAppItemMultiPublication uses.
            if (StringUtil.isNullOrEmpty(expendParam)) {
                // 默认为列表
                expendParam = "2";
            }

            if (expendParam.equals("2")) {
                // 列表风格
                intent.setClass(mctx, PaperListActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
            } else if (expendParam.equals("1")) {
                // 大图风格
            	loadPaperInfo(intent, mctx, app);
            	// Big-image style fetches the latest paper asynchronously and starts
            	// SinglePageActivity itself. The empty Intent has no component, so callers start
            	// nothing, and analysis for this app is not recorded.
            	return new Intent();
            }
        } else if (app.getAppType().equals("2")) {
            // 微吧
            LogUtil.debug("app type= APP_TYPE_WEIBO");
            analystisType = "2";
            // 判断显示风格（listview 或瀑布流等）
            String expendParam = app.getExpendParam();
            // Weibo apps default to waterfall. A parameter outside 3 to 6 leaves the intent
            // without a component, so the method returns null.
            if (StringUtil.isNullOrEmpty(expendParam)) {
                // 默认为瀑布流
                expendParam = "3";
            }

            if (expendParam.equals("3")) {
                // 瀑布流风格
                intent.setClass(mctx, WaterFallActivity.class);
                IntentObjectPool.putBooleanExtra(intent, "showDetail",false);
                ((BaseActivity) mctx).hideProgressDialog();
                // CLEAR_TOP: if the target activity is already in the task, the activities above
                // it are finished instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (expendParam.equals("5")) {
                intent.setClass(mctx, WaterFallActivity.class);
                // Parameters 3 and 5 open the same waterfall screen and differ only in showDetail,
                // false versus true. Parameters 4 and 6 do the same for WeiboShownActivity.
                IntentObjectPool.putBooleanExtra(intent, "showDetail",true);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (expendParam.equals("4")) {
                // 列表图文风格
                intent.setClass(mctx, WeiboShownActivity.class);
                IntentObjectPool.putBooleanExtra(intent, "showDetail",false);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if(expendParam.equals("6")){
            	 // 列表图文风格
                intent.setClass(mctx, WeiboShownActivity.class);
                IntentObjectPool.putBooleanExtra(intent, "showDetail",true);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (app.getAppType().equals("5")) {
            // 网页
        	analystisType = "5";
            String url = app.getExpendParam();
            // Appends the installed version code. For example, versionCode 42 passes
            // "&versionCode=42" to Tool.addParamToUrl. If the package lookup fails, the url is
            // used unchanged, and an empty url is still stored as the extra.
            if(!StringUtil.isNullOrEmpty(url)){
            	try {
            		PackageManager pm = mctx.getPackageManager();  
            		PackageInfo pi = pm.getPackageInfo(mctx.getPackageName(), 0);  
            		int versionCode = pi.versionCode;
            		url = Tool.addParamToUrl(url, "&versionCode=" + versionCode);
				} catch (PackageManager.NameNotFoundException e) {
                    LogUtil.debug("Can't get the versionCode");
				}
            }
        	IntentObjectPool.putStringExtra(intent, "url", url);
            LogUtil.debug("app type= APP_TYPE_URL  " + app.getAppName() + "   url==" + url);
            ((BaseActivity) mctx).hideProgressDialog();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // 处理动漫网页
            if(app.getWebMode() == 1){
                // A web mode of 1 opens the browser variant that also receives the title style and
                // the app icon as cover image; any other mode opens the plain browser.
                intent.setClass(mctx, MovementBrowserActivity.class);
                IntentObjectPool.putStringExtra(intent, "TITLE_STYLE", app.getWebStyle());
                IntentObjectPool.putStringExtra(intent, "cover_img_url", app.getIcon());
            }else{
                intent.setClass(mctx, WebBrowserActivity.class);
            }
        } else if (app.getAppType().equals("6")) {
            // 企业微吧
            LogUtil.debug("app type= APP_TYPE_BUSINESS_WEIBO");
            Log.d("apptype", "app expend====="+app.getExpendParam());
            analystisType = "6";
            // With a null parameter no class is set, so the component stays null and the method
            // returns null at the end.
            if (app.getExpendParam() == null) {
                // 无风格参数，返回null
            } else if (app.getExpendParam().equals("1")) {
                // 列表图文风格
                LogUtil.debug("app expend param=EXPAND_PARAM_BUSINESS_WEI_BO_LIST");
                intent.setClass(mctx, BusinessWeiboListActivity.class); 
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (app.getExpendParam().equals("2")) {
                // 大图图文风格
                LogUtil.debug("app expend param=EXPAND_PARAM_BUSINESS_WEI_BO_IMAGE");
                intent.setClass(mctx, BusinessWeiboList2Activity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (app.getExpendParam().equals("3")) {
                // 瀑布流图文风格
                LogUtil.debug("app expend param=EXPAND_PARAM_BUSINESS_WEI_BO_WATERFALL");
                intent.setClass(mctx, BusinessWeiboWaterFallActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if (app.getExpendParam().equals("4")) {
                // 不规则瀑布流风格
                LogUtil.debug("app expend param=EXPAND_PARAM_BUSINESS_WEI_BO_IRREGULAR_WATERFALL");
                intent.setClass(mctx, BusinessWeiboIrregularWaterFallActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if (app.getExpendParam().equals("5")) {
                // 动态图文风格
                intent.setClass(mctx, BusinessDynamicViewPagerActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if (app.getExpendParam().equals("6")) {
                // 图文动漫风格
                intent.setClass(mctx, BusinessWeiboMovementWaterFallActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else if (app.getExpendParam().equals("7")) {
                intent.setClass(mctx, BusinessWeiboCircuseeActivity.class);
                ((BaseActivity) mctx).hideProgressDialog();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (app.getAppType().equals("4")) {
            // 黄页
            LogUtil.debug("app type= APP_TYPE_YELLOW_PAGE");
            // The yellow-page type is reported to analysis as "3", not as its app type "4".
            analystisType = "3";
            intent.setClass(mctx, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((BaseActivity) mctx).hideProgressDialog();
        } else if (app.getAppType().equals("7")) {
            analystisType = "7";
            intent.setClass(mctx, SingleChannelNewsActivity.class);
            IntentObjectPool.putStringExtra(intent, "appId", app.getAppId());
            IntentObjectPool.putStringExtra(intent, "appExpendParam", app.getExpendParam());
            IntentObjectPool.putBooleanExtra(intent, "singleChannel", true);
            ((BaseActivity) mctx).hideProgressDialog();
        }else if(app.getAppType().equals("8")){
            analystisType = "8";
            intent.setClass(mctx, GalleryCaptionActivity.class);
            // This screen takes the app id as an int converted by Tool.getInt, unlike the string
            // app id used by the single-channel types.
            IntentObjectPool.putIntExtra(intent, "appId", Tool.getInt(app.getAppId()));
            ((BaseActivity) mctx).hideProgressDialog();
        }else if (app.getAppType().equals("9")) {			// 道听途说
            analystisType = "9";
            String url = app.getExpendParam();
        	intent.setClass(mctx, GossipActivity.class);
        	IntentObjectPool.putStringExtra(intent, "gossip_url", url);
            ((BaseActivity) mctx).hideProgressDialog();
        }else if (app.getAppType().equals("10")) {			//普通单频道
        	analystisType = "10";
            intent.setClass(mctx, SingleChannelNewsActivity.class);
            IntentObjectPool.putStringExtra(intent, "appId", app.getAppId());
            IntentObjectPool.putStringExtra(intent, "appExpendParam", app.getExpendParam());
            IntentObjectPool.putBooleanExtra(intent, "singleChannel", true);
            ((BaseActivity) mctx).hideProgressDialog();
		}else if (app.getAppType().equals("11")) {
			analystisType = "11";
			intent.setClass(mctx, SubscribeAppItemActivity.class);
			((BaseActivity) mctx).hideProgressDialog();
		}else if(app.getAppType().equals("12")){
			analystisType = "12";
			intent.setClass(mctx, PaperListActivity2.class);
			((BaseActivity) mctx).hideProgressDialog();
		}else{
			// An unknown app type returns before analysis is recorded.
			return null;
		}

        // Analysis runs before the component check below, so a known type with an unmatched
        // parameter is still counted even though null is returned.
        if (isAnalysis) {
            AnalysisMethod.analysisAppUse(mctx, analystisType, app.getAppValue(), app.getAppName());
        }
        
		// Intents that never had a class set become null, which callers treat as "cannot open".
		if(intent.getComponent() == null){
			intent = null;
		}
		return intent;
    }

    /**
     * Returns false only for a null item. An item that is already added is left alone and still
     * returns true. The add notification goes out only when the item is actually added.
     */
    public static boolean addAppItemToDesktop(Context context, AppItem appItem) {
        boolean result = true;
        if (appItem == null) {
            result = false;
        } else if (!AppItemUtil.isAppItemAdded(context, appItem.getAppId())){
            NMApplicationContext.getInstance().addAppItem(appItem);
            Facade.getInstance().sendNotification("com.bratania.huashangq.notification.add_del_app");
        }
        return result;
    }

    /**
     * Asks the saved-app service synchronously. Any exception counts as not added.
     */
    public static boolean isAppItemAdded(Context context, String appId) {
        // 查看应用是否已添加
        AppItemBSIsSaved isSaved = new AppItemBSIsSaved(context);
        isSaved.setAppId(appId);

        boolean added = false;

        try {
            added = (Boolean) isSaved.syncExecute();
        } catch (Exception exIsSaved) {
        }

        return added;
    }
    
    /**
     * Shows the latest paper of a big-image publication. It fetches one paper for the app's
     * catalog asynchronously; on success it saves the paper to the bookshelf and opens
     * SinglePageActivity. An empty result or a failure falls back to the local cache.
     */
    private static void loadPaperInfo(final Intent intent, final Context context, final AppItem appItem){
        // The Handler binds to the calling thread's looper. Dialog calls from the service
        // callbacks are posted through it, so this must be called on the UI thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity)context).showLoadingNewDataProgresssDialog(); 
            }
        });
        
        final PaperInfoBSGetLatest paperBSGetLatestInfo = new PaperInfoBSGetLatest(context);
        // Only the newest paper is requested.
        paperBSGetLatestInfo.setCount(1);
        paperBSGetLatestInfo.setCatalogId(appItem.getAppValue());
        paperBSGetLatestInfo.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        ((BaseActivity)context).hideProgressDialog();
                    }
                });
                
                LogUtil.debug("Load paper from server success");
                List<PaperInfo> paperInfos = (List<PaperInfo>) result;
                // A null or empty server result is handled like a miss and reads the local cache
                // instead.
                if(paperInfos != null && paperInfos.size() > 0){
                    PaperInfo paperInfo = paperInfos.get(0);

                    // 保存到书架中
                    saveBookToBookshelf(appItem, paperInfo, context);
                    
                    intent.putExtra("paperInfo", paperInfo); 
                    Log.d("people", "paperInfo=="+paperInfo);
                    Log.d("people", "getName=="+paperInfo.getName());
                    Log.d("people", "isImageHD=="+appItem.getImageQuality());
                    // HD images are enabled only when the app's image quality is exactly 1.
                    IntentObjectPool.putBooleanExtra(intent, "isImageHD", 
                    		appItem.getImageQuality() != 1 ? false :true);
                    intent.setClass(context, SinglePageActivity.class);
                    context.startActivity(intent);
                }else{ 
                    AppItemUtil.loadPaperInfoFromLocal(appItem, context);
                }
            }
        });
        paperBSGetLatestInfo.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity)context).hideProgressDialog(); 
                        ((BaseActivity)context).showToastMessage("无法获取新数据，加载本地缓存");
                    }
                });
                
                LogUtil.error("Load today paper from server fault", ex);
                // After a fault the user sees the toast, and the cached paper, if any, opens next.
                AppItemUtil.loadPaperInfoFromLocal(appItem, context);                
            }
        });
        paperBSGetLatestInfo.asyncExecute();
    }
    
    /**
     * Stores the paper as a Book in the directory for this app's catalog. If the directory cannot
     * be loaded or created, a toast is posted and nothing is saved. A failure while saving the
     * book is only logged.
     */
    private static void saveBookToBookshelf(AppItem appItem, PaperInfo paperInfo, final Context context){
        final Handler handler = new Handler();
        
        // The directory for this app is looked up by catalog on every save and created if
        // missing.
        bookshelfDirectory = null;
        if(bookshelfDirectory == null){
            // 还没有该应用的文件夹，新建文件夹
            try{
                loadOrCreateBookshelfDirectory(appItem, context);
            }catch(Exception ex){
                LogUtil.error("Load or create book shelf fault", ex);
                handler.post(new Runnable() {            
                    @Override
                    public void run() {
                        ((BaseActivity)context).showToastMessage("缓存失败");            
                    }
                });
                return;
            }
        }

        // The book is stamped with the current time and linked to the directory resolved above.
        Book book = new Book();
        book.setAddTime(new Date());
        book.setDirectory(bookshelfDirectory);
        book.setPaperInfo(paperInfo);
        BookBSAddBookAndCheck bookBSAddBookAndCheck = new BookBSAddBookAndCheck(context);
        bookBSAddBookAndCheck.setBook(book);
        try{
            // BookBSAddBookAndCheck runs synchronously, on whichever thread delivered the server
            // result.
            bookBSAddBookAndCheck.syncExecute();
            
            LogUtil.debug("Save new book " + book.getId() + " in bookself directory " + 
                bookshelfDirectory.getName());
        }catch(Exception ex){
            LogUtil.error("Save new book to directory fault", ex);
        }
    }
    
    /**
     * True only when an active network exists and reports connected. It is false when there is no
     * active network at all.
     */
    public static boolean checkNetWorkStatus(Context context){
        boolean result = false;
        ConnectivityManager cm;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            result = true;
        } else {
            return false;
        }
        
        return result;
    }
    
    /**
     * Opens an app and then checks access on the server. The screen is started first with
     * "checkPermission" set. The access result arrives afterwards and is broadcast as a
     * noPermission notification for listeners to handle. A null intent shows the same update
     * dialog as doOpenApp and skips the check.
     */
    public static void judgePermission(Context c, AppItem app){
        context = c;
        Intent i = getAppItemOpenIntent(context, app, true);
        if(i == null){
            try{
            	new AlertDialog.Builder(context)
            	.setTitle("提示")
            	.setMessage(context.getString(R.string.share_hsq_channel_update))
            	.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int whichButton) {
            			((BaseActivity)context).showProgressDialog("正在检查最新版本...", true);
            			UmengUpdateAgent.setUpdateOnlyWifi(false);
            			UmengUpdateAgent.setUpdateAutoPopup(false);
            			UmengUpdateAgent.setUpdateListener(new MumengUpdateListener());
            			UmengUpdateAgent.setDownloadListener(null);
            			UmengUpdateAgent.forceUpdate(context);
            		}
            	})
            	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int whichButton) {
            		}
            	})
            	.show();
            }catch(Exception ex){
            	MyToast.makeTextAndShow(context, "无法打开该频道，请您稍后再试");
            }
            return;
        }
        
        // Added to the intent before start so the opened screen knows an access check is still
        // pending.
        i.putExtra("checkPermission", true);
        try{
            // An intent without a component comes from the big-image publication path. Nothing is
            // started here, but the access check below still runs.
            if(i.getClass() == null || i.getComponent() == null){
                // nothing
            }else{
                context.startActivity(i);
            }
        }catch (Exception e){
            MyToast.makeTextAndShow(context, "无法打开该频道，请您稍后再试");
            return;
        }
        // If starting the activity threw, the return above skips this request.
        AppItemBSGetAccessPermission getAccessPermission = new AppItemBSGetAccessPermission(context, app.getAppId());
        getAccessPermission.setOnSuccessHandler(new Service.OnSuccessHandler(){

            @Override
            public void onSuccess(Service service, Object result) {
                ((BaseActivity) context).hideProgressDialog();
                AppItemBSGetAccessPermission.ServiceResult serviceResult = 
                    (AppItemBSGetAccessPermission.ServiceResult) result;
                // The status codes are handled only as shown. 100 does nothing, 201 and 202
                // broadcast noPermission, and anything else shows a data-error toast.
                switch (serviceResult.getStatus()) {
                case 100:
                    break;
                case 201:{
                    // 201 sends the server's message as the notification type, or the
                    // "occur_server_data_error" string when the message is empty.
                    String competenceString = serviceResult.getStatusMessage();
                    if (StringUtil.isNullOrEmpty(competenceString)) {
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.noPermission", 
                            null, ResUtil.getString(context, "occur_server_data_error"));
                    } else {
                        Facade.getInstance()
                            .sendNotification("com.bratania.huashangq.notification.noPermission",
                                null, competenceString);
                    }
                    break;
                }
                case 202:{
                    String message = serviceResult.getStatusMessage();
                    // 202 sends the app returned by the server as the notification body, which may
                    // be null, together with the message.
                    AppItem appItem = serviceResult.getApp();
                    if (appItem == null) {
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.noPermission",
                            appItem, message);
                    } else {
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.noPermission",
                            appItem, message);
                    }
                    break;
                }
                default:
                    ((BaseActivity) context).showToastMessage(ResUtil.getString(
                        context, "occur_server_data_error"));
                    break;
                }
            }
            
        });
        getAccessPermission.setOnFaultHandler(new Service.OnFaultHandler(){

            @Override
            public void onFault(Service service, final Exception ex) {
                ex.printStackTrace();
                // The fault is broadcast 500 ms later on the timer's own thread, with the
                // exception as body. The timer is cancelled after its single run so its thread
                // ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask(){
                    @Override
                    public void run(){
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.noPermission", ex);
                        timer.cancel();
                    }
                }, 500);
            }
            
        });
        getAccessPermission.asyncExecute();
    }

    /**
     * 判断AppItem是否为需要判断网络情况的出版物
     * @param appItem
     * @return
     */
    public static boolean isAppItemMultiPublication(AppItem appItem){
        // True for publications whose style resolves to the list screen: type "1" with an empty
        // parameter or "2". onAppItemClick uses it to allow opening without network.
        return appItem.getAppType().equals("1") && 
            (StringUtil.isNullOrEmpty(appItem.getExpendParam()) || 
                "2".equalsIgnoreCase(appItem.getExpendParam()));
    }
    
    /**
     * Opens the newest cached paper for the app's catalog in SinglePageActivity, or shows a
     * "cannot load" toast when the cache is empty. The fault path only logs.
     */
    private static void loadPaperInfoFromLocal(final AppItem appItem, final Context context){
        LogUtil.debug("Load paper from local");
        final PaperInfoBSLoadCacheByCatalog paperInfoBSLoadCacheByCatalog = 
            new PaperInfoBSLoadCacheByCatalog(context);
        paperInfoBSLoadCacheByCatalog.setCatalogId(appItem.getAppValue()); 
        paperInfoBSLoadCacheByCatalog.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                List<PaperInfo> paperInfos = (List<PaperInfo>) result;
                // Only the first cached paper is opened, with the same HD rule as the online path.
                if (paperInfos.size() > 0) {
                    Intent intent = new Intent(context, SinglePageActivity.class);
                    
                    PaperInfo paperInfo = paperInfos.get(0);
                    intent.putExtra("paperInfo", paperInfo);
                    
                    IntentObjectPool.putBooleanExtra(intent, "isImageHD", 
                    		appItem.getImageQuality() != 1 ? false :true);
                    intent.setClass(context, SinglePageActivity.class);
                    context.startActivity(intent);
                } else {
                    LogUtil.debug("No paper info cache in app " + appItem.getAppName());
                    ((BaseActivity)context).showToastMessage("无法加载内容");                      
                }                
            }
        });
        
        paperInfoBSLoadCacheByCatalog.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("Load today paper from local fault", e);
            }
        });
        paperInfoBSLoadCacheByCatalog.asyncExecute();
    }
    
    /**
     * Looks the directory up by catalog id into the static field. When none exists, it creates one
     * and repeats the lookup, so it returns only with a non-null directory or by throwing.
     */
    private static void loadOrCreateBookshelfDirectory(AppItem appItem, Context context) throws Exception{
        // 读取APP对应的文件夹
        BookshelfDirectoryBSGetByCatalog bookshelfDirectoryBSGetByCatalog = 
            new BookshelfDirectoryBSGetByCatalog(context);
        bookshelfDirectoryBSGetByCatalog.setCatalogId(appItem.getAppValue());
        // Exceptions from the lookup propagate to saveBookToBookshelf, which turns them into the
        // "缓存失败" (caching failed) toast.
        bookshelfDirectory = (BookshelfDirectory)bookshelfDirectoryBSGetByCatalog.syncExecute();
        
        if(bookshelfDirectory != null){
            LogUtil.debug("Load desktop bookshelf directory " + bookshelfDirectory.getName());
        }else{
            // 文件夹不存在，新建一个并重新加载
            createBookshelfDirectoryAndReload(appItem, context);
        }
    }
    
    /**
     * Creates a directory named after the app, bound to the global bookshelf and the app's catalog
     * id, then reloads it through loadOrCreateBookshelfDirectory so the stored instance comes from
     * the service.
     */
    private static void createBookshelfDirectoryAndReload(AppItem appItem, Context context) throws Exception{
        // 文件夹不存在，新建一个并重新加载
        if(bookshelf == null){
            // 首先需要加载书架
            loadBookshelf(context);
        }
        
        BookshelfDirectory newDirectory = new BookshelfDirectory();
        newDirectory.setBookshelf(bookshelf);
        newDirectory.setCatalogId(appItem.getAppValue());
        newDirectory.setName(appItem.getAppName());
        BookshelfDirectoryBSAdd bookshelfDirectoryBSAdd = new BookshelfDirectoryBSAdd(context);
        bookshelfDirectoryBSAdd.setDirectory(newDirectory);
        bookshelfDirectoryBSAdd.syncExecute();
        
        LogUtil.debug("Create new bookshelf directory");
        
        // The reload repeats the catalog lookup, so the two methods keep alternating until the
        // lookup finds the directory just added.
        loadOrCreateBookshelfDirectory(appItem, context);
    }
    
    /**
     * Loads the single global bookshelf and caches it in the static field for later directory
     * creation.
     */
    private static void loadBookshelf(Context context) throws Exception{
        // 读取书架
        BookshelfBSGetGlobalOne bookshelfBSGet = new BookshelfBSGetGlobalOne(context);
        bookshelf = (Bookshelf) bookshelfBSGet.syncExecute();
    }
    
    /**
     * Opens an app given only its id, searching the latest cached app list first, then the by-id
     * service, then a saved detail intent. A toast with the id appears only when all three fail.
     */
    public static void openAppById(final Context context, final String appId, final boolean addIfNotExist) {
        // A null or empty id shows the toast right away; a null id appears in the text as "null".
        if (appId == null || appId.length() <= 0) {
            MyToast.makeTextAndShow(context, ResUtil.getString(context,
                "error_cant_open_app")
                + "："
                + appId);
            return;
        }
        
        // A missing app is handed to AppListActivity only when addIfNotExist is true. Otherwise
        // the lookup continues even though the app is not added.
        if(!isAppItemAdded(context, appId) && addIfNotExist){
            // 应用还没添加进来，显示APPLIST
            Intent i = new Intent(context, AppListActivity.class);
            i.putExtra("extraAppId", appId);
            context.startActivity(i);
            return ;
        }

        // 从应用列表中搜索应用
        AppItemBSLoadLatestCache appItemBSLoadLatestCache = new AppItemBSLoadLatestCache(
            context);
        
        appItemBSLoadLatestCache.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                AppItemLatestCache appItemLatestCache = (AppItemLatestCache) result;
                if (appItemLatestCache != null) {
                    List<AppItem> mCatalogItemList = appItemLatestCache.getAppItems();
                    // Ids are compared ignoring case. The first match goes through onAppItemClick,
                    // so the login rule still applies.
                    for (AppItem appItem : mCatalogItemList) {
                        if (appId.equalsIgnoreCase(appItem.getAppId())) {
                            onAppItemClick((BaseActivity) context, appItem);
                            return;
                        }
                    }
                    // not found
                    AppItemBSGetByAppId byAppId = new AppItemBSGetByAppId(
                        context);
                    // Runs synchronously inside the success callback.
                    byAppId.setAppId(appId);
                    try {
                        AppItem appItem = (AppItem) byAppId.syncExecute();
                        if (appItem != null) {
							onAppItemClick((BaseActivity)context, appItem);
							return;
                        } else {
                            // If the service finds nothing, a saved detail intent for this id is
                            // tried before the error toast.
                            if (!gotoDetail(context, appId)) {
								LogUtil.debug("toast 22222");
			                    MyToast.makeTextAndShow(context, ResUtil
			                        .getString(context, "error_cant_open_app")
			                        + "："
			                        + appId);
                            }
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Reached only when the by-id lookup threw. It uses the same
                    // saved-intent-or-toast fallback.
                    if (!gotoDetail(context, appId)) {
						LogUtil.debug("toast 22222");
                        MyToast.makeTextAndShow(context, ResUtil.getString(
                            context, "error_cant_open_app")
                            + "："
                            + appId);
                    }

                } else {
                    // A null cache skips the by-id service and goes straight to the saved-intent
                    // fallback.
                    if (!gotoDetail(context, appId)) {
                        MyToast.makeTextAndShow(context, ResUtil.getString(
                            context, "error_cant_open_app")
                            + "："
                            + appId);
                    }
                }
            }

        });

        appItemBSLoadLatestCache.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                // If loading the cache fails, only the saved intent is tried.
                if (!gotoDetail(context, appId)) {
					LogUtil.debug("toast 44444");
                    MyToast.makeTextAndShow(context, ResUtil.getString(context,
                        "error_cant_open_app")
                        + "："
                        + appId);
                }
            }

        });

        appItemBSLoadLatestCache.asyncExecute();
    }

    /**
     * Synchronous lookup by id, case-insensitive over the latest cached list and then through the
     * by-id service. It returns null when neither finds the app, or when any step throws.
     */
    public static AppItem findAppItemById(Context context, String appId){
    	AppItem appItem = null;
    	LogUtil.debug("findAppItemById " + appId);
        AppItemBSLoadLatestCache appItemBSLoadLatestCache = new AppItemBSLoadLatestCache(context);
        try{
        	// The service runs synchronously, so callers must accept blocking here.
        	AppItemLatestCache appItemLatestCache = (AppItemLatestCache)appItemBSLoadLatestCache.syncExecute();
        	if(appItemLatestCache != null){
        		List<AppItem> mCatalogItemList = appItemLatestCache.getAppItems();
        		for(AppItem item : mCatalogItemList){
        			LogUtil.debug("Latest: " + item.getAppName() + ", " + item.getAppId());
        			if(appId.equalsIgnoreCase(item.getAppId())){
        				appItem = item;
        				LogUtil.debug(" ========== find : " + appItem);
        				break;
        			}
                }
        	}
        	
        	// not found
	    	if(appItem == null){
	        	// Reached both when the cache is null and when no cached id matches.
	        	AppItemBSGetByAppId byAppId = new AppItemBSGetByAppId(context);
	            byAppId.setAppId(appId);
	            appItem = (AppItem)byAppId.syncExecute();
	    	}
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return appItem;
    }

    // 保存打开详细地址的intent

    private static HashMap<String, Intent> intentHashMap = new HashMap<String, Intent>();

    /**
     * Stores one detail intent per app id. A later save for the same id replaces the earlier one.
     */
    public static synchronized void saveIntentForApp(String appId, Intent it) {
        intentHashMap.put(appId, it);
    }

    /**
     * Returns the saved intent and deletes it, so each saved intent is handed out once. An unknown
     * id gives null.
     */
    public static synchronized Intent getSavedIntentForApp(String appId) {
        Intent i = intentHashMap.get(appId);
        // Removal keeps a detail screen from reopening on the next launch of the same app.
        intentHashMap.remove(appId);
        return i;
    }
}
