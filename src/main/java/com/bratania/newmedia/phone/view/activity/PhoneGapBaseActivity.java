/*
 * Base class for activities that host a Cordova web view; it acts as the CordovaInterface that
 * plugins call back into. A subclass passes its view to initCordovaWebView, which builds a web
 * view client that serves a bundled cordova.js, then the subclass's own intercepted resources. The
 * client reports the end of a page load, or a load error, through PureMVC notifications. Activity
 * lifecycle events are passed on to the web view and its plugin manager, and plugin background
 * work runs on a single-thread executor that is shut down in onDestroy. initNetWork decides from
 * the network type and the image setting whether images are loaded.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.NetworkMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.puremvc.java.patterns.facade.Facade;

public abstract class PhoneGapBaseActivity extends BaseActivity implements
    CordovaInterface
{
    // 需要显示图片的白名单
    public static ArrayList<String> imageWhiteList = new ArrayList<String>();
    
    public static final int LOAD_IMAGES_LOAD = 4;// 有网络之后加载图片
                                                 
    public static final int LOAD_IMAGES_NOLOAD = 5;// 无网络时候不加载图片
    
    private CordovaWebView cordovaWebView;
    
    protected String shareImagePath = null;
    
    protected boolean shouldComment = true;
    
    /**
     * Set when a page finishes loading; initCordovaWebView shows the loading tip when it is true.
     */
    protected boolean isLoading = true;
    
    /**
     * Optional view, set by subclasses through setReloadURLView, that is shown when a load error
     * leaves the page nearly blank.
     */
    protected View reloadURLView;
    
    CordovaWebViewClient client;
    
    private CordovaChromeClient mWebChromeClient;
    static
    {
        // 接口图片白名单初始化
        imageWhiteList.add("soWhat2.png");
        imageWhiteList.add("verayGood2.png");
        imageWhiteList.add("more_comment_btn.jpg");
        // 评论页面的Logo
        imageWhiteList.add("gentie_bg48.png");
        imageWhiteList.add("defaultFace.png");
    }
    
    public void setReloadURLView(View reloadURLView)
    {
        this.reloadURLView = reloadURLView;
    }
    
    protected void initCordovaWebView(CordovaWebView wv)
    {
        // 初始化cordovaWebView
        Config.init(this);
        
        cordovaWebView = wv;
        client = new CordovaWebViewClient(this, cordovaWebView)
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            public WebResourceResponse shouldInterceptRequest(WebView view,
                String url)
            {
                // Resolution order is the bundled cordova.js first, then the subclass's
                // getInterceptRequest, then the default handling; the first non-null response is
                // used.
                WebResourceResponse resourceResponse = isCordovaJS(url);
                if (resourceResponse == null)
                {
                    resourceResponse = getInterceptRequest(view, url);
                    resourceResponse = resourceResponse != null ? resourceResponse
                            : super.shouldInterceptRequest(view, url);
                }
                return resourceResponse;
            }

            public void onPageStarted(WebView view, String url,
                    Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
            
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                isLoading = true;
                // Hides the loading tip shown in initCordovaWebView and tells listeners of the
                // load-over notification that the page is ready.
                hideTipMessage();
                Facade.getInstance().sendNotification(
                    "com.bratania.huashangq.notification.netEaseNewsLoadOver");
            }
            
            public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.debug("onReceivedError : " + errorCode + ", "
                    + description);
                showToastMessage(getString(ResUtil.getStringId(context,
                        "network_ungelivable")));

                Facade.getInstance().sendNotification(
                        "com.bratania.huashangq.notification.netEaseNewsLoadError");

                // A content height of 10 or less is taken as a blank page, so the reload view
                // appears only when nothing usable has been drawn.
                if(reloadURLView != null && (view.getContentHeight() <= 10)){
                	reloadURLView.setVisibility(View.VISIBLE);
                }
            }
        };
        
        // Config.init above must run first, because the plugin entries, whitelists and preferences
        // passed here are read from it.
        wv.init(this, client, new CordovaChromeClient(this, cordovaWebView),
            Config.getPluginEntries(), Config.getWhitelist(),
            Config.getExternalWhitelist(), Config.getPreferences());
        if(isLoading){
            showLoadingNewDataTipMessage();
        }

        cordovaWebView.setWebViewClient(client);
        
        cordovaWebView.setWebChromeClient(new CordovaChromeClient(this, cordovaWebView));
        cordovaWebView.getSettings().setBuiltInZoomControls(true);
        
        // JavaScript must be on for pages to run cordova.js and to call plugins. The zoom controls
        // enabled above are turned off again on the same settings, so the result is zoom support
        // without on-screen controls.
        WebSettings webSettings = cordovaWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
    }
    
    public void startActivityForResult(CordovaPlugin iPlugin, Intent intent,
        int requestCode)
    {
        // The plugin argument is dropped and setActivityResultCallback stores nothing, so this
        // class does not route results back to the plugin.
        startActivityForResult(intent, requestCode);
    }
    protected WebResourceResponse isCordovaJS(String url){
        // Requests naming cordova-2.0.0-android.js are answered with the app's www/cordova.js
        // asset. If the asset cannot be opened, null lets the request fall through to the next
        // handler.
        if (url.contains("cordova-2.0.0-android.js"))
        {
            try
            {
                InputStream isa = this.getAssets().open("www/cordova.js");
                LogUtil.debug("string=========" + isa);
                return new WebResourceResponse("application/x-javascript",
                                "UTF-8", isa);
            }
            catch (IOException e)
            {
            }
        }
        return null;
    }

    protected abstract WebResourceResponse getInterceptRequest(WebView view,
            String url);
    
    public void setActivityResultCallback(CordovaPlugin iPlugin)
    {
    }
    
    public Activity getActivity()
    {
        return this;
    }
    
    /**
     * One core thread, at most one thread and an unbounded queue, so plugin tasks run one at a
     * time in the order they are submitted.
     */
    ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 1, 6,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    
    @Override
    public ExecutorService getThreadPool()
    {
        return poolExecutor;
    }
    
    @Override
    public Object onMessage(String id, Object data)
    {
        
        // Messages from plugins are not handled here; the data is passed back unchanged.
        return data;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Forward to plugins
        if (cordovaWebView != null)
        {
            cordovaWebView.onResume();
            
            // onPause destroys the plugins and clears their objects, so startupPlugins starts them
            // again on each resume.
            cordovaWebView.pluginManager.onResume(false);
      
            cordovaWebView.pluginManager.startupPlugins();
        }

        //隐藏换肤遮罩层
        lockMainViewMask.setVisibility(View.GONE);
        // Hides the skin-change mask, makes it transparent, and releases the blurred view bitmap
        // through BitmapUtil.
        lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        
        BitmapUtil.releaseViewBlurBitmap();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Forward to plugins
        if (cordovaWebView != null)
        {
            cordovaWebView.onPause();
            
            cordovaWebView.pluginManager.onPause(false);
            cordovaWebView.pluginManager.onDestroy();
            cordovaWebView.pluginManager.clearPluginObjects();
            
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (cordovaWebView != null)
        {
            // The web view is hidden before handleDestroy. shutdown stops the executor from
            // accepting new plugin tasks, while tasks already queued still run.
            cordovaWebView.setVisibility(View.GONE);
            cordovaWebView.handleDestroy();
        }
        poolExecutor.shutdown();
        super.onDestroy();
    }
    
    /**
     * 捕获物理按键 工具栏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back always closes the activity instead of going back in the web view's history, and
            // the event is consumed.
            LogUtil.debug("onKeyDown : back");
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public int initNetWork()
    {
        int main_network = NetworkMode.getNetworkMode(this);
        LogUtil.debug("network--" + main_network);
        final int mode = getShowImageState();
        LogUtil.debug("network-----getShowImageState--" + mode);
        // Images load unless the image setting is 3, the setting is 1 and the connection is not
        // Wi-Fi, or there is no network. For example, setting 1 on a non-Wi-Fi connection gives
        // LOAD_IMAGES_NOLOAD, while setting 0 on the same connection gives LOAD_IMAGES_LOAD.
        return (mode != 3
                && (mode != 1 || main_network == NetworkMode.NETWORK_WIFI)
                && main_network != NetworkMode.NO_NETWORK) ? LOAD_IMAGES_LOAD
                : LOAD_IMAGES_NOLOAD;
    }

    public boolean isImageInWhiteList(String url)
    {
        boolean ret = false;
        if (url == null)
            return false;
        // Matches any URL that contains /information/images/ after position 0, whatever the file
        // name. A null URL, or one that starts with that path, returns false.
        int index = url.lastIndexOf("/information/images/");
        if (index > 0)
        {
            ret = true;
        }
        return ret;
    }
}
