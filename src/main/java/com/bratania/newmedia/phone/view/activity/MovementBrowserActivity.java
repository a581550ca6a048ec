/*
 * Shows a web page in a Cordova web view, with a title bar styled from a JSON intent extra and a
 * share button. onCreateMainView reads the intent extras and parses the style into titleStyle. It
 * then builds the controls, registers the "hsqShare" JavaScript bridge and loads either a pushed
 * detail URL or the main url, unless hide_navigation is set. onMessage reacts to page start and
 * finish: it clears the share fields at start, and at finish injects GET_TITLE_JS_CODE so the page
 * calls setShareParam back. titleList maps URLs to title styles so the bar is restored when a
 * known page finishes, and share() merges the page's share fields, titleStyle and fallbacks into a
 * ShareItem.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class MovementBrowserActivity extends PhoneGapBaseActivity {

	public static final String COVER_IMG_URL = "cover_img_url";

	/**
	 * Loaded as a URL, this script calls the bridge registered as "hsqShare" with the page's
	 * shareParameter object; onMessage skips the injection when the web view's current URL already
	 * equals this string.
	 */
	public static final String GET_TITLE_JS_CODE = "javascript:window.hsqShare.setShareParam(window.com.bratania.newmedia.phone.api.shareParameter);";

	/**
	 * Title bar state for one URL; the colors are packed ints from getColor, where 0 means the
	 * value was missing or incomplete.
	 */
	class TitleStyle {
		String titleText;
		String subTitleText;
		int bgColor;
		int mainTitleColor;
		int subTitleColor;
		int shareMode;
	}

	public static final String TITLE_STYLE = "TITLE_STYLE";

	TextView closeBtn;

	AppItem appItem;

	TextView stepBackBtn;

	ImageView shareBtn;

	String url;

	private String appCoverUrl;

	@Override
	protected void onCreateMainView() {
		// JSON text with the keys title1, title2, bgcolor, color and share, read by parseStyle.
		String style = IntentObjectPool.getStringExtra(getIntent(),
				TITLE_STYLE);
		url = IntentObjectPool.getStringExtra(getIntent(), "url");
		// This token-added url is the key stored in titleList, the page the back button returns to
		// after a push, and the fallback share link.
		url = UIHelper.urlAddToken(url);
		appCoverUrl = IntentObjectPool.getStringExtra(getIntent(),
				COVER_IMG_URL);
		appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app",
				null);
		// When true, initComp wires no buttons, no page is loaded here, and onKeyDown swallows
		// every key.
		openOnHome = IntentObjectPool.getBooleanExtra(getIntent(),
				"hide_navigation", false);

		// Must run before initComp, because initComp ends with setTitleBar, which reads
		// titleStyle.
		parseStyle(style);
		setMainView(R.layout.movement_web_browser_activity);
		initComp();

		webview = (CordovaWebView) findViewById(R.id.webView);
		initCordovaWebView(webview);
		// Registered before any load so the injected GET_TITLE_JS_CODE can reach setShareParam.
		webview.addJavascriptInterface(new JSGetImagePath(), "hsqShare");

		// A pushed detail page is loaded instead of url, and isPush makes the back button go to
		// url.
		Intent it = (Intent) IntentObjectPool.getObjectExtra(getIntent(),
				"target_news_detail", null);
		if (it != null) {
			String detailUrl = IntentObjectPool.getStringExtra(it, "detail_url");
			if (!StringUtil.isNullOrEmpty(detailUrl)) {
				isPush = true;
				webview.loadUrl(detailUrl);
			}
		}

		// With openOnHome set, url is loaded later by processNotifications, once the matching app
		// channel is switched to.
		if (!openOnHome && !isPush) {
			webview.loadUrl(url);
		}

		setTitleBar();

		// Stores the starting style so that returning to url restores this title bar in
		// onPageFinished.
		titleList.put(url, titleStyle);
	}

	CordovaWebView webview;
	HashMap<String, TitleStyle> titleList = new HashMap<String, MovementBrowserActivity.TitleStyle>();

	void initComp() {
		hideNavigationBar(false);
		hideToolBar(false);

		if (openOnHome) {
			findViewById(R.id.titleBar);
			return;
		}

		closeBtn = (TextView) findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		closeBtn.setVisibility(View.GONE);

		stepBackBtn = (TextView) findViewById(R.id.stepBack);
		stepBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving a pushed page loads url and sets pushToHome, so onPageFinished clears
				// the history and goBack can't return to the detail page.
				if (isPush) {
					isPush = false;
					pushToHome = true;
					webview.loadUrl(url);
				} else {
					if (webview != null && webview.canGoBack()) {
						webview.goBack();
						// The close button stays hidden until the first in-page back step, after
						// which it lets the user leave at once.
						if (closeBtn.getVisibility() == View.GONE) {
							closeBtn.setVisibility(View.VISIBLE);
						}

					} else {
						finish();
					}
				}

			}
		});

		shareBtn = (ImageView) findViewById(R.id.share);
		if (btnWhiteMode) {
			shareBtn.setImageResource(R.drawable.share_btn_write);
		} else {
			shareBtn.setImageResource(R.drawable.tool_bar_share_button_news);
		}
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isLoading is true from page start to page finish, the span in which the share
				// fields may still be empty.
				if (!isLoading) {
					share();
				} else {
					showToastMessage(getString(R.string.page_loading));
				}

				
			}
		});

		setTitleBar();
	}

	TitleStyle titleStyle;

	/**
	 * Applies titleStyle; when there is no subtitle, the subtitle view is hidden and the main
	 * title grows to size 21. For example, title2 "" shows only title1 at 21 in the main color.
	 */
	void setTitleBar() {
		TextView mainTitle = (TextView) findViewById(R.id.mainTitle);
		TextView subTitle = (TextView) findViewById(R.id.subTitle);

		if (StringUtil.isNullOrEmpty(titleStyle.subTitleText)) {
			subTitle.setVisibility(View.GONE);
			mainTitle.setText(titleStyle.titleText);
			mainTitle.setTextSize(21);
			mainTitle.setTextColor(titleStyle.mainTitleColor);
		} else {
			mainTitle.setText(titleStyle.titleText);
			mainTitle.setTextColor(titleStyle.mainTitleColor);
			subTitle.setText(titleStyle.subTitleText);
			subTitle.setTextColor(titleStyle.subTitleColor);
		}
		findViewById(R.id.titleBarLayout).setBackgroundColor(
				titleStyle.bgColor);
	}

	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL" };
	}

	@Override
	protected void processNotifications(String name, Object data) {
		if ("com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL".equals(name)) {
			if (data instanceof String) {
				String appId = (String) data;
				// loadedUrl turns true at the first onPageStarted, so this load happens only if no
				// page has started yet and the appId matches this activity's app.
				if (!loadedUrl && appItem != null
						&& appId.equals(appItem.getAppId())) {
					webview.loadUrl(url);
				}
			}
		}
		super.processNotifications(name, data);
	}

	boolean loadedUrl = false;

	@Override
	protected WebResourceResponse getInterceptRequest(WebView view, String url) {
		if (initNetWork() == 4) {
			return null;
		}
		if (url.endsWith(".jpg") || url.endsWith(".png")) {
			if (isImageInWhiteList(url)) {
				return null;
			} else {
				WebResourceResponse resourceResponse = null;
				// A cached copy from the image loader's disk cache is served first, else the
				// bundled asset news_defaultimage.png; after an IOException resourceResponse stays
				// null.
				try {
					File iamgeCacheFile = ImageLoaderFactory
							.getDiscCacheImageFile(url);
					if (iamgeCacheFile.exists()) {
						FileInputStream fis = new FileInputStream(
								iamgeCacheFile);
						resourceResponse = new WebResourceResponse(
								"image/png", "UTF-8", fis);
					} else {
						InputStream is = getAssets().open(
								"news_defaultimage.png");
						LogUtil.debug("string=========" + is.toString());
						resourceResponse = new WebResourceResponse(
								"image/png", "UTF-8", is);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return resourceResponse;
			}
		}
		return null;
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageStarted".equals(id)) {
			// Marks that a page has started, which stops processNotifications from loading url
			// again.
			loadedUrl = true;
			isLoading = true;
			// The share fields are cleared so values from the previous page are not shared for the
			// new one.
			shareTitle = "";
			shareSummary = "";
			shareUrl = "";
			shareImg = "";
		} else if ("onPageFinished".equals(id)) {
			isLoading = false;
			// Asks the page for its share parameters; the answer arrives through setShareParam.
			if (!GET_TITLE_JS_CODE.equalsIgnoreCase(webview.getUrl())) {
				webview.loadUrl(GET_TITLE_JS_CODE);
			}	
			
			// Set by the back button after a push, so the history holding the detail page is
			// dropped once url has loaded.
			if (pushToHome) {
				pushToHome = false;
				webview.clearHistory();
			}
			
			if (titleList.containsKey(webview.getUrl())) {
				titleStyle = titleList.get(webview.getUrl());
				// setTitleBar changes views, so it runs through handler rather than inline in this
				// message callback.
				handler.post(new Runnable() {

					@Override
					public void run() {
						setTitleBar();
					}
				});
			}
		} else if (id.equals("openUrl")) {
			// The openUrl data is a JSONObject with "title" and "url"; the url is loaded whether
			// or not a title is given.
			JSONObject obj = (JSONObject) data;
			String title = obj.optString("title");
			String url = obj.optString("url");

			if (!StringUtil.isNullOrEmpty(title)) {
				// A non-empty title gets a white bar with a dark-gray main title, stored under the
				// target url so it is applied again when that page finishes.
				titleStyle = new TitleStyle();
				titleStyle.titleText = title;
				titleStyle.subTitleText = "";
				titleStyle.bgColor = getResources().getColor(R.color.white);
				titleStyle.mainTitleColor = getResources().getColor(
						R.color.dark_gray);

				titleList.put(url, titleStyle);

				// Applied after 10 ms through handler; the same style is applied again when that
				// page finishes, since titleList now holds it.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setTitleBar();

					}
				}, 10);
			}

			webview.loadUrl(url);
		}
		return data;
	}

	private void parseStyle(String style) {
		LogUtil.debug("parseStyle " + style);
		// An empty style leaves titleStyle unchanged; bad JSON gives an empty TitleStyle, whose
		// colors are 0.
		if (!StringUtil.isNullOrEmpty(style)) {
			try {
				JSONObject object = new JSONObject(style);
				titleStyle = new TitleStyle();
				titleStyle.titleText = object.optString("title1");
				titleStyle.subTitleText = object.optString("title2");
				titleStyle.bgColor = getColor(object.optString("bgcolor"));
				titleStyle.mainTitleColor = getColor(object.optString("color"));
				// The subtitle uses the same "color" key as the main title, so both titles share
				// one color.
				titleStyle.subTitleColor = getColor(object.optString("color"));
				titleStyle.shareMode = object.optInt("share");
				// Copied out so that share() reads the mode from a field.
				shareMode = titleStyle.shareMode;

				LogUtil.debug("parseStyle done " + titleStyle.subTitleText);
			} catch (JSONException e) {
				LogUtil.error("parseStyle error,", e);
				titleStyle = new TitleStyle();
			}
		}
	}

	int shareMode;
	private boolean btnWhiteMode = false;

	/**
	 * Parses an "r,g,b" string into a color; 0 when missing or incomplete.
	 */
	private int getColor(String color) {
		if (!StringUtil.isNullOrEmpty(color)) {
			// For example "255,0,0" gives Color.rgb(255,0,0), "255,0" gives 0, and any parts after
			// the third are ignored.
			String[] colorStr = color.split(",");
			if (colorStr.length >= 3) {
				int c1 = Tool.getInt(colorStr[0]);
				int c2 = Tool.getInt(colorStr[1]);
				int c3 = Tool.getInt(colorStr[2]);

				return Color.rgb(c1, c2, c3);
			}
		}

		return 0;
	}

	boolean isLoading = true;

	boolean openOnHome = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In openOnHome mode every key, Back included, returns false without reaching the base
		// class.
		if (!openOnHome) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}

	}

	boolean isPush = false;
	boolean pushToHome = false;
	private String shareTitle;
	private String shareSummary;
	private String shareImg;
	private String shareUrl;

	final class JSGetImagePath {

		public JSGetImagePath() {
		}

		@JavascriptInterface
		public void setShareParam(String jsonObject) {
			LogUtil.debug("jsonObject=" + jsonObject);
			try {
				if (!StringUtil.isNullOrEmpty(jsonObject)) {
					JSONObject object = new JSONObject(jsonObject);
					// optString yields "" for missing keys, so absent values act like unset fields
					// in share().
					shareTitle = object.optString("title");
					shareSummary = object.optString("summary");
					shareUrl = object.optString("targetUrl");
					shareImg = object.optString("imageUrl");

					if (!StringUtil.isNullOrEmpty(shareImg)) {
						// Prefetches the share image so share() can later find it in the disk
						// cache and share a local file.
						imageLoader.loadImage(shareImg, null);
					}

				}

			} catch (Exception e) {
				LogUtil.error("setShareParam error,", e);
			}

		}
	}

	/**
	 * Opens the share popup; the getter builds each platform's item from titleStyle, then
	 * overrides it with the page's share fields, then picks the image.
	 */
	void share() {
		LogUtil.debug("shareMode = " + shareMode);

		SharePopWindow popWindow = new SharePopWindow(context);

		popWindow.show(new ShareManager.ShareContentGetter() {

			@Override
			public boolean getContent(SHARE_PLATFORM platform, ShareItem item) {
				String link;
				// The page's targetUrl wins; otherwise the activity's token-added url is shared.
				if (!StringUtil.isNullOrEmpty(shareUrl)) {
					link = shareUrl;
				} else {
					link = url;
				}

				item.targetUrl = link;

				// Base text for each platform group, built from the title bar text and the link.
				if (platform == SHARE_PLATFORM.TENCENT
						|| platform == SHARE_PLATFORM.SINA) {
					item.summary = getString(R.string.share_movement_url_sina,
							titleStyle.titleText);
					item.suffix = ShareManager.getSuffix(context, platform)
							+ " "
							+ getString(R.string.share_link_content, link);
				} else if (platform == SHARE_PLATFORM.EMAIL
						|| platform == SHARE_PLATFORM.SMS) {
					item.title = titleStyle.titleText;
					item.summary = getString(R.string.share_movement_url_sina,
							titleStyle.titleText)
							+ getString(R.string.share_link_content, link);
				} else if (platform == SHARE_PLATFORM.WEIXIN_CIRCLE) {
					item.title = getString(
							R.string.app_share_weixin_circle_text,
							titleStyle.titleText);
					item.summary = getString(R.string.share_movement_url_sina,
							titleStyle.titleText);
				} else {

					item.title = titleStyle.titleText;
					item.summary = getString(R.string.share_movement_url_sina,
							titleStyle.titleText);
				}

				// Page share fields override the base text: in the first two groups only when
				// shareTitle is non-empty, and in the last group title and summary are checked
				// separately.
				if (platform == SHARE_PLATFORM.TENCENT
						|| platform == SHARE_PLATFORM.SINA) {
					if (!StringUtil.isNullOrEmpty(shareTitle)) {
						item.summary = shareTitle;
					}
				} else if (platform == SHARE_PLATFORM.EMAIL
						|| platform == SHARE_PLATFORM.SMS) {
					if (!StringUtil.isNullOrEmpty(shareTitle)) {
						item.title = getString(R.string.share_movement_url_qq);
						item.summary = shareTitle;
					}

				} else {
					if (!StringUtil.isNullOrEmpty(shareTitle)) {
						item.title = shareTitle;
					}
					if (!StringUtil.isNullOrEmpty(shareSummary)) {
						item.summary = shareSummary;
					}
				}

				if (!StringUtil.isNullOrEmpty(shareImg)) {

					// A cached copy of the share image is shared as a local file path; if it is
					// absent, the remote URL is passed on instead.
					String imgPath = ImageLoaderFactory.getDiscCacheImageFile(
							shareImg).getAbsolutePath();
					if (!StringUtil.isNullOrEmpty(imgPath) && new File(imgPath).exists()) {
						item.imagePath = imgPath;
					} else {
						item.imageUrl = shareImg;
					}

				} else {
					// With no page image, shareMode 2 shares a screenshot of this activity, and
					// any other mode shares the R.drawable.icon_s resource.
					if (shareMode == 2) {
						Bitmap bitmap = BitmapUtil
								.screenShotBitmap(MovementBrowserActivity.this);
						item.image = bitmap;
					} else {
						item.imageResId = R.drawable.icon_s;
					}
				}

				return true;
			}
		});
	}

}
