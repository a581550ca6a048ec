/*
 * Shows a web page whose address comes from the launching intent, inside a pull-to-refresh wrapper
 * with refresh turned off. The user can leave, or log in and then open a post editor for the app
 * item's reference id. Page requests pass through getInterceptRequest, which leaves most of them
 * to the WebView but serves .jpg and .png images from the image disk cache, falling back to a
 * bundled default picture. When the intent carries a ready detail intent, the window is hidden and
 * that detail screen is started on top.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

public class GossipActivity  extends PhoneGapBaseActivity {

    /**
     * Intent extra key read in onCreateMainView; its value may lack a scheme, which initWebView
     * then adds.
     */
    public static final String PARAMS_GOSSIP_URL = "gossip_url";

    private PullToRefreshWebView pullToRefreshWebView;

    private CordovaWebView webView;

    private String gossipUrl;

    private AppItem appItem;

    private final String HTTP = "http://";

    private ImageView complaintBack;

    private View turnComplain;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "gossip_activity"));

        // Runs first so the window is hidden before any layout work when a detail intent is
        // forwarded; creation of this screen still continues afterwards.
        hideAndGotoDetail();

        hideNavigationBar(false);
        hideToolBar(false);

        gossipUrl = IntentObjectPool.getStringExtra(getIntent(), PARAMS_GOSSIP_URL);
        appItem=(AppItem)IntentObjectPool.getObjectExtra(getIntent(), "app", null);
        // Must come before initCordovaWebView and initWebView, since it is what assigns webView
        // from the pull-to-refresh wrapper.
        initComponent();

        initCordovaWebView(webView);

        initWebView(gossipUrl);
    }

    private void initComponent() {
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(ResUtil.getViewId(context, "gossip_webview"));

        // Pull gestures are off; the wrapper is used only to host its refreshable CordovaWebView.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        webView = pullToRefreshWebView.getRefreshableView();

        complaintBack = (ImageView) findViewById(ResUtil.getViewId(context, "complaintBack"));

        turnComplain = findViewById(ResUtil.getViewId(context, "turnComplain"));

        complaintBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GossipActivity.this.finish();
            }
        });
        turnComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.debug("==============="+appItem.getRefId());
                // The editor opens only after a login succeeds, and only when the item has a
                // non-empty reference id.
                NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

                    @Override
                    public void onSuccess() {

                        if(!StringUtil.isNullOrEmpty(appItem.getRefId())){
                            WeiboEditorUtil.openWeiboEditorById(GossipActivity.this, appItem.getRefId());
                        }
                    }
                });
            }
        });
    }

    private void hideAndGotoDetail() {
        Intent toDetailIntent =
                (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);

        if (null != toDetailIntent) {
            getWindow().getDecorView().setVisibility(View.GONE);
            startActivity(toDetailIntent);
        }
    }

    private void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        IntentObjectPool.putBooleanExtra(intent, "showDefaultUser", false);
        startActivity(intent);
    }

    private void initWebView(String gossipUrl) {
        if (null != gossipUrl && !gossipUrl.startsWith(HTTP) && !gossipUrl.startsWith("https://")) {
            gossipUrl = HTTP + gossipUrl + "/";
        }

        gossipUrl = UIHelper.urlAddToken(gossipUrl);

        LogUtil.debug("news url here is " + gossipUrl);

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(gossipUrl);
    }

    @Override
    protected WebResourceResponse getInterceptRequest(WebView view, String url) {
        LogUtil.debug("gossop shouldInterceptRequest : " + url);

        WebResourceResponse response = null;

        int hostStart = url.indexOf("//") + 2;
        String domain = hostStart >= 2 && url.lastIndexOf("/") >= hostStart
                ? url.substring(hostStart, url.lastIndexOf("/") + 1) : "";
        domain = domain.indexOf("/") >= 0 ? domain.substring(domain.indexOf("/"), domain.length()) : "";

        // talk 图片目录不拦截
        if (domain.equals("/preview/upload/information/talk/img/")) {

        } else {
            // 加载cordova插件脚本
            response = isCordovaJS(url);

            // The network check and image handling run only when isCordovaJS gives no response; a
            // null response from any branch lets the WebView load the URL itself.
            if (null == response) {
                // 判断网络
                int netState = initNetWork();

                if (4 == netState) {
                    // 交给 WebView 自行加载
                } else if (url.endsWith(".jpg") || url.endsWith(".png")) {
                	// Whitelisted images skip both the cache and the default picture and are
                	// fetched by the WebView.
                	if(isImageInWhiteList(url))
                		return null;
                	
                    // 图片优先使用缓存，否则使用默认图片
                    try {

                        File cacheFile =
                                ImageLoaderFactory.getDiscCacheImageFile(url);

                        // The cache file stream becomes the response body; an uncached image gets
                        // the default asset instead of a network fetch.
                        if (cacheFile.exists()) {
                            FileInputStream fis = new FileInputStream(cacheFile);

                            response = new WebResourceResponse("image/png", "UTF-8", fis);
                        } else {
                            InputStream is = getAssets().open("news_defaultimage.png");

                            response = new WebResourceResponse("image/png", "UTF-8", is);
                        }

                    } catch (IOException e) {
                        // On a read failure null is returned, so the WebView loads the image
                        // itself.
                        response = null;
                        e.printStackTrace();
                    }
                }
            }
        }

        return response;
    }
}
