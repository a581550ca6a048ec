/*
 * Routes push notifications: it reads a type code and ids from the launching intent, opens the
 * matching screen, and finishes at once without a view of its own. gotoDetail picks an open method
 * by type. Most of those methods build an intent and either start it directly or, when an app id
 * is present, store it with AppItemUtil.saveIntentForApp and open that app by id. Unknown types
 * open nothing, yet the activity still finishes.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;

/**
 * JPush跳转组件
 * 
 */
public class JpushDetailActivity extends BaseActivity {

    /**
     * Extra keys read from the launching intent. PARAM_AREA_ID is read only for PARAM_TYPE_NEWS.
     */
    public static final String PARAM_ID = "param_id";
    
    public static final String PARAM_APP_ID = "param_app_id";
    
    public static final String PARAM_AREA_ID = "param_area_id";
    
    public static final String PARAM_URL = "param_url";
    
    public static final String PARAM_TITLE = "param_title";

    // 跳转类型
    public static final String PARAM_TYPE = "param_type";

    // 类型：网易新闻频道
    public static final int PARAM_TYPE_NETNEASE = 1;

    // 类型：网易新闻专题
    public static final int PARAM_TYPE_SPECIALTOPIC = 2;

    // 类型：集团微博
    public static final int PARAM_TYPE_MOVEMENT = 3;

    // 类型：外链地址
    public static final int PARAM_TYPE_URL = 4;

    // 类型：集团微网跳转地址
    public static final int PARAM_TYPE_MOVEMENT_URL = 5;
    
    // 类型：APP微网跳转地址
    public static final int PARAM_TYPE_APP = 6;
    
    // 类型：用户信息
    public static final int PARAM_TYPE_USER_INFO = 7;
    
    // 类型：专辑
    public static final int PARAM_TYPE_CAPTION = 8;

    // 类型：小编帖
    public static final int PARAM_TYPE_PUBLICATION = 9;

    // 类型：微博详情
    public static final int PARAM_TYPE_WEIBO_DETAIL = 10;

    //类型：本地新闻
    public static final int PARAM_TYPE_NEWS = 11;
    
    /**
     * finish is called right after routing, whether or not a screen was opened.
     */
    @Override
    protected void onCreateMainView() {
        gotoDetail();
        finish();
    }

    private void gotoDetail() {

        Intent intent = getIntent();

        // A missing type defaults to 0, which is handled the same as a news channel.
        int type = IntentObjectPool.getIntExtra(intent,PARAM_TYPE, 0);
        String id = IntentObjectPool.getStringExtra(intent,PARAM_ID);
        String appId = IntentObjectPool.getStringExtra(intent,PARAM_APP_ID);
        String title = IntentObjectPool.getStringExtra(intent,PARAM_TITLE);
        String url = IntentObjectPool.getStringExtra(intent,PARAM_URL);
        // Types 0 to 3 all go to openNeteaseNewsDetail, which picks the screen itself. Each other
        // listed type calls its own opener.
        switch (type) {

            case 0:
            case PARAM_TYPE_NETNEASE:
            case PARAM_TYPE_SPECIALTOPIC:
            case PARAM_TYPE_MOVEMENT:
                openNeteaseNewsDetail(type, id, title, url, appId);
                break;

            case PARAM_TYPE_URL:
                openWebBrowser(url);
                break;

            case PARAM_TYPE_MOVEMENT_URL:
                openMovementUrl(appId, url);
                break;
                
            case PARAM_TYPE_APP:
                openAppWidget(appId);
                break;

            case PARAM_TYPE_USER_INFO:
                WeiboUserUtil.gotoUserDetailActivity((BaseActivity)context, id);
                break;
            
            case PARAM_TYPE_CAPTION:
                openCaptionDetail(id, title, appId);
                break;

            case PARAM_TYPE_PUBLICATION:
                openPublicationDetail(id, appId);
                break;

            case PARAM_TYPE_WEIBO_DETAIL:
                openWeiboDetail(id, appId);
                break;
            
            case PARAM_TYPE_NEWS:
                String areaId = IntentObjectPool.getStringExtra(intent,PARAM_AREA_ID);
                openNewsDetail(id, areaId, title);
                break;

            default:
                break;

        }
    }
    
    /**
     * Only called with types 0 to 3, so the switch below always sets a target class. The news url,
     * id and title are always added. With an app id, the intent is also tagged with
     * param_parent_app_id and stored for that app, and the app is opened instead of the screen
     * being started directly.
     */
    private void openNeteaseNewsDetail(int type,String id,String title,String url,String appId){
        
        Intent intent = new Intent();
        
        switch (type) {

            case 0:
            case PARAM_TYPE_NETNEASE:
                intent.setClass(context, NetEaseNewsDetailActivity.class);
                break;

            case PARAM_TYPE_SPECIALTOPIC:
                intent.setClass(context, NetEaseSpecialTopicActivity.class);
                break;

            // Group weibo items reuse the news detail screen and are marked by the isMovement
            // flag.
            case PARAM_TYPE_MOVEMENT:
                intent.setClass(context, NetEaseNewsDetailActivity.class);
                IntentObjectPool.putBooleanExtra(intent,"isMovement", true);
                break;

        }
        
        IntentObjectPool.putBooleanExtra(intent,"params_is_news_object", false);
        IntentObjectPool.putStringExtra(intent,"params_news_url", url);
        IntentObjectPool.putStringExtra(intent,"params_news_id", id);
        IntentObjectPool.putStringExtra(intent,"params_news_title", title);
        
        if (!StringUtil.isNullOrEmpty(appId)) {
            IntentObjectPool.putStringExtra(intent,"param_parent_app_id", appId);
            AppItemUtil.saveIntentForApp(appId, intent);
            AppItemUtil.openAppById(context, appId, false);
        }else{
            context.startActivity(intent);
        }
        
    }
    
    /**
     * Opens the in-app browser only for a non-null url with non-space content; otherwise nothing
     * opens.
     */
    private void openWebBrowser(final String url){
        if (url != null && !TextUtils.isEmpty(url.trim())) {
           
            Intent intent = new Intent(context,WebBrowserActivity.class);
            IntentObjectPool.putStringExtra(intent,"url", url);
            context.startActivity(intent);
            
        }
    }
    
    /**
     * The intent carries only detail_url and no target class, and is stored for the app. When the
     * app id is empty, this path only logs.
     */
    private void openMovementUrl(String appId,String detailUrl){
        
        if (!StringUtil.isNullOrEmpty(appId)) {
            Intent intent = new Intent();
            IntentObjectPool.putStringExtra(intent,"detail_url", detailUrl);
            AppItemUtil.saveIntentForApp(appId, intent);
            AppItemUtil.openAppById(context, appId, false);
        } else {
            LogUtil.debug(" openAppWidget null: ");
        }
        
    }
    
    /**
     * Opens the app by id without storing any intent first.
     */
    private void openAppWidget(String appId){
        
        if (!StringUtil.isNullOrEmpty(appId)) {
            AppItemUtil.openAppById(context, appId, false);
        } else {
            LogUtil.debug(" openAppWidget null: ");
        }
        
    }
    
    /**
     * Opens the album screen with the id and title as caption content. The app id path matches
     * openNeteaseNewsDetail, including the parent app id extra.
     */
    private void openCaptionDetail(String id,String title,String appId){
        
        Intent intent = new Intent(context,NetEaseNewsAlbumActivity.class);
        IntentObjectPool.putStringExtra(intent,"caption_contentId", id);
        IntentObjectPool.putStringExtra(intent,"caption_content_name", title);
        IntentObjectPool.putBooleanExtra(intent,"CAPTION", true);
        
        if (!StringUtil.isNullOrEmpty(appId)) {
            IntentObjectPool.putStringExtra(intent,"param_parent_app_id", appId);
            AppItemUtil.saveIntentForApp(appId, intent);
            AppItemUtil.openAppById(context, appId, false);
        }else{
            context.startActivity(intent);
        }
        
    }
    
    /**
     * Unlike the news and album openers, this one stores the intent for the app without adding
     * param_parent_app_id.
     */
    private void openPublicationDetail(String id,String appId){
        
        Intent intent = new Intent(context, WeiboEditorActivity.class);
        IntentObjectPool.putStringExtra(intent,"modelid", id);
        if (!StringUtil.isNullOrEmpty(appId)) {
            AppItemUtil.saveIntentForApp(appId, intent);
            AppItemUtil.openAppById(context, appId, false);
        } else {
            context.startActivity(intent);
        }
    }
    
    /**
     * Routes the same way as openPublicationDetail, passing the id as weiboId.
     */
    private void openWeiboDetail(String id,String appId){
        
        Intent intent = new Intent(context, WeiboDetailGoodsActivity.class);
        IntentObjectPool.putStringExtra(intent,"weiboId", id);
        if (!StringUtil.isNullOrEmpty(appId)) {
            AppItemUtil.saveIntentForApp(appId, intent);
            AppItemUtil.openAppById(context, appId, false);
        } else {
            context.startActivity(intent);
        }
    }
    
    /**
     * Has no app id path and always starts NewsDetailActivity directly, with source fixed at 1.
     */
    private void openNewsDetail(String id,String areaId,String title){
        
        Intent intent = new Intent(context, NewsDetailActivity.class);
        IntentObjectPool.putIntExtra(intent,"source", 1);
        IntentObjectPool.putStringExtra(intent,"newsId", id);
        IntentObjectPool.putStringExtra(intent,"areaId", areaId);
        IntentObjectPool.putStringExtra(intent,"title", title);
        startActivity(intent);
        
    }

}
