/*
 * Shows a news special-topic page in a Cordova web view and lets the user share it.
 * onCreateMainView builds a navigation bar with a share button and sets up the web view,
 * registering JSGetImagePath under the name hsqShare. It then reads the topic from the launching
 * intent and loads its URL. When the page reports onPageFinished, two javascript: URLs call back
 * into hsqShare: the page title replaces newsTitle, and the element with id newsimg supplies
 * shareImagePath. shareListener later reads those fields to fill the share content for each
 * platform, and handleBackward chooses between web history, finishing, or opening
 * TableTopActivity3.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class NetEaseSpecialTopicActivity extends PhoneGapBaseActivity {

	/**
	 * Chooses where initData gets the topic. True means a NeteaseNews object carried in the
	 * intent; false means separate URL, id and title extras.
	 */
	private boolean isnewsObject;

	private CordovaWebView webView;

	/**
	 * Run in the page through loadUrl. window.hsqShare is the JSGetImagePath instance registered
	 * in initComponent, so these work only after that registration and with JavaScript enabled.
	 */
	public static final String GET_TITLE_JS_CODE = "javascript:window.hsqShare.setJsTitle(document.title);";
	public static final String GET_IMAGE_JS_CODE = "javascript:window.hsqShare.setPath(document.getElementById(\"newsimg\").innerHTML);";

	private String newsTopicUrl;

	private ImageView shareBtn;

	private NeteaseNews neteaseNews;
	private NewsExpand curNews;

	String newsId;

	/**
	 * Static reference set in onCreateMainView; shareListener passes it to ShareManager.getSuffix.
	 */
	public static Context CONTEXT;

	String newsTitle;
	String newsSummary;
	private boolean isPushMes;

	private String belongToAppID;
	private boolean isFromTabletop = false;

	private final String HTTP = "http://";

	@Override
	protected void onCreateMainView() {

		super.setMainView(ResUtil.getLayoutId(context, "netease_special_topic"));
		CONTEXT = this;

		// initComponent must run first, because initData ends by calling webView.loadUrl and
		// webView is only assigned in initComponent.
		initComponent();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		isPushMes = IntentObjectPool.getBooleanExtra(getIntent(),
				"param_is_push_mes", false);
		isnewsObject = IntentObjectPool.getBooleanExtra(intent,
				"params_is_news_object", false);

		isFromTabletop = IntentObjectPool.getBooleanExtra(intent,
				"param_is_from_desktop", false);
		belongToAppID = IntentObjectPool
				.getStringExtra(intent, "param_parent_app_id");

		LogUtil.debug("netease cb isnewsObject : " + isnewsObject);
		if (isnewsObject) {
			neteaseNews = (NeteaseNews) IntentObjectPool.getObjectExtra(intent,
					"params_news_object", null);
			// Only this branch fills newsSummary. After the other branch it stays null, so
			// shareListener's default case falls back to the share_hsbb_special text.
			newsTopicUrl = neteaseNews.getTopicUrl();
			newsId = neteaseNews.getContentId();
			newsTitle = neteaseNews.getTitle();
			newsSummary = neteaseNews.getSummary();
		} else {
			newsTopicUrl = IntentObjectPool.getStringExtra(intent,
					"params_news_url");
			newsId = IntentObjectPool.getStringExtra(intent, "params_news_id");
			newsTitle = IntentObjectPool.getStringExtra(intent,
					"params_news_title");
		}
		// CurNewsExpand is an inner class of NetEaseNewsDetailActivity, so an outer instance is
		// created just to construct it.
		curNews = new NetEaseNewsDetailActivity().new CurNewsExpand();
		curNews.setServerId(newsId);
		curNews.setTitle(newsTitle);

		if (!newsTopicUrl.startsWith(HTTP) && !newsTopicUrl.startsWith("https://")) {
			newsTopicUrl = HTTP + newsTopicUrl + "/";
		}
		// The tokenized URL is stored back, so the shared link built in shareListener starts from
		// it too.
		newsTopicUrl = UIHelper.urlAddToken(newsTopicUrl);

		webView.loadUrl(newsTopicUrl);
	}

	private void initComponent() {
		super.hideToolBar(false);

		initNavigationBar();

		webView = (CordovaWebView) findViewById(ResUtil.getViewId(context,
				"desktop_special_topic_content"));
		super.initCordovaWebView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSGetImagePath(), "hsqShare");
		setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackward();
			}
		});

	}

	private void initNavigationBar() {
		super.showNavigationBar(false);
		navigationBar.setTitle(ResUtil.getString(context,
				"news_special_topic"));
		navigationBar.setTitleColor(getResources().getColor(R.color.black));
		shareBtn = new ImageView(context);
		shareBtn.setPadding(0, 0, 5, 0);
		shareBtn.setImageResource(ResUtil.getDrawableId(context,
				"tool_bar_share_button_news"));
		navigationBar.addRightView(shareBtn);

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareListener();
			}
		});

	}

	private void shareListener() {
		SharePopWindow shareDialog = new SharePopWindow(this);
		shareDialog.show(new ShareManager.ShareContentGetter() {

			@Override
			public boolean getContent(SHARE_PLATFORM media, ShareItem content) {

				// Tool.addParamToUrl appends sharespecial=1 to the loaded URL. The result is
				// embedded in the Weibo, SMS and email text and set as content.targetUrl for every
				// platform.
				String targetUrl = Tool.addParamToUrl(newsTopicUrl,
						"&sharespecial=1");

				switch (media) {
				case TENCENT:
				case SINA:
					content.summary = getString(
							R.string.share_netease_special_text, newsTitle);
					content.suffix = ShareManager.getSuffix(CONTEXT, media)
							+ " " + getString(R.string.share_weibo) + targetUrl;
					content.title = newsTitle;
					break;

				case SMS:
					content.summary = getString(
							R.string.share_netease_special_sms, newsTitle,
							targetUrl);
					content.title = getString(R.string.share_hsbb_special);
					break;

				case EMAIL:
					content.title = getString(R.string.share_hsbb_special);
					content.summary = getString(
							R.string.share_netease_news_special_email_content,
							newsTitle, targetUrl);
					break;
				// Other platforms get a formatted title and the NeteaseNews summary when present,
				// otherwise the generic share_hsbb_special text.
				default:
					content.title = getString(
							R.string.share_netease_special_default, newsTitle);
					if (!StringUtil.isNullOrEmpty(newsSummary)) {
						content.summary = newsSummary;
					} else {
						content.summary = getString(R.string.share_hsbb_special);
					}
					LogUtil.debug("summary====" + newsSummary);
					break;
				}
				content.type = "1";
				content.refid = newsId;
				content.targetUrl = targetUrl;
				// Images are tried in this order. First the page's newsimg path: its disk-cache
				// file if that exists, else the URL itself. Next the NeteaseNews image URL plus
				// its cached file. Then the default big image, and finally the icon_s drawable
				// when there is no default path.
				String imgPath = "";
				if (shareImagePath != null && shareImagePath.length() > 0) {

					imgPath = ImageLoaderFactory.getDiscCacheImageFile(
							shareImagePath).getAbsolutePath();

					if (imgPath != null && imgPath.length() > 0 && new File(imgPath).exists()) {

						content.imagePath = imgPath;

					} else {
						content.imageUrl = shareImagePath;
					}
				} else {
					if (neteaseNews != null
							&& !StringUtil.isNullOrEmpty(neteaseNews
									.getImageUrl())) {
						content.imageUrl = neteaseNews.getImageUrl();

						LogUtil.debug("share content neteaseNews : "
								+ content.imageUrl);
						if (ImageLoaderFactory.getDiscCacheImageFile(
								content.imageUrl) != null) {
							content.imagePath = ImageLoaderFactory
									.getDiscCacheImageFile(content.imageUrl)
									.getAbsolutePath();
						}
					} else {
						content.imagePath = ShareManager
								.getDefaultBigImagePath();

						if (content.imagePath == null) {
							content.imageResId = R.drawable.icon_s;
						}
					}
				}
				// SMS and email go out without an image, so every image field set above is
				// cleared.
				if (media == SHARE_PLATFORM.EMAIL
						|| media == SHARE_PLATFORM.SMS) {
					content.imageUrl = null;
					content.imagePath = null;
					content.imageResId = 0;
				}
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		// The back key runs the same handleBackward as the on-screen back button; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = handleBackward();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected WebResourceResponse getInterceptRequest(WebView view,
			String url) {

		LogUtil.debug("shouldInterceptRequest: " + url);
		WebResourceResponse wResponse = null;
		// When initNetWork returns 4, null is returned at once and the web view fetches the
		// request itself.
		int netModel = initNetWork();

		if (netModel == 4) {
			return wResponse;
		}
		// serve images from the disk cache, or a bundled placeholder
		if ((url.endsWith(".jpg") || url.endsWith(".png"))
				&& !isImageInWhiteList(url)) {

			// Both sources are labelled image/png, even for .jpg URLs. On IOException wResponse
			// stays null and the web view loads the URL normally.
			try {

				File iamgeCacheFile = ImageLoaderFactory
						.getDiscCacheImageFile(url);
				InputStream fis = null;
				if (iamgeCacheFile.exists()) {

					fis = new FileInputStream(iamgeCacheFile);

					wResponse = new WebResourceResponse("image/png", "UTF-8",
							fis);
				} else {
					fis = getAssets().open("news_defaultimage.png");
					String string = fis.toString();
					LogUtil.debug("string=========" + string);

					wResponse = new WebResourceResponse("image/png", "UTF-8",
							fis);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return wResponse;
	}

	/**
	 * Returns true on every path, so the back key is always consumed. When opened from the
	 * tabletop with a non-empty parent app id, it drops web view focus and finishes. Otherwise it
	 * steps back through web history while it can. Once history is exhausted it finishes, and for
	 * a push message it also starts TableTopActivity3 with isPushMes set.
	 */
	boolean handleBackward() {
		boolean consume = true;
		if (isFromTabletop && belongToAppID != null && belongToAppID.length() > 0) {
			webView.clearFocus();
			webView.setFocusable(false);
			finish();
			
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
				return consume;
			} else {
				finish();
			}

			if (isPushMes) {
				LogUtil.debug("isPushMes == true");
				finish();
				Intent intent = new Intent();
				intent.putExtra("isPushMes", isPushMes);
				intent.setClass(context, TableTopActivity3.class);
				startActivity(intent);

			} else {
				finish();
			}

		}
		return consume;
	}

	/**
	 * Hides the whole window, then starts the Intent stored under target_news_detail, or shows an
	 * alert when that extra is absent.
	 */
	private void hideAndGotoNewsDetail() {
		this.getWindow().getDecorView().setVisibility(View.GONE);

		Intent newsIntent = (Intent) IntentObjectPool.getObjectExtra(
				getIntent(), "target_news_detail", null);
		if (newsIntent != null) {
			startActivity(newsIntent);
		} else {
			showAlertDialog("数据出错");
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		// After each page load both snippets are issued; each one is skipped when the web view's
		// current URL equals that snippet.
		if (id.equals("onPageFinished")) {

			if (!GET_IMAGE_JS_CODE.equalsIgnoreCase(webView.getUrl())) {
				webView.loadUrl(GET_IMAGE_JS_CODE);
			}
			if (!GET_TITLE_JS_CODE.equalsIgnoreCase(webView.getUrl())) {
				webView.loadUrl(GET_TITLE_JS_CODE);
			}
		} else if (id.equals("openUrl")) {
			JSONObject retIntent = (JSONObject) data;
			retIntent.optString("title");
			String url = retIntent.optString("url");
			webView.loadUrl(url);
		}

		return data;
	}

	/**
	 * Page JavaScript calls these methods through the hsqShare name, on the WebView bridge thread
	 * rather than the UI thread. They only store values that shareListener reads later.
	 */
	final class JSGetImagePath {

		@JavascriptInterface
		public void setPath(String path) {
			// A non-null path becomes shareImagePath and is prefetched into the cache, so a later
			// share can find the local file.
			if (path != null) {
				shareImagePath = path;
				LogUtil.debug(" JSGetImagePath = " + shareImagePath
						+ ", isPush = " + isPushMes);
				onlyCacheImageLoader.loadImage(shareImagePath, null);
			}

		}

		@JavascriptInterface
		public void setJsTitle(String title) {

			// An empty page title keeps the title that came from the intent.
			if (!StringUtil.isNullOrEmpty(title)) {
				newsTitle = title;
			}

		}

	}

}
