/*
 * Shows a web page in a Cordova web view with a toolbar for back, forward, refresh, close and
 * share. onCreateMainView reads the intent: a "xieyi_url" switches to agreement mode with the
 * toolbar hidden and a title chosen by the "from" and "about" flags; otherwise, with neither an
 * app item nor a url, an error dialog finishes the activity. initDate binds the views; initComplit
 * then wires the buttons and the share popup, prefixes a scheme onto the url, registers the
 * "hsqShare" JavaScript bridge and loads the page. onMessage reacts to page events, showing the
 * history buttons and injecting GET_TITLE_JS_CODE so the page reports its title through the bridge
 * into newsTitle, which the share content uses.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import org.apache.cordova.CordovaWebView;

/**
 * 基于webView的浏览器界面。
 */
public class WebBrowserActivity extends PhoneGapBaseActivity {
	
	/**
	 * Loaded as a URL after a page finishes; it calls the bridge registered as "hsqShare", so
	 * JSGetImagePath.setJsTitle receives document.title.
	 */
	public static final String GET_TITLE_JS_CODE = "javascript:window.hsqShare.setJsTitle(document.title);";
	
	private LinearLayout linearLayout;
	private ImageView proImageView;// 后退
	private ImageView shareImageView;// 分享
	private ImageView nextImageView;// 前进
	private ImageView refreshImageView;// 刷新
	private ImageView closeButton;// 关闭
	private CordovaWebView webView;// 加载网页
	private AppItem appItem;
	private String url;
	private String newsTitle;
	private final String HTTP = "http://";
	/**
	 * Read from the "hide_navigation" extra. When set, there is no swipe-back layout, initComplit
	 * loads nothing, and onKeyDown keeps key events from the superclass.
	 */
	boolean openOnHome;
	/**
	 * Set on the first onPageStarted. processNotifications uses it to load the url only if no page
	 * has started yet.
	 */
	boolean loadedUrl = false;
	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "web_browser_activity"));
		hideToolBar(false);
		linearLayout = (LinearLayout) findViewById(R.id.wba_customToolBar);
		
		Intent intent = getIntent();
		openOnHome = IntentObjectPool.getBooleanExtra(intent, "hide_navigation", false);
		if (!openOnHome) {			
			// 设置界面为可拖动布局
			insertSwipeBackLayout();
		}
		
		// 初始数据
		initDate();
		
		// 获取产品信息
		appItem = (AppItem) IntentObjectPool.getObjectExtra(intent, "app", null);
		
		url = IntentObjectPool.getStringExtra(intent, "url");
		String xieyi_url = IntentObjectPool.getStringExtra(intent, "xieyi_url");
		boolean from = IntentObjectPool.getBooleanExtra(intent, "from", false);
		boolean isAbout = IntentObjectPool.getBooleanExtra(intent, "about", false);
		// Agreement mode: the agreement url replaces any "url" extra, and the check for a missing
		// app and url is skipped.
		if(xieyi_url!=null) {//显示协议可隐藏工具
			linearLayout.setVisibility(View.GONE);
			showNavigationBar(false);
			navigationBar.setWhiteMode();
			if(from) {
				navigationBar.setTitle(getString(ResUtil.getStringId(this, "user_xieyi2")));
			} else if(!isAbout){
				navigationBar.setTitle(getString(ResUtil.getStringId(this, "user_xieyi")));
			} else {
				navigationBar.setTitle(getString(ResUtil.getStringId(this, "aboutus_agreement")));
			}
			url = xieyi_url;
		} else {
			hideToolBar(false);
			// The early return skips initComplit and initWebSetting, so the toolbar buttons get no
			// listeners and nothing is loaded; only the dialog's finish follows.
			if (appItem == null && url == null) {
				showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				return;
			}	
		}
		
		// Must follow initDate, because it uses the buttons and web view bound there.
		initComplit();
		
		this.initWebSetting();
	}
	
	private void initNavigationBar() {
	}
	
	/**
	 * Enables pinch and built-in zoom, and lays pages out at viewport width zoomed out to fit the
	 * screen.
	 */
	private void initWebSetting() {

		WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
        webSettings.setSupportZoom(true); // 可以缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); 
		
	}
	
	private void initComplit() {
		proImageView.setOnClickListener(listener);
		nextImageView.setOnClickListener(listener);
		refreshImageView.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
        
        // The share content is built when the user picks a platform, so it uses the url and
        // newsTitle as they are at that moment.
        shareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharePopWindow popWdNew = new SharePopWindow(WebBrowserActivity.this);
				popWdNew.show(new ShareManager.ShareContentGetter() {
					
					@Override
					public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
						// Every platform gets the page url and the app icon; email and SMS then
						// clear the image and put the link in the text.
						content.targetUrl = url;
						content.imageResId = R.drawable.icon_s;

						if (media == SHARE_PLATFORM.SINA
								|| media == SHARE_PLATFORM.TENCENT) { 

							// The app name is preferred; for plain pages the title reported by the
							// page script is used, and if it is empty a fixed text is used
							// instead.
							String text = appItem == null ? newsTitle : appItem.getAppName();
							if (!StringUtil.isNullOrEmpty(text)) {
								content.summary = getString(R.string.app_share_weibo_text, text);
							} else {
								content.summary = getString(R.string.share_hsq_weibo);
							}
								
							// For the two microblog platforms, the url is followed by a
							// platform-specific suffix from ShareManager.
							content.suffix = url + " " + ShareManager.getSuffix(context, media);
						} else {
							
							// 微信分享
							if (appItem != null) {
								if (media == SHARE_PLATFORM.WEIXIN_CIRCLE) {
									content.title = getString(R.string.app_share_weixin_circle_text,appItem.getAppName());
									content.summary = getString(R.string.share_hsq_weibo);
								} else {
									content.title = appItem.getAppName();
				                    if (media == SHARE_PLATFORM.EMAIL) {
				                    	content.imageResId = 0;
				                    	content.summary = getString(R.string.share_html_email_content, content.title, url);
			                        } else if (media == SHARE_PLATFORM.SMS) {
			                        	content.imageResId = 0;
			                        	content.summary = getString(R.string.app_share_weixin_circle_text, content.title) + "  链接" + url;
				                    } else {
				                    	content.summary = getString(R.string.share_hsq_weibo);
				                    }
								}

							} else {
								
								// Without a page title, the fixed share text plus the url is used
								// as the title.
								if (newsTitle != null && newsTitle.length() > 0) {
									content.title = newsTitle;
								} else {
									content.title = getString(R.string.share_hsq_weibo) + ": " + url;
								}
								
								if (media == SHARE_PLATFORM.WEIXIN_CIRCLE) {
									content.summary = getString(R.string.share_hsq_weibo);
								} else {

			                        if (media == SHARE_PLATFORM.EMAIL) {
			                        	content.imageResId = 0;
			                            content.summary = getString(R.string.share_html_email_content, content.title, url);
			                        } else if (media == SHARE_PLATFORM.SMS) {
			                        	content.imageResId = 0;
			                        	content.summary = getString(R.string.app_share_weixin_circle_text, content.title) + "  链接" + url;
				                    } else {
				                    	content.summary = getString(R.string.share_hsq_weibo);
				                    }
								}
							}
						}
						
						return true;
					}

				});
			}
        });
		
		if (url != null && !url.startsWith(HTTP) && !url.startsWith("https://")) {
			url = HTTP + url;
		}
		
		// The bridge is registered before loadUrl, so the first page and the injected title script
		// can reach it.
		webView.addJavascriptInterface(new JSGetImagePath(), "hsqShare");

		if (!openOnHome && url != null)
			webView.loadUrl(url);
	}
	
	/**
	 * Methods exposed to page JavaScript under the name "hsqShare". WebView calls them from page
	 * script on a thread other than the UI thread.
	 */
	final class JSGetImagePath {
		public JSGetImagePath() {
		}

		@JavascriptInterface
		public void setPath(String imgPath) {

			if (imgPath != null) {
				// A non-null path is stored in shareImagePath and the image is loaded through the
				// image loader ahead of time.
				shareImagePath = imgPath;
				LogUtil.debug(" JSGetImagePath = " + shareImagePath);
				imageLoader.loadImage(shareImagePath, null);
			}
		}

		@JavascriptInterface
		public void setJsTitle(String title) {

			if (title != null) {
				
				newsTitle = title;
				LogUtil.debug(" title = " + newsTitle);

			}
		}
	}
	
	private void initDate() {
		// The back and forward buttons stay hidden until onMessage finds history after a page has
		// finished.
		proImageView = (ImageView) findViewById(ResUtil.getViewId(context, "wba_pro_view1"));
		proImageView.setVisibility(View.INVISIBLE);
		
		shareImageView = (ImageView) findViewById(ResUtil.getViewId(context, "wba_share_view1"));
		shareImageView.setVisibility(View.VISIBLE);
		
		nextImageView = (ImageView) findViewById(ResUtil.getViewId(context, "wba_next_view1"));
		nextImageView.setVisibility(View.INVISIBLE);
		
		refreshImageView = (ImageView) findViewById(ResUtil.getViewId(context, "wba_refresh_view1"));
		closeButton = (ImageView) findViewById(ResUtil.getViewId(context, "wbc_back_button1"));
		webView = (CordovaWebView) findViewById(ResUtil.getViewId(context, "webView"));
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		initCordovaWebView(webView);
	}
	
	/**
	 * Handles Cordova page events. Whether back or forward is possible is read on entry, before
	 * any other change. Unhandled ids go to the superclass, whose return value is passed back.
	 */
	public Object onMessage(String id, Object data) {
		boolean goBack = webView.canGoBack();
		boolean goForword = webView.canGoForward();
		
        if ("onPageStarted".equals(id)) {
            loadedUrl = true;
        } else if ("onPageFinished".equals(id)) {
        	// Both buttons are shown together if either direction is possible, and both are hidden
        	// otherwise.
        	if (goBack | goForword) {
        		proImageView.setVisibility(View.VISIBLE);
        		nextImageView.setVisibility(View.VISIBLE);
        	} else {
        		proImageView.setVisibility(View.INVISIBLE);
        		nextImageView.setVisibility(View.INVISIBLE);
        	}
        	
        	// The title script is loaded only when the view's current URL is not the script
        	// itself, so it is not injected again for its own load.
        	if (!GET_TITLE_JS_CODE.equalsIgnoreCase(webView.getUrl())) {
        		webView.loadUrl(GET_TITLE_JS_CODE);
        	}
        	
        } else {
        	data = super.onMessage(id, data);
        }

        return data;
    }
	
	/**
	 * Dispatches the toolbar buttons by comparing the clicked view's id with ids resolved by name;
	 * close finishes the activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResUtil.getViewId(context, "wba_pro_view1")) {
				webView.goBack();
			}
			if (id == ResUtil.getViewId(context, "wba_next_view1")) {
				webView.goForward();
			}
			if (id == ResUtil.getViewId(context, "wba_refresh_view1")) {
				webView.reload();
			}
			if (id == ResUtil.getViewId(context, "wbc_back_button1")) {
				WebBrowserActivity.this.finish();
			}
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Clears the app item held in the shared NMApplicationContext when this browser is
		// destroyed.
		NMApplicationContext.getInstance().setAppItem(null);
	};
	
	/**
	 * A NewsExpand whose server id and title are kept in its own fields instead of the inherited
	 * ones.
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
	protected WebResourceResponse getInterceptRequest(WebView view, String url) {
		return null;
	}
	
	/**
	 * The two notification ids this activity subscribes to; processNotifications handles them.
	 */
	protected String[] observeNotifications() {
        return new String[] {
                "com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL",
                "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"
        };
    }
	
    @Override
    protected void processNotifications(String id, Object data) {
        if ("com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL".equals(id) && data instanceof String) {
            String newAppId = (String) data;
            // Deferred load: runs only when no page has started loading yet and the notification's
            // app id equals this page's app item id.
            if (!loadedUrl && appItem != null && newAppId.equals(appItem.getAppId())) {
                webView.loadUrl(url);
            }
        }
        
        // openMarket is cleared before the popup is shown, so the popup opens at most once while
        // the flag stays false.
        if (id.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW") && !openOnHome && openMarket) {
            openMarket = false;
            showMarkPopWd("open_write_comment");
        }
        
        super.processNotifications(id, data);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened with "hide_navigation", key events are reported as unhandled and are not
        // passed to the superclass.
        if (openOnHome)
            return false;
        return super.onKeyDown(keyCode, event);
    }
	
}
