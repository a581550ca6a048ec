/*
 * Shows one news article in a pull-to-refresh web view and lets the reader pull down or up to load
 * the previous or next article from the same category list, and also favor, share, comment, resize
 * text or swipe. onCreateMainView reads the intent extras, builds the views and loads the first
 * URL through initWebView. The custom web view client serves images from the disc cache and
 * reports the end of a load, or an error, as Facade notifications. processNotifications consumes
 * these to move newsListPosition and end the refresh. After a page finishes, onMessage injects
 * scripts that call back into JSGetImagePath, which sets the share image, whether comments are
 * allowed and the title, and then records the visit.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.favor.service.biz.UserFaverBSCheck;
import com.bratania.newmedia.core.model.favor.service.biz.UserFavorBSAdd;
import com.bratania.newmedia.core.model.favor.service.biz.UserfavorBSRemove;
import com.bratania.newmedia.core.model.neteaseNewsCategory.service.NewsCategoryBSGetAll;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsCacheBSLoad;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.model.system.Setting;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSGetCurrent;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSSave;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdMoreAction;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 阅读新闻详细页面
 */
@SuppressWarnings("unused")
public class NetEaseNewsDetailActivity extends PhoneGapBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreateMainView through IntentObjectPool; callers must use the
     * same keys when building the launching intent.
     */
    public static final String PARAM_PARENT_APP_ID = "param_parent_app_id";
    public static final String PARAM_APP_ID = "param_app_id";
    public static final String PARAMS_NEWS_OBJECT = "params_news_object";
    public static final String PARAMS_NEWS_TITLE = "params_news_title";
    public static final String PARAMS_NEWS_URL = "params_news_url";
    public final static String PARAM_NEWS_ID = "params_news_id";
    public final static String PARAMS_IS_NEWS_OBJECT = "params_is_news_object";
    public static final String PARAM_SOURCE = "params_news_source";
    /**
     * Request code passed to startActivityForResult when opening the write-comment screen;
     * onActivityResult only forwards it to the base class.
     */
    public static final int REQUEST_FULL_SCREEN_PLAY = 0x00;
    public static final String PARAM_IS_PUSH_MES = "param_is_push_mes";
    public static final String PARAM_IS_FROM_TABLETOP = "param_is_from_desktop";
    /**
     * Each of these three scripts reads one value from the loaded page and passes it to the object
     * registered as "hsqShare", which is JSGetImagePath; onMessage loads them once a page has
     * finished.
     */
    public static final String GET_IMAGE_JS_CODE = "javascript:window.hsqShare.setPath(document.getElementById(\"newsimg\").innerHTML);";
    public static final String GET_COMMENT_CONFIG_CODE = "javascript:window.hsqShare.setIsComment(document.getElementById(\"has_comment\").innerHTML);";
    public static final String GET_TITLE_JS_CODE = "javascript:window.hsqShare.setJsTitle(document.title);";
    /**
     * These two values are used both as the mode argument of checkFaver and as the result codes
     * compared against the server reply: 0 means not favored and 1 means favored.
     */
    private final static int FAVER_CHECK = 0;
    private final static int FAVER_CELLT = 1;
    /**
     * handleHelpPicTouchedEvent restores the normal view once helpPicShowStep reaches this value,
     * so after the first picture from onResume one touch shows step 1 and the next touch closes
     * the help.
     */
    private final static int HELP_PIC_NUM = 2;
    public static final String NEASEBY_CATEGORY = "newsByCategoryStr";
    /**
     * Key in this activity's private preferences; it is written true by restoreNightMaskViewState
     * so the gesture help is not shown again on later launches.
     */
    final static String PREF_HAS_SHOWED_HELP_PIC = "pref_has_showed_help";
    public static final String TARGET_NEWS_DETAIL = "target_news_detail";
    public final static String PARAM_ONEWEEK = "oneWeek";
    /**
     * Set from the PARAM_ONEWEEK extra only when a news object was passed; handleBackward then
     * just finishes when opened from the tabletop.
     */
    public boolean singleChannel;
    private View reloadURLView;
    /**
     * Text size level: 1, 2 and 3 map to 100, 125 and 150 percent in setFontSize, and any other
     * value falls back to 100.
     */
    private int fontSize = 1;// 正常
    /**
     * isFavored mirrors the server favor state for the current newsId and picks the star icon.
     */
    private boolean isFavored = false;
    /**
     * Acts as a lock against double taps: favorListener clears it, and every success, fault or
     * "no" handler of the favor flow sets it back to true.
     */
    private boolean isFaverClick = true;
    private UserFaverBSCheck check;
    private UserfavorBSRemove remove = null;
    private UserFavorBSAdd add = null;
    /**
     * Default summary, kept whenever the article has no non-empty summary; used as the share text
     * for platforms without a dedicated case.
     */
    private String summary = "分享示例新闻";
    /**
     * Content type sent to the favor check, add and remove services: "1" by default, "4" for
     * gossip, "5" for movement.
     */
    private String type = "1";
    private final String HTTP = "http://";
    /**
     * Minimum swipe distance in pixels for the fling gesture, set in onCreateMainView to a quarter
     * of the screen width but never below 120; for example a 400 px screen gives 100, which is
     * raised to 120.
     */
    int FLING;
    private boolean isFromTabletop = false;// 判断 intent中param为true  为是非在桌面点开。

    /**
     * Static reference used by the share URL builders; set in onCreateMainView and onResume and
     * cleared in onDestroy only if it still points at this instance, so a newer detail screen's
     * reference survives.
     */
    public static Context CONTEXT;
    private String belongToAppID;
    private boolean isnewsObject;
    /**
     * Preferences named "view_read": each key is a content id, topic URL or app id, and a true
     * value marks that item as read.
     */
    public SharedPreferences sharePre = null;
    public SharedPreferences.Editor edit = null;
    /**
     * Index into NewsByCategory of the article on screen; pulls do not change it directly, it
     * moves only when the load-over notification arrives.
     */
    private int newsListPosition = 0;
    /**
     * NewsByCategory is the filtered list of items that can be opened here, while
     * preloadNewsByCategory is the raw list from the intent or the server.
     */
    private ArrayList<NeteaseNews> NewsByCategory;
    private ArrayList<NeteaseNews> preloadNewsByCategory;
    protected AdView2 adView;
    private boolean isPushMes;
    private CordovaWebView webView;
    private ImageView cancelBut;
    private ImageView favorBut;
    private View shareBut;
    private View more_action;
    private ImageView writeCommentBut;
    private PullToRefreshWebView pullToRefreshWebView;
    /**
     * Header and footer of the pull view; setPullToRefreshWebViewTitle writes the previous and
     * next article titles into them.
     */
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private NeteaseNews neteaseNews;
    private String newsUrl;
    private String newsId;
    private String newsTitle;
    /**
     * Holds the id, title and summary of the article on screen; updated by initWebView on every
     * load.
     */
    private NewsExpand curNews;
    private String mFromAppId;
    private boolean isTuiguang;
    private boolean isGossip;
    private boolean isMovement;
    /**
     * showedHelpPic starts from the persisted flag; helpPicShowStep counts the help pictures
     * already shown.
     */
    private boolean showedHelpPic = false;
    private int helpPicShowStep = 0;
    /**
     * True from onPageStarted until onPageFinished; while true, the favor and share buttons only
     * show a "page loading" toast.
     */
    boolean isLoading = true;

    /**
     * Keeps the server id and title in its own fields, so the getters return exactly what
     * initWebView and the pull handlers set; the summary still goes through NewsExpand's own
     * setter.
     */
    public class CurNewsExpand extends NewsExpand {
        private String serverId = null;
        private String title = null;

        @Override
        public String getServerId() {
            return serverId;
        }

        @Override
        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Override
    protected void onCreateMainView() {
        // initComponent must run before the JavaScript interface is added and before initWebView,
        // because it assigns webView and the toolbar buttons that both of them use.
        setMainView(R.layout.netease_news_detail);
        LogUtil.debug("browse--oncreate");
        insertSwipeBackLayout();
        CONTEXT = this;
        FLING = getScreenWidth() / 4;
        if (FLING < 120) {
            FLING = 120;
        }
        sharePre = context.getSharedPreferences("view_read", context.MODE_PRIVATE);
        edit = sharePre.edit();
        hideToolBar(false);
        initComponent();
        // The interface is registered before the first loadUrl, so the scripts in
        // GET_IMAGE_JS_CODE and the others can reach window.hsqShare on the first page.
        webView.addJavascriptInterface(new JSGetImagePath(), "hsqShare");
        showedHelpPic = getPreferences(MODE_PRIVATE).getBoolean(PREF_HAS_SHOWED_HELP_PIC, false);
        curNews = new CurNewsExpand();
        Intent intent = this.getIntent();
        isPushMes = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_IS_PUSH_MES, false);
        mFromAppId = IntentObjectPool.getStringExtra(intent, PARAM_APP_ID);
        isnewsObject = IntentObjectPool.getBooleanExtra(intent, PARAMS_IS_NEWS_OBJECT, false);
        // Starts empty and is filled by getNewsListPosition, either now from the preloaded list or
        // later from the server reply.
        NewsByCategory = new ArrayList<NeteaseNews>();
        preloadNewsByCategory = (ArrayList<NeteaseNews>) IntentObjectPool.getObjectExtra(intent,
                NEASEBY_CATEGORY, null);
        isFromTabletop = IntentObjectPool.getBooleanExtra(intent, PARAM_IS_FROM_TABLETOP, false);
        belongToAppID = IntentObjectPool.getStringExtra(intent, PARAM_PARENT_APP_ID);
        isTuiguang = IntentObjectPool.getBooleanExtra(intent, "isTuiguang", false);
        isGossip = IntentObjectPool.getBooleanExtra(intent, "isGossip", false);
        isMovement = IntentObjectPool.getBooleanExtra(intent, "isMovement", false);
        // Movement is checked last, so when both flags are set the type ends up as "5".
        if (isGossip) {
            type = "4";
        }
        if (isMovement) {
            type = "5";
        }
        LogUtil.debug(" NetEaseNewsDetailActivity: intent = " + intent.toString() + " appItem = " + belongToAppID);
        // When the flag is set, the intent must carry a non-null news object, since its detail
        // URL, title and content id are read at once.
        if (isnewsObject) {
            LogUtil.debug(" NetEaseNewsDetailActivity : get object");
            neteaseNews = (NeteaseNews) IntentObjectPool.getObjectExtra(intent, PARAMS_NEWS_OBJECT, null);
            newsUrl = neteaseNews.getDetailUrl();
            newsTitle = neteaseNews.getTitle();
            newsId = neteaseNews.getContentId();
            // An empty or null summary leaves the default summary in place.
            if (neteaseNews.getSummary() != null && !neteaseNews.getSummary().equals(""))
                summary = neteaseNews.getSummary();
            singleChannel = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_ONEWEEK, false);
            // The opened article is marked read under its content id, the same key setItemRead
            // uses for open type 1.
            edit.putBoolean(newsId, true);//标记为已读
            edit.commit();
        } else {
            // In the URL branch nothing is marked read, and neighbour navigation only works if a
            // list was preloaded.
            newsUrl = IntentObjectPool.getStringExtra(intent, PARAMS_NEWS_URL);
            newsTitle = IntentObjectPool.getStringExtra(intent, PARAMS_NEWS_TITLE);
            newsId = IntentObjectPool.getStringExtra(intent, PARAM_NEWS_ID);
        }
        initWebView(newsId, newsTitle, newsUrl, summary);
        pullToRefreshWebView.setScrollingWhileRefreshingEnabled(false);
        // The client intercepts image requests, opens every page link in a separate browser
        // screen, and turns load end or failure into Facade notifications.
        webView.setWebViewClient(new CordovaWebViewClient(this, webView) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.debug("shouldInterceptRequest: " + url);
                WebResourceResponse response = isCordovaJS(url);
                if (response == null) {
                    if (initNetWork() == 4) {
                        response = null;
                    } else {
                        if ((url.endsWith(".jpg") || url.endsWith(".png")) && !isImageInWhiteList(url)) {
                            try {
                                File imageCacheFile = ImageLoaderFactory.getDiscCacheImageFile(url);
                                if (imageCacheFile.exists()) {
                                    FileInputStream fis = new FileInputStream(imageCacheFile);
                                    // Both cached and placeholder images are declared as image/png
                                    // whatever the file extension.
                                    response = new WebResourceResponse("image/png", "UTF-8", fis);
                                } else {
                                    InputStream localCopy = getAssets().open("news_defaultimage.png");
                                    LogUtil.debug("string=========" + localCopy.toString());
                                    response = new WebResourceResponse("image/png", "UTF-8",localCopy);
                                }
                            } catch (IOException e) {
                                // On an I/O error the request falls back to normal network loading
                                // by returning null.
                                e.printStackTrace();
                                response = null;
                            }
                        } else {
                            response = null;
                        }
                    }
                }
                return response;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.debug("onPageStarted : " + url);
                isLoading = true;
                showLoadingNewDataTipMessage();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(NetEaseNewsDetailActivity.this, WebBrowserActivity.class);
                IntentObjectPool.putStringExtra(i, "url", url);
                startActivity(i);
                webView.stopLoading();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                LogUtil.debug("onPageFinished -- 1 " + url);
                initFontSize();
                super.onPageFinished(view, url);
                hideTipMessage();
                // A blank page does not send the load-over notification, so it cannot move
                // newsListPosition or end a pull.
                if (!"about:blank".equalsIgnoreCase(url)) {
                    Facade.getInstance().sendNotification("com.bratania.huashangq.notification.netEaseNewsLoadOver");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToastMessage(getString(R.string.network_ungelivable));
                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.netEaseNewsLoadError");
                if (reloadURLView != null && view.getContentHeight() <= 10) {
                    reloadURLView.setVisibility(View.VISIBLE);
                }
            }
        });
        initListener();

        // Pulling stays off until a category list is known; setPullToRefreshWebViewTitle enables
        // it.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        pullToRefreshWebView.setWebViewSubText(true);

        // Without a preloaded list, the neighbour list is fetched from the server, but only when a
        // news object with a category was passed.
        if (preloadNewsByCategory == null) {
            if (isnewsObject && neteaseNews.getCategory() != null) {
                UpdateCategoryByVersionFromServer(neteaseNews.getCategory().getCategoryId());
            }
        } else {
            getNewsListPosition();
            setPullToRefreshWebViewTitle();
        }
    }

    /**
     * Chooses the pull mode from the neighbours of newsListPosition. With 5 items: position 0
     * gives PULL_FROM_END with item 1's title in the footer, position 4 gives PULL_FROM_START with
     * item 3's title in the header, and position 2 gives BOTH with both titles. A list with one
     * item, an empty list, or gossip content disables pulling.
     */
    private void setPullToRefreshWebViewTitle() {
        pullToRefreshWebView.setWebViewSubText(true);
        if (NewsByCategory == null || NewsByCategory.size() <= 0) {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
            boolean isStart = newsListPosition - 1 >= 0 ? true : false;
            boolean isEnd = newsListPosition + 1 < NewsByCategory.size() ? true : false;
            if (!isStart && !isEnd) {
                pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                if (isStart) {
                    String headerText = NewsByCategory.get(newsListPosition - 1).getTitle();
                    mHeaderLayout.setPullToLayoutText(headerText);
                } else {
                    pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                if (isEnd) {
                    String footerText = NewsByCategory.get(newsListPosition + 1).getTitle();
                    mFooterLayout.setPullToLayoutText(footerText);
                } else {
                    pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            mHeaderLayout.setSubHeaderText(getString(R.string.pull_down_get_front));
            mFooterLayout.setSubHeaderText(getString(R.string.pull_up_get_next));
        }
        if (isGossip) {
            pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * The read key depends on the open type: 1 uses the content id, 2 and 4 the topic URL, and 3
     * the app id (an empty string when the item has no app item). Other types add nothing, but the
     * commit still runs.
     */
    public void setItemRead(NeteaseNews item) {
        int openType = item.getOpenType();
        String contentId = item.getContentId();
        String url = item.getTopicUrl();
        String appId = "";
        if (item.getAppItem() != null) {
            appId = item.getAppItem().getAppId();
        }
        switch (openType) {
            case 1:
                edit.putBoolean(contentId, true);
                break;
            case 2:
                edit.putBoolean(url, true);
                break;
            case 3:
                edit.putBoolean(appId, true);
                break;
            case 4:
                edit.putBoolean(url, true);
                break;
            default:
                break;
        }
        edit.commit();  //只要提交数据 不管是否读取成功  都将数据存入 SharedPreferences
    }

    // 根据新闻ID判断出当前newsList的位置
    private void getNewsListPosition() {
        for (int i = 0; i < preloadNewsByCategory.size(); i++) {
            if (preloadNewsByCategory.get(i) instanceof NeteaseNews) {
                NeteaseNews netease = preloadNewsByCategory.get(i);
                LogUtil.debug("for categoryname===" + (netease.getCategory() != null ? netease.getCategory().getCategoryName() : null) + ", " + netease.getOpenType());
                if ((netease.getOpenType() == NeteaseNews.OPEN_TYPE_DETAIL
                        || netease.getOpenType() == NeteaseNews.OPEN_TYPE_BANNER_ACTIVITY
                        || netease.getOpenType() == NeteaseNews.OPEN_TYPE_SUBSCRIBE_NEWS
                        || netease.getOpenType() == NeteaseNews.OPEN_TYPE_LIST_ACTIVITY)
                        && !netease.isSpecialTopic()) {
                    NewsByCategory.add(netease);
                }
            }
        }
        for (int i = 0; i < NewsByCategory.size(); i++) {
            if (newsId.equals(NewsByCategory.get(i).getContentId())) {
                newsListPosition = i;
            }
        }
    }

    private void initWebView(String newsId, String newsTitle, String newsUrl, String summary) {
        curNews.setServerId(newsId);
        curNews.setTitle(newsTitle);
        curNews.setSummary(summary);
        if (newsUrl != null && !newsUrl.startsWith(HTTP) && !newsUrl.startsWith("https://")) {
            newsUrl = HTTP + newsUrl + "/";
        }
        newsUrl = UIHelper.urlAddToken(newsUrl);
        LogUtil.debug("news url here is " + newsUrl);
        webView.loadUrl(newsUrl);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnTouchListener(mWebViewOnTouchListener);
        // The icon and isFavored are reset first; checkFaver in check mode then updates both from
        // its own success handler.
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            favorBut.setImageResource(R.drawable.tool_bar_favor_button_news);
            isFavored = false;
            checkFaver(FAVER_CHECK);
            if (isFavored) {
                favorBut.setImageResource(R.drawable.tool_bar_favor_button_news_like);
            }
        }
        // The ad is loaded only when none is already playing, so pulling to a neighbour article
        // does not restart a running ad; movement content never loads one here.
        if (!isMovement && !adView.isAdPlaying()){
            loadAdFromCache();
        }
    }

    /**
     * Starts a news cache load with a null app id and no result handlers.
     */
    void preloadNewsCategory() {
        NeteaseNewsCacheBSLoad cacheBSLoad = new NeteaseNewsCacheBSLoad(context);
        cacheBSLoad.setAppId(null);
        cacheBSLoad.asyncExecute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 定义手势监听
     */
    final GestureDetector webViewGestrueDetector = new GestureDetector(
            new GestureDetector.OnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    boolean isRightFling = false;
                    boolean isLeftFling = false;
                    // With FLING 120, a move from x 300 to x 100 (200 px) with a 30 px vertical
                    // drift is a left fling and opens the comments; the reverse move is a right
                    // fling and goes back. A drift of 120 px or more in y cancels both.
                    if (Math.abs(e1.getX() - e2.getX()) > FLING
                            && Math.abs(e1.getY() - e2.getY()) < FLING) {
                        if (e1.getX() > e2.getX()) {
                            isLeftFling = true;
                        } else if (e1.getX() < e2.getX()) {
                            isRightFling = true;
                        }
                    }
                    if (isRightFling) {
                        handleBackward();
                    } else if (isLeftFling) {
                        gotoCommentList();
                    }
                    return isRightFling || isLeftFling;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }
            });

    /**
     * Feeds every touch to the gesture detector but returns false, so the web view still handles
     * the same events.
     */
    View.OnTouchListener mWebViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            webViewGestrueDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * shouldComment is set by the page through setIsComment; when comments are forbidden only a
     * toast is shown.
     */
    void gotoCommentList() {
        if (shouldComment) {
            Intent intent = new Intent(context,NetEaseCommentListActivity.class);
            IntentObjectPool.putStringExtra(intent, "param_news_id", newsId);
            context.startActivity(intent);
        } else {
            showToastMessage(getString(R.string.news_fobidden_comment));
        }
    }

    /**
     * While a help picture is shown, back only dismisses it. When opened from the tabletop, the
     * screen just finishes if there is a parent app id, a single channel, or a passed news object.
     * A push message finishes and opens TableTopActivity3 with the isPushMes extra, and any other
     * case just finishes. It always returns true.
     */
    boolean handleBackward() {
        if (showingHelpPic) {
            webView.clearFocus();
            restoreNightMaskViewState();
        } else {
            if (isFromTabletop) {// 如果是再桌面点开的新闻详情
                if (belongToAppID != null && belongToAppID.length() > 0) {
                    webView.clearFocus();
                    webView.setFocusable(false);
                    this.finish();
                    return true;
                } else if (singleChannel) {
                    this.finish();
                    return true;
                } else if ((isnewsObject && neteaseNews != null)) {
                    this.finish();
                    neteaseNews = null;
                    return true;
                }
            }
            if (isPushMes) {
                LogUtil.debug("isPushMes == true");
                this.finish();
                Intent intent = new Intent();
                intent.putExtra("isPushMes", isPushMes);
                intent.setClass(context, TableTopActivity3.class);
                startActivity(intent);
            } else {
                this.finish();
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.ui_read_news_item", newsId);
        overridePendingTransition(R.anim.l2r_push_in_noalpha_anim, R.anim.l2r_push_out_noalpha_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.debug(" onKeyDown: " + keyCode);
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBackward();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected WebResourceResponse getInterceptRequest(WebView view, String url) {
        return null;
    }

    private void initListener() {
        cancelBut.setOnClickListener(this);
        favorBut.setOnClickListener(this);
        shareBut.setOnClickListener(this);
        writeCommentBut.setOnClickListener(this);
        more_action.setOnClickListener(this);
    }

    /**
     * webView is the refreshable view inside the pull container, so loads, scrolling and pulls act
     * on the same widget. setCommentEnable runs with the current shouldComment before any page has
     * reported its own setting.
     */
    private void initComponent() {

        reloadURLView = findViewById(R.id.reloadURLView);
        setReloadURLView(reloadURLView);
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.desktop_news_detail_webview);
        webView = pullToRefreshWebView.getRefreshableView();
        initCordovaWebView(webView);
        mHeaderLayout = pullToRefreshWebView.getHeaderLayout();
        mFooterLayout = pullToRefreshWebView.getFooterLayout();
        adView = (AdView2) findViewById(R.id.adView_play);
        cancelBut = (ImageView) findViewById(R.id.desktop_news_detail_back);
        favorBut = (ImageView) findViewById(R.id.favor_star);
        shareBut = findViewById(R.id.desktop_news_detail_share);
        more_action = findViewById(R.id.desktop_news_detail_more_action);
        writeCommentBut = (ImageView) findViewById(R.id.desktop_news_detail_follow_up);
        setCommentEnable();
        // Hides the reload view, clears the old content and reloads the current URL.
        reloadURLView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadURLView.setVisibility(View.GONE);
                webView.clearView();
                webView.reload();
            }
        });

        // A pull loads the neighbour article into the same web view and sets pull_down or pull_up.
        // newsListPosition moves only when the load-over notification arrives, and the error
        // notification clears the flags, so a failed load keeps the old position. For example, at
        // position 3 a pull down loads item 2, and the position becomes 2 after the page finishes.
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CordovaWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<CordovaWebView> refreshView) {
                isLoading = false;
                setPullToRefreshWebViewTitle();
                // Position 0 has no previous item, so the refresh ends at once.
                if (newsListPosition <= 0) {
                    pullToRefreshWebView.onRefreshComplete();
                    setPullToRefreshWebViewTitle();
                } else {
                    neteaseNews = NewsByCategory.get(newsListPosition - 1);
                    newsUrl = neteaseNews.getDetailUrl();
                    newsTitle = neteaseNews.getTitle();
                    LogUtil.debug("news---newsTitle-3-" + newsTitle);
                    newsId = neteaseNews.getContentId();
                    // A null summary keeps the previous article's summary for sharing.
                    if (neteaseNews.getSummary() != null) {
                        summary = neteaseNews.getSummary();
                    }
                    pull_down = true;
                    initWebView(newsId, newsTitle, newsUrl, summary);
                    curNews.setServerId(newsId);
                    curNews.setTitle(newsTitle);
                    // The neighbour article is marked read with the key its open type selects.
                    setItemRead(neteaseNews);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<CordovaWebView> refreshView) {
                isLoading = false;
                setPullToRefreshWebViewTitle();
                neteaseNews = NewsByCategory.get(newsListPosition + 1);
                newsUrl = neteaseNews.getDetailUrl();
                newsTitle = neteaseNews.getTitle();
                LogUtil.debug("news---newsTitle-4-" + newsTitle);
                newsId = neteaseNews.getContentId();
                summary = neteaseNews.getSummary();
                pull_up = true;
                initWebView(newsId, newsTitle, newsUrl, summary);
                curNews.setServerId(newsId);
                curNews.setTitle(newsTitle);
                setItemRead(neteaseNews);
            }
        });
    }

    @SuppressWarnings("static-access")
    private void initFontSize() {
        SettingBSGetCurrent settingBSGetCurrent = new SettingBSGetCurrent(context);
        try {
            Setting setting = (Setting) settingBSGetCurrent.syncExecute();
            fontSize = setting.getNewsDetailTextSize();
            LogUtil.debug("net---fontSize==----== " + fontSize);
        } catch (Exception ex) {
            LogUtil.error("Get fontSize fault", ex);
        }
        setFontSize();
    }

    /**
     * Turns the level into the percent value that getFontSize understands and runs the resulting
     * script in the page.
     */
    void setFontSize() {
        switch (fontSize) {
            case 1:
                webView.loadUrl(getFontSize(100));
                break;
            case 2:
                webView.loadUrl(getFontSize(125));
                break;
            case 3:
                webView.loadUrl(getFontSize(150));
                break;
            default:
                webView.loadUrl(getFontSize(100));
                break;
        }
    }

    /**
     * 获取频道新闻
     */
    private void UpdateCategoryByVersionFromServer(int shownCategoryId) {
        NewsCategoryBSGetAll getAll = new NewsCategoryBSGetAll(context, "0", shownCategoryId, 20, mFromAppId);
        getAll.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                preloadNewsByCategory = (ArrayList) ((NewsCategoryBSGetAll.ServiceResult) result).getNews();
                getNewsListPosition();
                setPullToRefreshWebViewTitle();
            }
        });
        getAll.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showExceptionMessage(e);
            }
        });
        getAll.asyncExecute();
    }

    /**
     * Pending pull direction, consumed by the load-over notification and cleared on load error.
     */
    private boolean pull_down;
    private boolean pull_up;

    /**
     * Reads ad queue type 7 from the cache; a null cache leaves the ad view untouched.
     */
    void loadAdFromCache() {
        AdQueueCacheBSLoad cacheBSLoad = new AdQueueCacheBSLoad(context);
        cacheBSLoad.setAdQueueType(7);
        cacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                AdQueueCache adQueueCache = (AdQueueCache) result;
                if (adQueueCache != null) {
                    LogUtil.debug("getAd : " + adQueueCache.getAdQueue().getIntervalTime());
                    displayAd(adQueueCache.getAdQueue());
                }
            }
        });
        cacheBSLoad.asyncExecute();
    }

    @Override
    public void displayAd(AdQueue adQueue) {
        if (adQueue != null) {
            if(!isMovement){
                adView.setVisibility(View.VISIBLE);
            }
            adView.setAdQueue(adQueue);
            adView.play(this);
        }
    }
    /**
     * Maps a percent value to a paragraph font size and line height in pixels: 100 gives 18/27,
     * 125 gives 20/30, 150 gives 25/35, and any other value 16/30. The result is a javascript: URL
     * that styles every p element under .news_content.
     */
    private String getFontSize(int fontSize) {
        int size = 16;
        int height = 30;
        switch (fontSize) {
            case 100:
                size = 18;
                height = 27;
                break;
            case 125:
                size = 20;
                height = 30;
                break;
            case 150:
                size = 25;
                height = 35;
                break;
            default:
                break;
        }
        String js = "javascript:{var a=document.querySelectorAll('.news_content p');" +
                "for(var i=0;i<a.length;i++){a[i].style.fontSize='" + size + "px';a[i].style.lineHeight='"+height+"px';}}";
        return js;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.desktop_news_detail_back) {
            handleBackward();
        }
        if (id == favorBut.getId()) {
            if (!isLoading) {
                favorListener();
            } else {
                showToastMessage(getString(R.string.page_loading));
            }
        }
        if (id == R.id.desktop_news_detail_share) {
            if (!isLoading) {
                shareListener();
            } else {
                showToastMessage(getString(R.string.page_loading));
            }
        }
        if (id == R.id.desktop_news_detail_follow_up) {
            writeCommentListener();
        }
        if (id == R.id.desktop_news_detail_more_action) {
            PopWdMoreAction popWdMore = new PopWdMoreAction(this, 1);
            popWdMore.setReportParams(newsId, newsTitle);
            // The popup's value becomes the starting level, and changeContentFont then advances it
            // by one step and saves the result.
            popWdMore.setFontSizeCallBack(new PopWdMoreAction.FontSizeCallBack() {
                @Override
                public void getFontType(int FontSizeType) {
                    fontSize = FontSizeType;
                    changeContentFont();
                }
            });
            popWdMore.showPopWdByLocation();
        }
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }

    };

    /**
     * With the lock free it is taken at once. A visitor without a user releases it and goes to
     * LoginActivity; a favored article asks for confirmation, whose yes and no listeners release
     * it; otherwise collectionFaver adds the favorite. A tap while the lock is held only shows the
     * processing toast.
     */
    private void favorListener() {
        if (isFaverClick) {
            isFaverClick = false;
            if (!NMApplicationContext.getInstance().hasCurrentUser()) {
                isFaverClick = true;
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                if (isFavored) {
                    showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);
                } else {
                    collectionFaver();
                }
            }
        } else {
            showToastMessage(getString(R.string.processing_tips));
        }

    }

    /**
     * The share content is filled per platform when the user picks one. The target URL builder is
     * chosen by movement first, then gossip, then the default news URL.
     */
    private void shareListener() {
        final SharePopWindow shareDialog = new SharePopWindow(this);
        shareDialog.show(new ShareManager.ShareContentGetter() {
            @Override
            public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
                String targetUrl;
                if (isMovement) {
                    targetUrl = ShareManager.getMovementUrl(CONTEXT,newsId, media);
                } else if (isGossip) {
                    targetUrl = ShareManager.getGossipUrl(CONTEXT, newsId, media);
                } else {
                    targetUrl = ShareManager.getNeteaseNewsUrl(CONTEXT, newsId, media);
                }
                switch (media) {
                    // Microblog platforms get a templated summary plus a suffix that carries the
                    // target URL; SMS puts the title and URL into the message body; email uses
                    // separate title and body templates; other platforms use the plain title and
                    // summary.
                    case TENCENT:
                    case SINA:
                        if (isMovement) {
                            content.summary = getString(R.string.share_netease_movement_text,newsTitle);
                        } else {
                            content.summary = getString(R.string.share_netease_news_text,newsTitle);
                        }
                        content.suffix = ShareManager.getSuffix(CONTEXT, media) + " " + getString(R.string.share_weibo) + targetUrl;
                        content.title = newsTitle;
                        break;
                    case SMS:
                        if (isMovement) {
                            content.summary = getString(R.string.share_netease_movement_sms, newsTitle, targetUrl);
                        } else {
                            content.summary = getString(R.string.share_netease_news_sms,newsTitle,targetUrl);
                        }
                        content.title = getString(R.string.share_hsbb_news);
                        break;
                    case EMAIL:
                        if (isMovement) {
                            content.title = getString(R.string.share_hsbb_movement);
                            content.summary = getString(R.string.share_netease_news_ismovement_email_content,newsTitle,targetUrl);
                        }else {
                            content.title = getString(R.string.share_hsbb_news);
                            content.summary = getString(R.string.share_netease_news_email_content,newsTitle,targetUrl);
                        }
                        break;
                    default:
                        content.title = newsTitle;
                        content.summary = summary;
                        LogUtil.debug("summary====" + summary);
                        break;
                }
                content.type = "1";
                content.refid = newsId;
                content.targetUrl = targetUrl;
                // Image priority: the page image reported by the script (its cached file if
                // present, otherwise its URL), then the list item's image URL with its cached file
                // path, then the default big image, and finally the bundled icon resource.
                String imgPath;
                if (shareImagePath != null && shareImagePath.length() > 0) {
                    imgPath = ImageLoaderFactory.getDiscCacheImageFile(shareImagePath).getAbsolutePath();
                    if (imgPath != null && imgPath.length() > 0 && new File(imgPath).exists()) {
                        content.imagePath = imgPath;
                    } else {
                        content.imageUrl = shareImagePath;
                    }
                } else {
                    if (neteaseNews != null && !StringUtil.isNullOrEmpty(neteaseNews.getImageUrl())) {
                        content.imageUrl = neteaseNews.getImageUrl();
                        LogUtil.debug("share content neteaseNews : " + content.imageUrl);
                        if (ImageLoaderFactory.getDiscCacheImageFile(content.imageUrl) != null) {
                            content.imagePath = ImageLoaderFactory.getDiscCacheImageFile(content.imageUrl).getAbsolutePath();
                        }
                    } else {
                        content.imagePath = ShareManager.getDefaultBigImagePath();
                        if (content.imagePath == null) {
                            content.imageResId = R.drawable.icon_s;
                        }
                    }
                }
                // Email sharing carries no image at all; any image chosen above is discarded.
                if (media == SHARE_PLATFORM.EMAIL) {
                    content.imageUrl = null;
                    content.imagePath = null;
                    content.imageResId = 0;
                }

                return true;
            }
        });
    }

    /**
     * Only when comments are allowed, and only after a login succeeds, the root view is blurred
     * into the mask. The mask update is posted through handler because it happens inside the blur
     * callback. The write-comment screen then opens with the article id.
     */
    private void writeCommentListener() {
        if (shouldComment) {
            NeedLoginDialog.doMethodAfterLogin(context,
                    new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
                                @Override
                                public void onBlured(final Bitmap bitmap) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            lockMainViewMask.setVisibility(View.VISIBLE);
                                            lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                        }
                                    });
                                }
                            });
                            Intent intent = new Intent();
                            intent.setClass(NetEaseNewsDetailActivity.this, NetEaseWriteCommentActivity.class);
                            IntentObjectPool.putStringExtra(intent, PARAM_NEWS_ID, newsId);
                            startActivityForResult(intent, REQUEST_FULL_SCREEN_PLAY);
                        }
                    });
        }
    }

    /**
     * Cycles the level 1 to 2, 2 to 3, and anything else to 1, saves it asynchronously and applies
     * it to the page at once.
     */
    public void changeContentFont() {
        if (webView != null) {
            SettingBSSave mSettingBSSave = new SettingBSSave(context);
            Setting mSetting = new Setting();
            if (fontSize == 1) {// 正常
                // 将字号字样改为大号，将字号级别改为大号
                fontSize = 2;
                mSetting.setNewsDetailTextSize(2);
                saveSetting(mSettingBSSave, mSetting);
            } else if (fontSize == 2) {// 大字号
                // 字号改为超大号
                fontSize = 3;
                mSetting.setNewsDetailTextSize(3);
                saveSetting(mSettingBSSave, mSetting);
            } else {
                fontSize = 1;
                mSetting.setNewsDetailTextSize(1);
                saveSetting(mSettingBSSave, mSetting);
            }
            setFontSize();
        }
    }

    private void saveSetting(SettingBSSave mSettingBSSave, Setting mSetting) {
        mSettingBSSave.setSetting(mSetting);
        mSettingBSSave.asyncExecute();
    }

    /**
     * In FAVER_CHECK mode it only records the state. In FAVER_CELLT mode it acts on it: a favored
     * article asks to confirm removal, and one that is not favored is added. A status of -100 only
     * releases the lock. An empty result becomes -1 and changes nothing except refreshing the icon
     * from isFavored.
     */
    private void checkFaver(final int mode) {
        check = new UserFaverBSCheck(context, type, newsId, "");
        check.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                if (check.getStatus() == -100) {
                    isFaverClick = true;
                } else {
                    int resultValue = -1;
                    if (!StringUtil.isNullOrEmpty(result.toString())) {
                        resultValue = Integer.valueOf(result.toString());
                    }
                    switch (resultValue) {
                        case FAVER_CELLT:
                            if (mode == FAVER_CHECK) {
                                isFavored = true;
                            } else {
                                showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);
                            }
                            break;
                        case FAVER_CHECK:
                            if (mode == FAVER_CELLT) {
                                collectionFaver();
                            } else {
                                isFavored = false;
                            }
                            break;
                        default:
                            break;
                    }
                    favorBut.setImageResource(isFavored ? R.drawable.tool_bar_favor_button_news_like : R.drawable.tool_bar_favor_button_news);
                }
            }
        });
        check.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("check favor error", ex);
                showExceptionMessage(ex);
                isFaverClick = true;
            }
        });
        check.asyncExecute();
    }

    /**
     * Status 100 counts as success and marks the article favored; any other status or a fault
     * shows the failure toast. The tip is hidden and the lock released in every case.
     */
    private void collectionFaver() {
        showTipMessage(getString(R.string.being_favorites_tips), 1);
        add = new UserFavorBSAdd(context, newsId, "", type);
        add.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                switch (add.getStatus()) {
                    case 100:
                        showToastMessage(getString(R.string.favorites_success_tips));
                        isFavored = true;
                        favorBut.setImageResource(isFavored ? R.drawable.tool_bar_favor_button_news_like : R.drawable.tool_bar_favor_button_news);
                        break;
                    default:
                        showToastMessage(getString(R.string.favorites_fault_tips));
                        break;
                }
                hideTipMessage();
                isFaverClick = true;
            }
        });
        add.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                showToastMessage(getString(R.string.favorites_fault_tips));
                hideTipMessage();
                isFaverClick = true;
            }
        });
        add.asyncExecute();
    }

    /**
     * Confirmed removal: status 100 clears the favor and resets the icon, and -100 shows the
     * failure toast. Both outcomes and a fault release the lock.
     */
    private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            remove = new UserfavorBSRemove(context, type, newsId, "");
            remove.asyncExecute();
            remove.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    switch (remove.getStatus()) {
                        case 100:
                            MyToast.makeTextAndShow(context, getString(R.string.remove_favorite_success_tips));
                            isFavored = false;
                            favorBut.setImageResource(R.drawable.tool_bar_favor_button_news);
                            break;
                        case -100:
                            showToastMessage(getString(R.string.remove_favorite_fault_tips));
                            break;
                        default:
                            break;
                    }
                    isFaverClick = true;
                }
            });
            remove.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception ex) {
                    showToastMessage(getString(R.string.occur_server_data_error));
                    isFaverClick = true;
                }
            });
        }
    };
    /**
     * Cancelling the removal dialog only releases the lock taken in favorListener.
     */
    private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isFaverClick = true;
        }
    };

    /**
     * Shows the normal or the forbidden comment icon from shouldComment; the page can call it
     * again through setIsComment after it loads.
     */
    void setCommentEnable() {
        LogUtil.debug("setCommentEnable : " + shouldComment);
        if (shouldComment) {
            writeCommentBut.setImageResource(R.drawable.news_writer);
        } else {
            writeCommentBut.setImageResource(R.drawable.write_comment_fobidden);
        }

    }

    @Override
    public Object onMessage(String id, Object arg) {
        LogUtil.debug("on message : " + id);
        LogUtil.debug(" webView.getUrl() : " + webView.getUrl());
        if (id.equals("onPageFinished")) {
            if (!GET_IMAGE_JS_CODE.equalsIgnoreCase(webView.getUrl())) {
                webView.loadUrl(GET_IMAGE_JS_CODE);
                LogUtil.debug("load url : GET_IMAGE_JS_CODE");
            }
            if (!GET_TITLE_JS_CODE.equalsIgnoreCase(webView.getUrl())) {
                webView.loadUrl(GET_TITLE_JS_CODE);
            }
            if (!GET_COMMENT_CONFIG_CODE.equalsIgnoreCase(webView.getUrl())) {
                webView.loadUrl(GET_COMMENT_CONFIG_CODE);
            }
        } else if (id.equals("openUrl")) {
            JSONObject object = (JSONObject) arg;
            object.optString("title");
            String url2 = object.optString("url");
            webView.loadUrl(url2);
        }
        return super.onMessage(id, arg);
    }


    @Override
    protected String[] observeNotifications() {
        return new String[]{"com.bratania.huashangq.notification.userChange",
                "com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED",
                "com.bratania.huashangq.notification.netEaseNewsLoadOver",
                "com.bratania.huashangq.notification.netEaseNewsLoadError",
                "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"};
    }

    @Override
    protected void processNotifications(String name, Object param) {
        super.processNotifications(name, param);
        if (name.equals("com.bratania.huashangq.notification.userChange")
                || name.equals("com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED")) {
            LogUtil.debug("OFFICAL_ACCOUNT_CHANGED=================");
            User user = NMApplicationContext.getInstance().getCurrentUser();
            if (user != null) {
                String token = user.getToken();
                String deviceId = NMApplicationContext.getInstance().getIdentify();
                String jsStr = "javascript:getCommentinfo('" + token + "','" + deviceId + "')";
                webView.loadUrl(jsStr);
            }
        }
        if (name.equals("com.bratania.huashangq.notification.netEaseNewsLoadOver")) {
            if (pull_down) {
                newsListPosition--;
            }
            if (pull_up) {
                newsListPosition++;
            }
            pull_down = false;
            pull_up = false;
            setPullToRefreshWebViewTitle();
            webView.setVisibility(View.VISIBLE);
            pullToRefreshWebView.onRefreshComplete();
        }
        if (name.equals("com.bratania.huashangq.notification.netEaseNewsLoadError")) {
            pull_down = false;
            pull_up = false;
            webView.setVisibility(View.VISIBLE);
            pullToRefreshWebView.onRefreshComplete();
        }
        if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")) {
            if (openMarket) {
                openMarket = false;
                showMarkPopWd("open_write_comment");
            }
        }
    }

    /**
     * 添加阅读记录
     */
    private void addScanRecord() {
        LogUtil.debug("addScanRecord : " + newsTitle);
        ScanRecord scanRecord = new ScanRecord();
        // add 函数最下面已定义。
        scanRecord.setRefId(newsId);
        scanRecord.setTitle(newsTitle);
        if (isGossip) {
            scanRecord.setType(1);
        } else if (isMovement) {
            scanRecord.setType(2);
        } else {
            scanRecord.setType(0);
        }
        scanRecord.setUrl(newsUrl);
        scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));
        String source = IntentObjectPool.getStringExtra(getIntent(), PARAM_SOURCE);
        if (!StringUtil.isNullOrEmpty(source)) {
            scanRecord.setSource(source);
        } else {
            Collection<AppUseModel> appUseModels = AnalysisMethod.appUsedModelHashMap
                    .values();
            int size = appUseModels.size();
            LogUtil.debug("appUseModels.size====" + size);
            if (size > 0) {
                Iterator<AppUseModel> iterator = null;
                iterator = appUseModels.iterator();
                AppUseModel appUseModel = iterator.next();
                if (appUseModel != null) {
                    scanRecord.setSource(appUseModel.getAppName());
                }
            }
        }
        ScanRecordDBAdd add = new ScanRecordDBAdd(scanRecord);
        add.asyncExecute();
        add.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("add scanrecord success======");
            }
        });
        add.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("add scanrecord error", ex);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CONTEXT = this;
        if (!showedHelpPic) {
            showedHelpPic = true;
            showHelpPicByStep(helpPicShowStep);
            helpPicShowStep += 1;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug("onPause===");
    }

    @Override
    protected void onDestroy() {
        if (CONTEXT == this) {
            CONTEXT = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean restoreNightMaskViewState() {
        boolean result = super.restoreNightMaskViewState();
        if (result) {
            SharedPreferences sp = getPreferences(MODE_PRIVATE);
            sp.edit().putBoolean(PREF_HAS_SHOWED_HELP_PIC, true).commit();
        }
        return result;
    }

    @Override
    void handleHelpPicTouchedEvent() {
        if (helpPicShowStep >= HELP_PIC_NUM) {
            restoreNightMaskViewState();
        } else {
            showHelpPicByStep(helpPicShowStep);
            helpPicShowStep += 1;
        }
    }

    /**
     * Help pictures are only shown when the screen was opened with a news object; otherwise the
     * step advances with nothing shown.
     */
    void showHelpPicByStep(int step) {
        if (isnewsObject) {
            switch (step) {
                case 0:
                    showHelpPic(R.drawable.gesture_help_1);
                    break;
                case 1:
                    showHelpPic(R.drawable.gesture_help_2);
                    break;
                case 2:
                    showHelpPic(R.drawable.gesture_help_3);
                    break;
            }
        }
    }

    private void reportMess(String reportTitle) {

    }

    /**
     * These methods are called from page JavaScript through the "hsqShare" name, on the web view's
     * bridge thread rather than the UI thread. That is why setIsComment posts its icon change
     * through handler.
     */
    final class JSGetImagePath {
        @JavascriptInterface
        public void setPath(String path) {
            if (path != null) {
                shareImagePath = path;
                LogUtil.debug(" JSGetImagePath = " + shareImagePath + ", isPush = " + isPushMes);
                onlyCacheImageLoader.loadImage(shareImagePath, null);
            }
        }

        @JavascriptInterface
        public void setIsComment(String isComment) {
            if (isComment != null) {
                if (isComment.equalsIgnoreCase("1")) {
                    shouldComment = false;
                } else {
                    shouldComment = true;
                }
                LogUtil.debug(" setIsComment = " + isComment + ", shouldComment = " + shouldComment);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCommentEnable();
                    }
                });

            }

        }

        @JavascriptInterface
        public void setJsTitle(String title) {
            if (!StringUtil.isNullOrEmpty(title)) {
                newsTitle = title;
                LogUtil.debug("share neteasenews adapter ------ :" + newsTitle);
                LogUtil.debug(" title = " + title);
                addScanRecord();
            }
        }
    }
}
