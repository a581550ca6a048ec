/*
 * Shows either a business account's website or a user's introduction in a single text view.
 * onCreateMainView sets the layout, prepares the navigation bar and text view, then initData reads
 * the user info and two flags from the intent. The website flag selects setWeiboSite; otherwise
 * setIntroduce picks the business or personal introduction by the business-account flag. An empty
 * value shows the no_data_img background instead of text, and a non-empty website becomes
 * clickable and opens WebBrowserActivity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;

/**
 * 显示用户简介或企业网址
 *
 */
public class ShowUserIntroduceActivity extends BaseActivity
{

    /**
     * Intent keys read in initData through IntentObjectPool; both boolean flags default to false
     * when absent.
     */
    public static final String PARAM_IS_BUSINESS_ACCOUNT = "is_business_account";
    public static final String PARAM_USER_INFOR = "user_infor";
    public static final String PARAM_WEIBO_SITE = "weibo_site";
    private WeiboUserInfor userInfor;
    private TextView textView;
    private boolean isWeiboSite;
    private boolean isBussinessAccount = false;

    @Override
    protected void onCreateMainView()
    {
        setMainView(ResUtil.getLayoutId(context, "show_user_introduce_activity"));
        insertSwipeBackLayout();
        // initComponent runs after setMainView so the text view can be found, and before initData,
        // which writes into it and the navigation bar.
        initComponent();
        initData();

    }

    private void initComponent()
    {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.setWhiteMode();
        textView = (TextView)findViewById(ResUtil.getViewId(context, "textview"));

    }

    // 企业网址
    private void setWeiboSite()
    {
        navigationBar.setTitle(ResUtil.getString(context, "business_user_web"));
        String webSite = userInfor.getBusinessInfo().getWebsite();
        if (StringUtil.isNullOrEmpty(webSite))
        {
            textView.setBackgroundResource(ResUtil.getDrawableId(context, "no_data_img"));
        }
        else
        {
            textView.setText(userInfor.getBusinessInfo().getWebsite());
            // The listener reads the website again at click time and passes it to
            // WebBrowserActivity under the "url" key.
            textView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 跳转到企业网址
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(intent, "url", userInfor
                            .getBusinessInfo().getWebsite());
                    context.startActivity(intent);

                }
            });
        }
    }

    // 商家介绍 和 个人简介
    private void setIntroduce()
    {
        String introduce;
        // The business flag selects both title and text source: true uses
        // getBusinessInfo().getIntroduce(), false uses getIntroduction().
        if (isBussinessAccount)
        {
            navigationBar.setTitle(ResUtil.getString(context, "business_user_introduce_prex"));
            // 商家
            introduce = userInfor.getBusinessInfo().getIntroduce();
        }
        else
        {
            navigationBar.setTitle(ResUtil.getString(context, "nomal_user_introduce_prex"));
            introduce = userInfor.getIntroduction();
        }

        // A null or empty text leaves the view without text and shows the no_data_img drawable as
        // its background.
        if (StringUtil.isNullOrEmpty(introduce))
        {
            textView.setBackgroundResource(ResUtil.getDrawableId(context, "no_data_img"));
        }
        else
        {
            textView.setText(introduce);
        }
    }

    private void initData()
    {
        Intent  it = getIntent();

        userInfor = (WeiboUserInfor)IntentObjectPool.getObjectExtra(it, PARAM_USER_INFOR,null);

        isWeiboSite = IntentObjectPool.getBooleanExtra(it, PARAM_WEIBO_SITE, false);

        isBussinessAccount = IntentObjectPool.getBooleanExtra(it, PARAM_IS_BUSINESS_ACCOUNT, false);
        // When the website flag is set it takes precedence, and the introduction is not shown.
        if (isWeiboSite)
        {
            setWeiboSite();
        }
        else
        {
            setIntroduce();
        }

    }

}
