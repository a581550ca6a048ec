/*
 * Shows the app's About screen: the logo, the installed version and rows for rating, the terms of
 * service and contacting the team. onCreateMainView sets the layout and then calls init, which
 * looks up the views by resource name and registers this activity as their click listener. onClick
 * compares the clicked view's id with the same names and opens the matching screen, market page or
 * web page.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

/**
 * 
 * @desc 关于APP内容和描述信息
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView        logoView;

    private LinearLayout     ratingLayout;

    private LinearLayout     agreementLayout;

    private LinearLayout     contactLayout;

    private TextView         mAppVersion;

    @Override
    protected void onCreateMainView()
    {
        // The layout must be set before init, because init looks up its views with findViewById.
        this.setMainView(ResUtil.getLayoutId(context, "aboutus_view"));
        // 为activity添加左划动返回效果
        insertSwipeBackLayout();
        init();

    }

    private void init()
    {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.setTitle(ResUtil.getString(context, "about_us"));
        logoView = (ImageView)findViewById(ResUtil.getViewId(context, "hsq_logo"));
        logoView.setOnClickListener(this);
        ratingLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "rating_btn"));
        ratingLayout.setOnClickListener(this);
        agreementLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "agreement_btn"));
        agreementLayout.setOnClickListener(this);
        contactLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "contact_btn"));
        contactLayout.setOnClickListener(this);
        mAppVersion = (TextView) findViewById(ResUtil.getViewId(context, "app_version"));
        // The version comes from the package manager; if the lookup fails, "1.0" is shown. The
        // label is the version_text string followed by the name, so with version 2.3 it reads that
        // prefix plus "2.3".
        PackageManager pm = getPackageManager();
        String versionName;
        try
        {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            versionName = "1.0";
            LogUtil.debug("Can't get the version name");
        }
        mAppVersion.setText(getString(ResUtil.getStringId(context, "version_text")) + versionName);
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        Intent intent;
        // The ids are resolved by name on every click, and each target is checked in its own if
        // rather than an else-if chain.
        if (viewId == ResUtil.getViewId(context, "hsq_logo"))
        {
            /* 跳转到APP简介 */
            intent = new Intent(context, TableTopADActivity.class);
            // SINGLE_TOP reuses the intro screen if it is already at the top of the task instead
            // of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
        if (viewId == ResUtil.getViewId(context, "rating_btn"))
        {
            /* 跳转到应用市场进行评分 */
            String url = "market://details?id=" + context.getPackageName();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                startActivity(intent);
            }
            catch (Exception e)
            {
                showToastMessage(ResUtil.getString(context, "no_market"));
            }
        }
        if (viewId == ResUtil.getViewId(context, "agreement_btn"))
        {
            /* 跳转到服务条款说明网页 */
            intent = new Intent(this, WebBrowserActivity.class);
            // The terms page is opened in the in-app browser, with its URL and an about flag
            // passed through IntentObjectPool.
            IntentObjectPool.putStringExtra(intent,
                    "xieyi_url",
                    "http://www.app-site.example/index.php?mod=other&code=guanyu");
            IntentObjectPool.putBooleanExtra(intent,
                    "about", true);
            startActivity(intent);
        }
        if (viewId == ResUtil.getViewId(context, "contact_btn"))
        {
            /* 联系我们 获取联系信息 */
            intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
        }

    }
}
