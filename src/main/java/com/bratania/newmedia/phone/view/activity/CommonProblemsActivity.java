package com.bratania.newmedia.phone.view.activity;

import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

import org.apache.cordova.CordovaWebView;

/**
 * 常见问题界面
 */
public class CommonProblemsActivity extends PhoneGapBaseActivity{
	
	private CordovaWebView webView;
	private final String HTTP="http://";
	private String url="http://www.baidu.com";
	
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "common_problems_activity"));
		insertSwipeBackLayout();
		init();
	}
	private void init() {
		hideToolBar(false);
		showNavigationBar(false);
		navigationBar.setTitle(ResUtil.getString(context, "common_problems"));
		webView=(CordovaWebView)findViewById(ResUtil.getViewId(context, "webView"));
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(CordovaWebView.SCROLLBARS_INSIDE_OVERLAY);
		initCordovaWebView(webView);
		initWebSetting();
		// The intent extra replaces the field's default address.
		url = IntentObjectPool.getStringExtra(getIntent(), "url");
		LogUtil.debug("url=="+url);
		if(!url.startsWith(HTTP) && !url.startsWith("https://")){
			url=HTTP+url+"/";
		}
		webView.loadUrl(url);
	}
	
	private void initWebSetting() {
		WebSettings settings=webView.getSettings();
		/**
		 * 启用支持zoom
		 */
		settings.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode zooms the page out so its full width fits
		// the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
	
	@Override
	protected WebResourceResponse getInterceptRequest(WebView view, String url) {
		return null;
	}
	
}
