/*
 * Shows a help page from a fixed address in a Cordova web view. A right navigation button opens
 * the user's feedback list, and a feedback button opens the feedback form. No request is
 * intercepted, so every page resource is loaded by the WebView itself.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;

import org.apache.cordova.CordovaWebView;

public class HelpAndFeedbackActivity extends PhoneGapBaseActivity {

    private LinearLayout feedbackBtn;

    private CordovaWebView webView;


    private final String URL_COMMON_PROBLEMS = "http://cms.newsportal.example/portal/index/help.html";


    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "help_and_feedback_activity"));

        insertSwipeBackLayout();
        init();
    }

    private void init() {
        hideToolBar(false);
        showNavigationBar(false);
        // The title comes from a string resource looked up by name, not by a compiled id.
        this.navigationBar.setTitle(ResUtil.getString(context, "help_and_feedback"));
        TextView tv =  this.navigationBar.addRightTextButton(R.string.my_feedback,
                R.color.dark_gray);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HelpAndFeedbackActivity.this.context,MyFeedBackListActivity.class);
                startActivity(intent);
            }
        });

        feedbackBtn = (LinearLayout) findViewById(ResUtil.getViewId(context, "feedback_btn"));
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpAndFeedbackActivity.this.context, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        webView = (CordovaWebView) findViewById(ResUtil.getViewId(context, "webView"));
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The Cordova setup and the settings must be applied before loadUrl so that the first page
        // load uses them.
        initCordovaWebView(webView);
        initWebSetting();
        webView.loadUrl(URL_COMMON_PROBLEMS);
    }

    private void  initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // Wide viewport with overview mode shows the page zoomed out to fit the screen width, and
        // the built-in zoom controls let the user zoom back in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }


    @Override
    protected WebResourceResponse getInterceptRequest(WebView view, String url) {
        return null;
    }
}
