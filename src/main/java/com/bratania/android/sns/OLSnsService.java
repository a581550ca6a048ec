/*
 * Gathers the app's social-network sign-in, sign-out, profile lookup and sharing for Sina Weibo,
 * Tencent Weibo, Renren, Facebook, Twitter and Qzone into static methods keyed by a per-account
 * userServerId. Per-account state lives in private SharedPreferences files named by a fixed
 * per-network prefix plus userServerId. The sign-in paths and the tasks they start write these
 * files, and getAccessToken, isOauth, getWeiboUserInfo and writeOffAccount read or clear them.
 * Each share method builds one Service task, attaches success and fault handlers, and starts it
 * asynchronously. Most come as a UI variant that toasts and closes a Fragment or Activity, and a
 * variant that forwards results to a ShareCallbackListener. Many paths cast the Context to
 * Activity, so callers must pass one there.
 */
package com.bratania.android.sns;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.sns.exp.OLSnsException;
import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.sdk.facebook.android.FacebookError;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.renren.RenrenAuthError;
import com.bratania.android.sns.sdk.renren.RenrenAuthListener;
import com.bratania.android.sns.sdk.sina.DialogError;
import com.bratania.android.sns.sdk.sina.SinaOauthCalbackListener;
import com.bratania.android.sns.sdk.sina.Weibo;
import com.bratania.android.sns.sdk.sina.WeiboException;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.sdk.tenc.TencOauthCalbackListener;
import com.bratania.android.sns.sdk.twitter.WebsiteActivity;
import com.bratania.android.sns.service.biz.FacebookBSShareText;
import com.bratania.android.sns.service.biz.FacebookBSShareTextAndPic;
import com.bratania.android.sns.service.biz.FacebookBSlogout;
import com.bratania.android.sns.service.biz.FacebookUserInforBSGet;
import com.bratania.android.sns.service.biz.QzoneBSAuthInforSave;
import com.bratania.android.sns.service.biz.RenrenBSShareText;
import com.bratania.android.sns.service.biz.RenrenBSShareTextAndPic;
import com.bratania.android.sns.service.biz.RenrenUserInfoBSGet;
import com.bratania.android.sns.service.biz.SinaBSAuthInforSave;
import com.bratania.android.sns.service.biz.SinaBSShareText;
import com.bratania.android.sns.service.biz.SinaBSShareTextAndPic;
import com.bratania.android.sns.service.biz.SinaHeadUrlBSGet;
import com.bratania.android.sns.service.biz.SinaNickNameBSGet;
import com.bratania.android.sns.service.biz.SinaWeiboUserInfoBSGet;
import com.bratania.android.sns.service.biz.TencBSAuthInforSave;
import com.bratania.android.sns.service.biz.TencBSShareText;
import com.bratania.android.sns.service.biz.TencBSShareTextAndPic;
import com.bratania.android.sns.service.biz.TencHeadUrlBSGet;
import com.bratania.android.sns.service.biz.TencNickNameBSGet;
import com.bratania.android.sns.service.biz.TencWeiboUserInfoBSGet;
import com.bratania.android.sns.service.biz.TwitterBSShareText;
import com.bratania.android.sns.service.biz.TwitterBSShareTextAndPic;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.Map;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * All members are static, so there is no instance state; what persists between calls is the
 * consumer fields, the shared Twitter conf, the SDK singletons reached through getInstance with a
 * userServerId, and the per-account preferences files.
 */
public class OLSnsService {
    // 新浪微博
    /***********************************************************************************************/
    private static String SINA_CONSUMER_KEY;
    /**
     * Written by setupConsumerConfig for SINA; oauthSina takes its key, secret and redirect URL
     * from string resources rather than from these fields.
     */
    private static String SINA_CONSUMER_SECRET;
    private static String SINA_CONSUMER_REDIRECT_URL;

    // 腾讯微博
    /**********************************************************************************************/
    private static String TENC_CONSUMER_KEY;
    /**
     * Written by setupConsumerConfig for TENC; oauthTenc takes its client id, secret and redirect
     * URI from string resources rather than from these fields.
     */
    private static String TENC_CONSUMER_SECRET;
    private static String TENC_CONSUMER_REDIRECT_URL;
   
    // 人人网
    /******************************************************************************************************/
    private static String RENREN_CONSUMER_KEY;
    /**
     * Written by setupConsumerConfig for RENREN, which has no parameter for RENREN_APP_ID.
     */
    private static String RENREN_CONSUMER_SECRET;
    private static String RENREN_CONSUMER_REDIRECT_URL;
    private static String RENREN_APP_ID;
    
    // Twitter
    /*******************************************************************************************************/
    public static Configuration conf; 
    
    // Sina Weibo
    public static String sinaSharedPrefeName;
    
    // Tencent Weibo
    public static String tencSharedPrefeName;
    
    // Renren
    public static String renrenSharedPrefeName;
    
    // Facebook
    public static String facebookSharedPrefeName;

    // Twitter
    public static String twitterSharedPrefeName;

    /**
     * Returns the stored access token for one network and account, or null when none is saved.
     * Each case opens the file named by the network prefix plus userServerId; for example, SINA
     * with userServerId "42" reads key token_mToken from file Sina_Weibo42. The key differs per
     * network and must match what that network's SDK or save task writes. FACEBOOK and QZONE reach
     * default and always yield null here, even though isOauth checks them.
     */
    public static String getAccessToken(Context c, SHARE_TO target, String userServerId) {

        String accessToken = null;
        
        switch (target) {
        case SINA:// 新浪
            
            // MODE_PRIVATE keeps the file private to this app; the same file name is cleared by
            // writeOffAccount and read by isOauth and getWeiboUserInfo.
            SharedPreferences sinaAccessToken = 
                c.getSharedPreferences("Sina_Weibo" + userServerId, Context.MODE_PRIVATE);

            accessToken = sinaAccessToken.getString("token_mToken", null);
            
            break;
        case TENC://腾讯

            SharedPreferences tencAccessToken = 
                c.getSharedPreferences("Tenc_OAuthV2" + userServerId, Context.MODE_PRIVATE);
            
            // Tencent stores its token under accessToken, not under the Sina key token_mToken.
            accessToken = tencAccessToken.getString("accessToken", null);
            
            break;
        case RENREN://人人

            SharedPreferences renrenAccessToken = 
                c.getSharedPreferences("renren_sdk_config" + userServerId, Context.MODE_PRIVATE);
            
            // Renren's token key carries the renren_sdk_config_prop_ prefix, matching the key
            // isOauth tests.
            accessToken = renrenAccessToken.getString("renren_sdk_config_prop_access_token", null);
            
            break;
        case TWITTER: // twitter
            
            SharedPreferences twitterAccessToken = 
                c.getSharedPreferences("twitterConfig" + userServerId, Context.MODE_PRIVATE);
            
            accessToken = twitterAccessToken.getString("accessToken", null);
            
            break;
        // FACEBOOK and QZONE land here, so accessToken stays null.
        default:
            break;
        }
        
        return accessToken;
    }
    
    /**
     * Signs an account out of one network by clearing its preferences file and, for Sina, Tencent,
     * Renren and Facebook, destroying the SDK singleton. The listener gets onComplete(true,
     * target) only when getInstance returned non-null just before the destroy, or unconditionally
     * for TWITTER. QZONE reaches default, so its file is not cleared and the listener is not
     * called. Clearing uses commit(), which writes synchronously, so the file is empty before the
     * singleton is touched.
     */
    public static void writeOffAccount(Context c, 
                                       SHARE_TO target, 
                                       String userServerId,
                                       WriteOffCallbackListener listener) {
        
        switch (target) {
        case SINA:// 新浪
            
            //新浪清空数据跟单例的destroyInstance如果业主需要调用最好两个一起调用。
            SharedPreferences.Editor spEditor = c.getSharedPreferences(
                    "Sina_Weibo" + userServerId, Context.MODE_PRIVATE).edit();
            // clear() drops every key in the file, so isOauth for SINA finds token_mToken null
            // afterwards.
            spEditor.clear().commit();
            
            // Completion is reported only when getInstance returns non-null; destroyIntance then
            // drops the shared instance.
            if(Weibo.getInstance(c, userServerId) != null){
            	
                Weibo.destroyIntance();
                
                listener.onComplete(true, SHARE_TO.SINA);
                
            }
            break;
        case TENC: // 腾讯

            // 腾讯清空数据跟单例的destroyInstance如果业主需要调用最好两个一起调用。
            SharedPreferences.Editor tencEditor = c.getSharedPreferences(
                    "Tenc_OAuthV2" + userServerId, Context.MODE_PRIVATE).edit();
            // Removes the Tencent token key that isOauth tests, along with the rest of the file.
            tencEditor.clear().commit();    

            if(OAuthV2.getInstance(c, userServerId) != null){
            	
            	OAuthV2.destroyIntance();
            	
            	listener.onComplete(true, SHARE_TO.TENC);
            
            }
            break;
        case RENREN: // 人人

        	//调api注销数据
        	Renren.getInstance(userServerId, c).logout(c);
        	
        	// 人人清空数据跟单例的destroyInstance如果业主需要调用最好两个一起调用。
            SharedPreferences.Editor rrEditor = c.getSharedPreferences(
                    "renren_sdk_config" + userServerId, Context.MODE_PRIVATE).edit();
            // The SDK logout call above runs first, while this file still holds the token;
            // Renren's getInstance takes userServerId before the context, the reverse of the other
            // SDKs.
            rrEditor.clear().commit();
            
            if(Renren.getInstance(userServerId, c) != null){
            	
            	Renren.destroyIntance();
            	
            	listener.onComplete(true, SHARE_TO.RENREN);
            
            }

            break;
        case TWITTER:
            
        	// 清空数据
            SharedPreferences.Editor twitterEditor = c.getSharedPreferences(
                    "twitterConfig" + userServerId, Context.MODE_PRIVATE).edit();
            // Twitter has no singleton here, so clearing the file is the whole sign-out.
            twitterEditor.clear().commit();
            
            // Called whatever the file held, so a never-signed-in Twitter account also reports
            // completion.
            listener.onComplete(true, SHARE_TO.TWITTER);

            break;
        case FACEBOOK:
           
            // Starts an asynchronous logout on the current Facebook instance; its results are only
            // logged, and the code below does not wait, so the file is cleared and the singleton
            // destroyed while the task may still run.
            FacebookBSlogout layout = 
                    new FacebookBSlogout(c, Facebook.getInstance(c,userServerId));
            
            layout.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object data) {
                    LogUtil.debug("layout successful" + data.toString());
                }
            });
            
            layout.setOnFaultHandler(new Service.OnFaultHandler() {
                
                @Override
                public void onFault(Service service, Exception e) {
                    
                    LogUtil.debug("layout failed" + e.toString());
                    
                }
            });
            
            layout.asyncExecute();
            
            // 清空数据
            SharedPreferences.Editor medit = c.getSharedPreferences(
                    "facebookConfig" + userServerId, Context.MODE_PRIVATE).edit();
            
            // Clears facebookConfig, the file isOauth and getWeiboUserInfo read for FACEBOOK.
            medit.clear().commit(); 
            
            if(Facebook.getInstance(c, userServerId) != null){
            	
            	Facebook.destroyIntance();
                
            	listener.onComplete(true, SHARE_TO.FACEBOOK);
            
            }

            break;
        // QZONE ends here with its Qzone file untouched.
        default:
            break;
        }
    }
    
    /**
     * Stores consumer credentials for SINA, TENC or RENREN in the static fields; any other target
     * is ignored.
     */
    public static void setupConsumerConfig(String consumerKey, 
                                           String consumerSecret,
                                           String consumerRedirectUrl,
                                           SHARE_TO target) {
        
        switch (target) {
        case SINA:// 新浪
            SINA_CONSUMER_KEY          = consumerKey;
            SINA_CONSUMER_SECRET       = consumerSecret;
            SINA_CONSUMER_REDIRECT_URL = consumerRedirectUrl;
            break;
        case TENC: // 腾讯
            TENC_CONSUMER_KEY          = consumerKey;
            TENC_CONSUMER_SECRET       = consumerSecret;
            TENC_CONSUMER_REDIRECT_URL = consumerRedirectUrl;
            break;
        // RENREN has no break and falls into default, which only breaks, so the outcome matches
        // the other cases.
        case RENREN: // 人人
            RENREN_CONSUMER_KEY          = consumerKey;
            RENREN_CONSUMER_SECRET       = consumerSecret;
            RENREN_CONSUMER_REDIRECT_URL = consumerRedirectUrl;
        default:
            break;
        }
    }
    
    /**
     * Reports whether a token is stored for the account by testing the network's token key for
     * non-null. Unlike getAccessToken it also covers FACEBOOK, with key access_token in
     * facebookConfig, and QZONE, with key accessToken in Qzone. The is_oauth flags written by the
     * oauth callbacks are not read, so the answer depends only on whether the token key is
     * present.
     */
    public static boolean isOauth(Context c, SHARE_TO target, String userServerId) {

        boolean isOauth = false;
        switch (target) {
        case SINA:// 新浪
            SharedPreferences sinaAccessToken = 
                c.getSharedPreferences("Sina_Weibo" + userServerId, Context.MODE_PRIVATE);

            if (sinaAccessToken.getString("token_mToken", null) != null) {
                isOauth = true;
            }
            break;
        case TENC:// 腾讯
            SharedPreferences tencAccessToken = 
                c.getSharedPreferences("Tenc_OAuthV2" + userServerId, Context.MODE_PRIVATE);

            if (tencAccessToken.getString("accessToken", null) != null) {
                isOauth = true;
            }
            break;
        case RENREN://人人
            SharedPreferences renrenAccessToken = 
                c.getSharedPreferences("renren_sdk_config" + userServerId, Context.MODE_PRIVATE);

            if (renrenAccessToken.getString("renren_sdk_config_prop_access_token", null) != null) {
                isOauth = true;
            }
            break;
        case TWITTER:// Twitter
            SharedPreferences twiterAccessToken = 
                c.getSharedPreferences("twitterConfig" + userServerId, Context.MODE_PRIVATE);

            if (twiterAccessToken.getString("accessToken", null) != null) {
                isOauth = true;
            }
            break;
        case FACEBOOK:// Facebook

            LogUtil.debug("facebookSharedPrefeName  is  facebookConfig" + userServerId);
            SharedPreferences facebookAccessToken = 
                c.getSharedPreferences("facebookConfig" + userServerId, Context.MODE_PRIVATE);
            // oauthFacebook's onComplete writes this key back with the value it read from the same
            // file.
            if (facebookAccessToken.getString("access_token", null) != null) {
                isOauth = true;
                LogUtil.debug("access _token in facebook config file exist");
            } else {
                LogUtil.debug("access _token in facebook config file is null");
            }
            break;
        case QZONE://Qzone
        	SharedPreferences QzoneAccessToken=
            	    c.getSharedPreferences("Qzone"+ userServerId, Context.MODE_PRIVATE);
        	// The Qzone file is the one getName writes is_oauth into on failure; only the token
        	// key decides the result here.
        	if (QzoneAccessToken.getString("accessToken", null) != null ) {
                isOauth = true;
               
            }
        	break;
        default:
            break;
        }
        return isOauth;
    }
    
    
    /**************************************************************
     * Area for Qzone 
     **************************************************************/
    public static void oauthQzone(final UMSocialService mController,final Context context,final OauthCallbackListener mlistener,final String userServerId) {
        // Runs the Umeng QZONE authorization through the supplied controller. The start, error and
        // cancel callbacks only show toasts and never reach mlistener, so the caller hears only of
        // a successful profile fetch, through getName.
        mController.doOauthVerify(context, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
            @Override
			public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(context, "授权开始", Toast.LENGTH_SHORT).show();
            }
            
            @Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(context, "授权完成", Toast.LENGTH_SHORT).show();
                //获取相关授权信息
                value.getString("uid");
                // getName is started first and QZone posts right after it, so every successful
                // authorization is followed by a share of the default text and image.
                getName(mController,context,mlistener,userServerId);
		        // 发布分享图片
		        String imgpath=ResUtil.getString(context, "weibo_default_img_path");
		        QZone(mController,context,imgpath);
            }

            @Override
			public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches the Qzone profile and, when status is 200 and the map is non-null, hands the map to
     * the listener and starts a task that saves the auth data. Any other outcome sets is_oauth to
     * false in the account's Qzone file. The editor is opened before the request so the failure
     * branch can commit on it.
     */
    public static void getName(final UMSocialService mController,final Context context,final OauthCallbackListener listener,final String userServerId){
    	final SharedPreferences.Editor qzoneEditor = 
                context.getSharedPreferences("Qzone" + userServerId, 
                                     Context.MODE_PRIVATE).edit();
    	mController.getPlatformInfo(context, SHARE_MEDIA.QZONE, new SocializeListeners.UMDataListener() {
            @Override
			public void onStart() {
            }

            @Override
			public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a map counts as success; any other status, or a null map,
                // takes the else branch.
                if(status == 200 && info != null){
                    // Each of these four keys must be present, because toString() on a missing
                    // value throws inside the callback before the listener is told.
                    String QzoneName = info.get("screen_name").toString();
                    String uid=info.get("uid").toString();
                    info.get("openid").toString();
                    String access_token=info.get("access_token").toString();
                    
                    // The listener receives the raw platform map as its result, before the save
                    // task is built.
                    listener.onComplete(info, SHARE_TO.QZONE);
                    
                    // Arguments are token, account id, uid, a null fifth argument where the Sina
                    // save passes expires_in, and the screen name.
                    QzoneBSAuthInforSave qzoneBSAuthInforSave=new QzoneBSAuthInforSave(context,
							access_token, userServerId, uid, null,
							QzoneName);
					qzoneBSAuthInforSave.asyncExecute();
					
					qzoneBSAuthInforSave.setOnSuccessHandler(new Service.OnSuccessHandler() {

						@Override
						public void onSuccess(Service service, Object data) {
							LogUtil.debug("QzoneOauth saved successful"
									+ data.toString());
						}
					});
					qzoneBSAuthInforSave.setOnFaultHandler(new Service.OnFaultHandler() {

						@Override
						public void onFault(Service service, Exception e) {

							LogUtil.debug("QzoneOauth saved failed"
									+ e.toString());
						}
					});
                }else{
                    Log.i("hsc", "发生错误");
                    // Only the flag is written; a token already in the file stays, so isOauth's
                    // answer does not change.
                    qzoneEditor.putBoolean("is_oauth", false).commit();
                }
            }

        });
    }
    /**
     * Sets the share text from string resource RegisterWeiboLoginActivity_msgshared and, when
     * imgpath is non-null, an image decoded from that file, then posts directly to QZONE.
     */
    public static void QZone(final UMSocialService mController,final Context context,String imgpath){
    	mController.setShareContent(ResUtil.getString(context, "RegisterWeiboLoginActivity_msgshared"));
		if (imgpath != null) {
			// BitmapFactory.decodeFile returns null for a missing or undecodable file, and that
			// null is what reaches UMImage.
			mController.setShareMedia(new UMImage(context, BitmapFactory
					.decodeFile(imgpath)));
		}
		// The post listener has empty bodies, so the outcome of the post is not reported to
		// anyone.
		mController.directShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {

			}
		});
		
	}
    /**************************************************************
     * AREA FOR SINA 
     **************************************************************/

    public static void oauthSina(Context c, 
                                 final OauthCallbackListener mlistener,
                                 final String userServerId) {
        // Configures the account's Weibo singleton from string resources and opens its
        // authorization on c, which must be an Activity. On success mlistener is told at once
        // while the user lookup and the auth save run in the background. On exception, dialog
        // error or cancel, mlistener is told first and then the account's is_oauth flag is
        // committed as false.
        Weibo weibo = Weibo.getInstance(c, userServerId);
        weibo.setupConsumerConfig(
                ResUtil.getString(c, "sns_sina_weibo_app_key"),
                ResUtil.getString(c, "sns_sina_weibo_app_secret"));
        weibo.setRedirectUrl(
                ResUtil.getString(c, "sns_sina_weibo_app_call_back_url"));
        weibo.authorize((Activity) c,
                new SinaOauthCalbackListener() {
                    final Context context = c;
                    // Captured when the listener is created, from the same Sina_Weibo file that
                    // getAccessToken and isOauth read.
                    final SharedPreferences.Editor sinaEditor = 
                        context.getSharedPreferences(
                                "Sina_Weibo" + userServerId, Context.MODE_PRIVATE).edit();
                    @Override
                    public void onComplete(final Bundle values) {
                        
                        // values is the SDK result bundle: uid here, access_token and expires_in
                        // in the save below.
                        String sinaUid = values.getString("uid");
                        // The lookup and the save are chained: the save needs the user name, so it
                        // is built only inside the lookup's success handler.
                        SinaWeiboUserInfoBSGet t = 
                            new SinaWeiboUserInfoBSGet(context, sinaUid, userServerId);
                        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

                            @Override
                            public void onSuccess(Service service, Object data) {
                                SNSUser weiboUser = (SNSUser) data;
                                LogUtil.debug("get user name is " + weiboUser.getUserName());

                                SinaBSAuthInforSave sinaBSAuthInforSave = new SinaBSAuthInforSave(
                                        context, values.getString("access_token"),
                                        userServerId, sinaUid,
                                        values.getString("expires_in"),
                                        weiboUser.getUserName());

                                sinaBSAuthInforSave.setOnSuccessHandler(new Service.OnSuccessHandler() {

                                    @Override
                                    public void onSuccess(Service service, Object data) {
                                        LogUtil.debug("sinaOauth saved successful" + data.toString());
                                    }
                                });

                                sinaBSAuthInforSave.setOnFaultHandler(new Service.OnFaultHandler() {

                                    @Override
                                    public void onFault(Service service, Exception e) {
                                        LogUtil.debug("sinaOauth saved failed" + e.toString());
                                    }
                                });

                                sinaBSAuthInforSave.asyncExecute();
                            }
                        });
                        
                        // A failed lookup ends the chain here: nothing is saved and no further
                        // callback is made.
                        t.setOnFaultHandler(new Service.OnFaultHandler() {
                            
                            @Override
                            public void onFault(Service service, Exception e) {
                                
                            }
                        });
                        
                        t.asyncExecute();
                        
                        // Runs right after the lookup starts, not after it ends, so callers see
                        // completion before the user name and token are saved by the tasks above.
                        mlistener.onComplete(values, SHARE_TO.SINA);
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        // The SDK status code and message are carried over into OLSnsException.
                        OLSnsException olSnsException = new OLSnsException(e.getStatusCode(), e.getMessage());
                        mlistener.onError(olSnsException, SHARE_TO.SINA);
                        sinaEditor.putBoolean("is_oauth", false).commit();
                    }
                    @Override
                    public void onError(DialogError e) {
                        // DialogError has no status code, so the message and cause form the
                        // exception.
                        OLSnsException olSnsException = new OLSnsException(e.getMessage(), e.getCause());
                        mlistener.onError(olSnsException, SHARE_TO.SINA);
                        sinaEditor.putBoolean("is_oauth", false).commit();
                    }
                    
                    @Override
                    public void onCancel() {
                        mlistener.onCancel(SHARE_TO.SINA);
                        // Cancel both notifies mlistener and resets the flag, unlike the Tencent
                        // and Renren cancel paths.
                        sinaEditor.putBoolean("is_oauth", false).commit();
                    }
                });
    }

    /******************************************************************
     * AREA FOR TENC 
     ******************************************************************/

    public static void oauthTenc(Context c, 
                                 final OauthCallbackListener mlistener,
                                 final String userServerId) {
        
        // Same flow as oauthSina for the account's OAuthV2 singleton: redirect URI, client id and
        // secret come from string resources, c must be an Activity, and mlistener receives the
        // OAuthV2 object itself as result or error.
        OAuthV2 oAuth = OAuthV2.getInstance(c, userServerId);
        oAuth.setRedirectUri(
                ResUtil.getString(c,"sns_tencent_weibo_app_call_back_url"));
        oAuth.setClientId(
                ResUtil.getString(c, "sns_tencent_weibo_app_key"));
        oAuth.setClientSecret(
                ResUtil.getString(c, "sns_tencent_weibo_app_secret"));
        
        oAuth.authorize((Activity) c, 
                new TencOauthCalbackListener() {
                    final Context context = c;
                    final SharedPreferences.Editor tencEditor = 
                        context.getSharedPreferences(
                                "Tenc_OAuthV2" + userServerId, Context.MODE_PRIVATE).edit();
                    @Override
                    public void onComplete(final OAuthV2 oauth) {
                            
                            // The lookup works from the authorized oauth object, whose token,
                            // openid and expiry feed the save in the success handler.
                            TencWeiboUserInfoBSGet t = new 
                                TencWeiboUserInfoBSGet(context, oauth);
                            
                            t.setOnSuccessHandler(new Service.OnSuccessHandler() {
                                
                                @Override
                                public void onSuccess(Service service, Object data) {
                                    
                                    SNSUser weiboUser = (SNSUser) data;
                                    
                                    LogUtil.debug("tencOauth get user name is " + weiboUser.getUserName());
                                    
                                    oauth.getOpenid();
                                    
                                    // Arguments put the user name before the expiry, the reverse
                                    // of the Sina save order.
                                    TencBSAuthInforSave tencBSAuthInforSave = new TencBSAuthInforSave(
                                            context, oauth.getAccessToken(), userServerId,
                                            oauth.getOpenid(), weiboUser.getUserName(),oauth.getExpiresIn());
                                    
                                    tencBSAuthInforSave.setOnSuccessHandler(new Service.OnSuccessHandler() {
                                        
                                        @Override
                                        public void onSuccess(Service service, Object data) {
                                            LogUtil.debug("tencOauth saved successful" + data.toString());
                                        }
                                    });
                                    
                                    tencBSAuthInforSave.setOnFaultHandler(new Service.OnFaultHandler() {
                                        
                                        @Override
                                        public void onFault(Service service, Exception e) {
                                            LogUtil.debug("tencOauth saved failed" + e.toString());
                                        }
                                    });
                                    
                                    tencBSAuthInforSave.asyncExecute();
                                }
                            });
                            
                            t.setOnFaultHandler(new Service.OnFaultHandler() {
                                
                                @Override
                                public void onFault(Service service, Exception e) {
                                    
                                }
                            });
                            
                            t.asyncExecute();
                            
                            // As with Sina, this runs before the lookup and save finish.
                            mlistener.onComplete(oauth, SHARE_TO.TENC); 
                    }
                    
                    @Override
                    public void onWeiboException(OAuthV2 oauth) {
                        // Both error callbacks pass the OAuthV2 object rather than an exception,
                        // so mlistener.onError must accept it as a plain Object.
                        mlistener.onError(oauth, SHARE_TO.TENC);
                        tencEditor.putBoolean("is_oauth", false).commit();
                    }
                    
                    @Override
                    public void onError(OAuthV2 oauth) {
                        mlistener.onError(oauth, SHARE_TO.TENC);
                        tencEditor.putBoolean("is_oauth", false).commit();
                    }
                    
                    @Override
                    public void onCancel() {
                        // Cancel only resets the flag; mlistener.onCancel is not called on this
                        // path.
                        tencEditor.putBoolean("is_oauth", false).commit();
                    }
                    
                });
    }

    /******************************************************************
     * AREA FOR RENREN 
     ******************************************************************/

    public static void oauthRenren(Context c, 
                                   final OauthCallbackListener mlistener,
                                   final String userServerId) {
        // Authorizes the account's Renren singleton on c, which must be an Activity. On success
        // the profile is fetched synchronously inside the callback and put into the captured
        // editor. The fields and is_oauth true are then committed together after mlistener has
        // been told.
        Renren renren = Renren.getInstance(userServerId, c);
        renren.authorize((Activity) c, new RenrenAuthListener() {
            
            final Context context = c;
            
            final SharedPreferences.Editor renrenEditor = 
                context.getSharedPreferences("renren_sdk_config" + userServerId, 
                                     Context.MODE_PRIVATE).edit();
            
            @Override
            public void onComplete(Bundle values) {
                RenrenUserInfoBSGet renrenWeiboUserInfoBSGet = 
                    new RenrenUserInfoBSGet(context, Renren.getInstance(userServerId, c));
                // The token is read and discarded; the lookup takes the Renren instance instead.
                context.getSharedPreferences(
                        "renren_sdk_config" + userServerId,
                        Context.MODE_PRIVATE).getString(
                        "renren_sdk_config_prop_access_token", 
                        null);
                try {
					// syncExecute blocks the thread running this callback until the profile
					// request returns or throws.
					SNSUser SNSUser = (SNSUser) renrenWeiboUserInfoBSGet.syncExecute();
					
					// These puts stay pending in the editor until the commit below, so username
					// and headurl become readable by getWeiboUserInfo only then.
					renrenEditor.putString("username", SNSUser.getUserName());//保存用户名
					renrenEditor.putString("headurl", SNSUser.getHeadUrl());//保存用户头像
					
				} catch (Exception e) {
					// After a failure the flow goes on: mlistener still completes and is_oauth is
					// still set true, without username or headurl.
					Log.e("bratania_sns", "获取人人用户信息失败", e);
				}
                
              
                mlistener.onComplete(values, SHARE_TO.RENREN);

                // Written after mlistener returns, so a caller reading is_oauth from the file
                // inside onComplete still sees the old value.
                renrenEditor.putBoolean("is_oauth", true);
                renrenEditor.commit();
                    
                // The confirmation text comes from string resource OLSnsService_showtoast_1.
                Toast.makeText(context, 
                        context.getString(ResUtil.getStringId(context,
                                "OLSnsService_showtoast_1")), 
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
                mlistener.onError(renrenAuthError, SHARE_TO.RENREN);
                renrenEditor.putBoolean("is_oauth", false).commit();
            }

            @Override
            public void onCancelLogin() {
                // Both cancel paths only reset the flag and do not reach mlistener.
                renrenEditor.putBoolean("is_oauth", false).commit();
            }

            @Override
            public void onCancelAuth(Bundle values) {
                renrenEditor.putBoolean("is_oauth", false).commit();
            }
        });
    }

    /******************************************************************
     * AREA FOR FACEBOOK
     ******************************************************************/

    public static void oauthFacebook(Activity c, 
                                     final OauthCallbackListener mlistener, 
                                     final String userServerId) {

        // Requests permissions on the account's Facebook singleton. In onComplete the token is
        // read back from facebookConfig and the profile is fetched synchronously. The username and
        // that same token are then committed together; a failed fetch is logged and mlistener
        // still completes.
        Facebook mFacebook = Facebook.getInstance(c, userServerId);

        // Three permission names are passed to authorize as one array.
        String[] permissionArray = {
                "publish_stream",
                "read_stream",
                "offline_access"
                
            };
        
        mFacebook.authorize(c, permissionArray, new Facebook.DialogListener() {
            
            @Override
            public void onComplete(Bundle values) {
                final Context context = c;
                // Read before the fetch and written again with the username; if nothing was
                // stored, putString with null removes the key, so isOauth stays false.
                String accessToken = context.getSharedPreferences(
                                             "facebookConfig" + userServerId,
                                             Context.MODE_PRIVATE).getString("access_token", null);
                     FacebookUserInforBSGet inforGtter = 
                        new FacebookUserInforBSGet(context, Facebook.getInstance(c, userServerId));
                     
                 try {
                     
                    // Blocks this callback's thread until the profile request ends.
                    SNSUser SNSUser = (SNSUser) inforGtter.syncExecute();  
                    context.getSharedPreferences(
                            "facebookConfig" + userServerId, 
                            Context.MODE_PRIVATE)
                            .edit()
                            .putString("username", SNSUser.getUserName())
                            .putString("access_token", accessToken)
                            .commit();
                     
                    } catch (Exception e) {
                            LogUtil.debug("get facebook userinfo failed " + e.toString());
                    }

                 mlistener.onComplete(values, SHARE_TO.FACEBOOK);
            }
            
            @Override
            public void onFacebookError(FacebookError e) {
                LogUtil.debug("FACE book auth error  !!~!~!" + e.toString());
                // A Facebook error is reported as onCancel, not onError; only DialogError reaches
                // onError.
                mlistener.onCancel(SHARE_TO.FACEBOOK);
            }
            
            @Override
            public void onError(com.bratania.android.sns.sdk.facebook.android.DialogError e) {
                LogUtil.debug("FACE book auth onError~!!~!~!" + e.toString());
                mlistener.onError(e, SHARE_TO.FACEBOOK);
            }
            
            @Override
            public void onCancel() {
                // Cancel is only logged; mlistener is not called.
                LogUtil.debug("FACE book auth onCancel~!!~!~!");
                
            }
        });
    }

    /******************************************************************
     * AREA FOR TWITTER 
     ******************************************************************/

    public static void oauthTwitter(Activity c, 
                                    final OauthCallbackListener mlistener) {

        // Builds a Twitter client from the consumer key and secret in string resources. It hands
        // that client, the configuration and mlistener to WebsiteActivity through
        // IntentObjectPool, under keys that must match what that activity reads. No userServerId
        // is taken here.
        ConfigurationBuilder cb = new ConfigurationBuilder();
        
        cb.setOAuthConsumerKey(
                ResUtil.getString(c, "sns_twitter_app_key"));
        cb.setOAuthConsumerSecret(
                ResUtil.getString(c, "sns_twitter_app_secret"));
        
        // Overwrites the static conf that the shareToTwitter methods also rebuild.
        conf = cb.build();
        
        Twitter twitter = new TwitterFactory(conf).getInstance();
        
        Intent intent = new Intent();
        
        intent.setClass(c, WebsiteActivity.class);
        
        // IntentObjectPool carries plain objects alongside the Intent, so neither the Twitter
        // client nor the listener has to be Parcelable.
        IntentObjectPool.putObjectExtra(intent, "conf", conf);
        
        IntentObjectPool.putObjectExtra(intent, "twitter", twitter);
        
        IntentObjectPool.putObjectExtra(intent, "listener", mlistener);
        
        // c is an Activity, so startActivity needs no FLAG_ACTIVITY_NEW_TASK.
        c.startActivity(intent);
    }

    /**************************************************************
     * TOOLS 
     **************************************************************/

    public static SNSUser getWeiboUserInfo(Context c, 
                                                 SHARE_TO target, 
                                                 String userServerId) {
        // Builds an SNSUser from profile fields cached in the account's preferences file, without
        // any network call. The result is never null, but its fields are null when nothing was
        // stored. TWITTER, FACEBOOK and QZONE fill only the user name, and default returns an
        // empty SNSUser.
        SNSUser SNSUser = new SNSUser();

        switch (target) {
        case SINA:// 新浪
            
            LogUtil.debug("userServerId is " + userServerId);
            
            SharedPreferences sinaPrefe = c.getSharedPreferences(
                                               "Sina_Weibo" + userServerId, 
                                               Context.MODE_PRIVATE);
            
            LogUtil.debug("SINANAME is " + sinaPrefe.getString("username", null));
            
            SNSUser.setUserName(sinaPrefe.getString("username", null));
            
            SNSUser.setHeadUrl(sinaPrefe.getString("headurl", null));
            
            break;
        case TENC:// 腾讯
        	
            LogUtil.debug("userServerId is " + userServerId);
            
            SharedPreferences tencPrefe = c.getSharedPreferences(
                                               "Tenc_OAuthV2" + userServerId, 
                                               Context.MODE_PRIVATE);
            
            SNSUser.setUserName(tencPrefe.getString("username", null));
            
            SNSUser.setHeadUrl(tencPrefe.getString("headurl", null));
            
            LogUtil.debug("tencuserName is"+ tencPrefe.getString("username", null));
            break;
        case RENREN:// 人人

            SharedPreferences rrPrefe = c.getSharedPreferences(
                                                    "renren_sdk_config" + userServerId, 
                                                    Context.MODE_PRIVATE);
            
            SNSUser.setUserName(rrPrefe.getString("username", null));
            
            // Renren values come from the commit in oauthRenren's onComplete.
            SNSUser.setHeadUrl(rrPrefe.getString("headurl", null));

            break;
        case TWITTER:// Twitter
            
            SharedPreferences twiterPrefe = c.getSharedPreferences(
                    "twitterConfig" + userServerId, 
                    Context.MODE_PRIVATE);
            
            // No head URL is read for Twitter, so headUrl stays null.
            SNSUser.setUserName(twiterPrefe.getString("username", null));
            
            break;
        case FACEBOOK:// Facebook

            SharedPreferences facebookPrefe = 
                    c.getSharedPreferences(
                            "facebookConfig" + userServerId, 
                            Context.MODE_PRIVATE);

            SNSUser.setUserName(facebookPrefe.getString("username", null));
            
            break;
        case QZONE:
        	 
        	 SharedPreferences qzoneAccessToken=
             	    c.getSharedPreferences("Qzone"+ userServerId, Context.MODE_PRIVATE);
        	 SNSUser.setUserName(qzoneAccessToken.getString("username", null));
        	 
        	 break;

        default:
            break;
        }

        // Returned even when no case matched, with every field left at its default.
        return SNSUser;
    }

    /*************************** 获取新浪，腾讯的用户名和头像  ***********************/
    public static String getSinaUserHeadUrl(Context c,String userServerId) throws Exception {
    	// Reads the uid cached under sina_uid and runs the head-URL lookup synchronously, blocking
    	// the calling thread; any task failure propagates as the declared Exception. A missing uid
    	// is passed on as null.
    	String sinaUid = c.getSharedPreferences(
				"Sina_Weibo" + userServerId, Context.MODE_PRIVATE)
				.getString("sina_uid", null);
		// The account id goes along with the uid so the task can work with that account.
		SinaHeadUrlBSGet sinaHeadUrlBSGet = new SinaHeadUrlBSGet(c, sinaUid, userServerId);

		String url = (String) sinaHeadUrlBSGet.syncExecute();
		
		Log.d("新浪用户头像地址：", url);

		return url;

    }
    
    /**
     * Same steps as getSinaUserHeadUrl, but the synchronous task returns the nickname.
     */
    public static String getSinaUserName(Context c,String userServerId) throws Exception {
    	
    	String sinaUid = c.getSharedPreferences(
				"Sina_Weibo" + userServerId, Context.MODE_PRIVATE)
				.getString("sina_uid", null);
		SinaNickNameBSGet sinaNickNameBSGet = new SinaNickNameBSGet(c, sinaUid, userServerId);

		String userName = (String) sinaNickNameBSGet.syncExecute();
		
		Log.d("新浪用户昵称：", userName);

		return userName;

    }
    
    public static String getTencUserHeadUrl(Context c,String userServerId) throws Exception {
    	
    	// Tencent lookups use the account's OAuthV2 singleton rather than a cached uid.
    	OAuthV2 mOAuthV2Instance = 
                OAuthV2.getInstance(c, userServerId);
    	
    	TencHeadUrlBSGet tencHeadUrlBSGet = new TencHeadUrlBSGet(c, mOAuthV2Instance);
    	
    	String url = (String) tencHeadUrlBSGet.syncExecute();
    	
    	Log.d("腾讯用户头像地址：", url);

		return url;
    
    }
    
    /**
     * Same steps as getTencUserHeadUrl, but the synchronous task returns the nickname.
     */
    public static String getTencUserName(Context c,String userServerId) throws Exception {
    	
    	OAuthV2 mOAuthV2Instance = 
                OAuthV2.getInstance(c, userServerId);
    	
    	TencNickNameBSGet tencNickNameBSGet = new TencNickNameBSGet(c, mOAuthV2Instance);
    	
    	String userName = (String) tencNickNameBSGet.syncExecute();
    	
    	Log.d("腾讯用户昵称：", userName);

		return userName;
    
    }
    
    /***** 分享文字 *****/

    public static void shareToSina(final Context c,
                                   String weiboAccountUser, 
                                   String content,
                                   final boolean isPrompt,
                                   final boolean autoClose,
                                   final Fragment fragment) {
        // Posts text for the account through SinaBSShareText. On success it toasts if isPrompt
        // and, if autoClose, removes fragment when visible or finishes c as an Activity when
        // fragment is null. A non-null fragment that is not visible stays in place. On fault with
        // isPrompt, a duplicate-content message gets its own toast.
        SinaBSShareText tq = 
                new SinaBSShareText(c, content, weiboAccountUser);
            
        tq.asyncExecute();
    
        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                if(isPrompt){
                    Toast.makeText(c, "分享成功", Toast.LENGTH_LONG).show();
                }
                // autoClose is checked separately from isPrompt, so a silent share can still close
                // its screen.
                if(autoClose){
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    // With no fragment the whole Activity is closed, which needs c to be an
                    // Activity.
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                    
                }
            }
        });

        tq.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {

                if(isPrompt){
                    // The service's exception message is compared with the literal repeat content!
                    // to single out duplicate posts.
                    if (e.getMessage().equals("repeat content!")) {
                        String text = "新浪微博已發佈过了哦~";
                        Toast.makeText(c, text, Toast.LENGTH_LONG).show();
                    } else {
                        if (e.getMessage().equals("expired_token")) {
                            // "您的授權已失效，請重新授權。"
                        }
                        if (((WeiboException) e).getStatusCode() == 21332) {
                            // "您的授權已失效，請重新授權。"
                        }
                    }
                    Log.e("com.bratania.weibo",
                            "新浪微博分享文字失败,Message=:" + e.getMessage());                    
                }
                // The stack trace is printed whatever isPrompt is.
                e.printStackTrace();
            }
        });
    }
    
    public static void shareToSina(final Context c,
                                   String weiboAccountUser, 
                                   String content,
                                   final ShareCallbackListener callbackListener) {
        // Forwards the raw task result to onComplete and the exception to onError, with no toast
        // or closing; this overload never calls onCancel.
        SinaBSShareText tq = 
                new SinaBSShareText(c, content, weiboAccountUser);
            
        tq.asyncExecute();
    
        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                callbackListener.onComplete(data, SHARE_TO.SINA);
            }
        });

        tq.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                
                LogUtil.error("com.bratania.weibo\", \"新浪微博分享文字失败,Message=:", e);
                callbackListener.onError(e, SHARE_TO.SINA);
            }
        });
    }

    public static void shareToSina(final Context c,
                                   String weiboAccountUser, 
                                   String content) {
        // Starts the post with no feedback to the caller; a failure is only logged.
        SinaBSShareText tq = 
                new SinaBSShareText(c, content, weiboAccountUser);

        tq.asyncExecute();

        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
            }
        });

        tq.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                
                LogUtil.error("com.bratania.weibo\", \"新浪微博分享文字失败,Message=:", e);
            }
        });
    }

    
    public static void shareToSina(final Context c,
                                   String weiboAccountUser, 
                                   String content,
                                   String imagePath,
                                   final boolean isPrompt,
                                   final boolean autoClose,
                                   final Fragment fragment) {
        // Same success and close rules as the text variant, using the text-and-picture task with
        // content before imagePath.
        SinaBSShareTextAndPic tpq = 
                new SinaBSShareTextAndPic(
                        c, 
                        content,
                        imagePath,
                        weiboAccountUser);
        
        tpq.asyncExecute();
        tpq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                if(isPrompt){
                    Toast.makeText(c, "分享成功", Toast.LENGTH_LONG).show();
                }
                
                if(autoClose){
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                }
            }
        });

        tpq.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                // Faults show nothing to the user and are logged only when isPrompt is set.
                if(isPrompt){
                    Log.e("com.bratania.weibo", "新浪微博分享图文失败");
                    LogUtil.debug("weiboImage shared failed" + e.toString());
                }
            }
        });
    }
    
    public static void shareToSina(final Context c,
                                   String weiboAccountUser, 
                                   String content,
                                   String imagePath,
                                   final ShareCallbackListener callbackListener) {
        // Arguments are content, imagePath, then the account, the same order as the Tencent
        // picture task.
        SinaBSShareTextAndPic tpq = 
                new SinaBSShareTextAndPic(
                        c, 
                        content,
                        imagePath,
                        weiboAccountUser);
        
        tpq.asyncExecute();
        tpq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                callbackListener.onComplete(data, SHARE_TO.SINA);
            }
        });

        tpq.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.SINA);
            }
        });
    }

    /************腾讯微博*****************/
    
    public static void shareToTenc(final Context c,
                                   String tencAccountUser, 
                                   String content,
                                   final boolean isPrompt, 
                                   final boolean autoClose,
                                   final Fragment fragment) {
        // The Tencent task reports its outcome as data: the string ok means success. Anything else
        // is treated as an error message from the service and shown in a toast even when isPrompt
        // is false.
        TencBSShareText tq = 
            new TencBSShareText(c, content, tencAccountUser);
            
            tq.asyncExecute();
            
            tq.setOnSuccessHandler(new Service.OnSuccessHandler(){

                @Override
                public void onSuccess(Service service, Object data) {
                    
                    String message = data.toString();
                    // data must be non-null, since toString() is called on it before the
                    // comparison.
                    if(message.equals("ok")){
                        if(isPrompt){
                            Toast.makeText(c, "分享成功", Toast.LENGTH_LONG).show();
                        }
                        if(autoClose){
                            if(fragment != null && fragment.isVisible()){
                                fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                                closeKeyboard(c);
                            }    
                            
                            if(fragment == null){
                                ((Activity)c).finish();
                            }
                        }   
                    } else {
                        // A non-ok reply is logged and toasted but never closes the screen.
                        Log.e("com.bratania.weibo", "腾讯微博分享文字失败");
                        Toast.makeText(c, 
                                message, 
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            
            tq.setOnFaultHandler(new Service.OnFaultHandler(){

                @Override
                public void onFault(Service service, Exception e) {
                    Log.e("com.bratania.weibo", "腾讯微博分享文字错误");
                    LogUtil.debug("tencShare Failed cause is " + e.getMessage());
                }

            });
        }
    
        public static void shareToTenc(final Context c,
                                       String tencAccountUser, 
                                       String content,
                                       final ShareCallbackListener shareCallbackListener) {
            // Non-ok data goes to onError as the message object itself, so onError receives either
            // that data or an Exception.
            TencBSShareText tq = 
                    new TencBSShareText(c, content, tencAccountUser);

            tq.asyncExecute();
            
            tq.setOnSuccessHandler(new Service.OnSuccessHandler(){

                @Override
                public void onSuccess(Service service, Object data) {
                    
                    if(data.toString().equals("ok")){
                        shareCallbackListener.onComplete(data, SHARE_TO.TENC);
                    } else {
                        // This is a reply from the service, not an exception, so the two onError
                        // sources need different handling by the listener.
                        shareCallbackListener.onError(data, SHARE_TO.TENC);
                    }
                }
            });
            
            tq.setOnFaultHandler(new Service.OnFaultHandler(){

                @Override
                public void onFault(Service service, Exception e) {
                    shareCallbackListener.onError(e, SHARE_TO.TENC);
                    Log.e("com.bratania.weibo", "腾讯微博分享文字错误");
                }

            });
        }
        
    /***** 分享图文 *****/
    public static void shareToTenc(final Context c, 
                                   final String tencAccountUser,
                                   final String content, 
                                   final String imagePath, 
                                   final boolean isPrompt,
                                   final boolean autoClose,
                                   final Fragment fragment) {
        // Unlike the Tencent text variant, the non-ok message is toasted only when isPrompt is
        // set.
        final TencBSShareTextAndPic t = new TencBSShareTextAndPic(
                c, content, imagePath, tencAccountUser);
        
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                String message = data.toString();
                if(message.equals("ok")){
                    if(isPrompt){
                        Toast.makeText(c, "分享成功", Toast.LENGTH_LONG).show();
                    }
                    if(autoClose){
                        if(fragment != null && fragment.isVisible()){
                            fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                            closeKeyboard(c);
                        }    
                        
                        if(fragment == null){
                            ((Activity)c).finish();
                        }
                    }            
                } else {
                    // Silent calls with a non-ok reply only log the failure.
                    if(isPrompt){
                        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
                    }
                    Log.e("com.bratania.weibo", "騰訊微博分享图文失敗");
                }
            }
        });

        t.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                Log.e("com.bratania.weibo", "腾讯微博分享图文失敗");
                LogUtil.debug("shareImage to tencFailed by" + e.getMessage());
            }
        });

        // The task is started after both handlers are attached.
        t.asyncExecute();
    }
    
    public static void shareToTenc(final Context c, 
                                   final String tencAccountUser,
                                   final String content, 
                                   final String imagePath, 
                                   final ShareCallbackListener callbackListener) {
        // Same ok/non-ok split as the Tencent text callback variant, for the picture task.
        final TencBSShareTextAndPic t = new TencBSShareTextAndPic(
                c, content, imagePath, tencAccountUser);

        t.asyncExecute();
        
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                
                String message = data.toString();
                LogUtil.debug("message====" + message);
                if(message.equals("ok")){
                    callbackListener.onComplete(data, SHARE_TO.TENC);
                } else {
                    callbackListener.onError(data, SHARE_TO.TENC);
                }
            }
        });

        t.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.TENC);
                LogUtil.error("shareToTenc error", e);
            }
        });

    }

    /************** renren **************/
    /**** 分享文字 ****/
    public static void shareToRenren(final Context c, 
                                     String rrAccountUser,
                                     String text, 
                                     final boolean isPrompt, 
                                     final boolean autoClose, 
                                     final Fragment fragment) {

        // The Renren instance is looked up with rrAccountUser as its userServerId. On success no
        // toast is shown. On fault with isPrompt, a duplicate-content message toasts resource
        // OLSnsService_showtoast_4 and any other message toasts OLSnsService_showtoast_12.
        RenrenBSShareText tq = 
                new RenrenBSShareText(
                        c, 
                        Renren.getInstance(rrAccountUser, c), 
                        text);
        
        tq.asyncExecute();

        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                // Closing here needs both isPrompt and autoClose, unlike the Sina and Tencent
                // variants, which check only autoClose.
                if(isPrompt && autoClose){
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                }
            }
        });

        tq.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception e) {
                if(isPrompt){
                    // The same repeat content! literal as the Sina path picks out duplicate posts.
                    if (e.getMessage().equals("repeat content!")) {
                        String text = "人人网" + c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_4"));
                        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_4")), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_12")), Toast.LENGTH_LONG).show();
                    }
                    Log.e("com.bratania.weibo",
                            "人人网分享文字失败,Message=:" + e.getMessage());
                }
                e.printStackTrace();
            }
        });
    }

    public static void shareToRenren(final Context c, 
                                     String rrAccountUser,
                                     String text,
                                     final ShareCallbackListener callbackListener) {

        // Forwards the raw result to onComplete and the exception to onError, with no toast or
        // closing.
        RenrenBSShareText tq = 
                new RenrenBSShareText(
                        c, 
                        Renren.getInstance(rrAccountUser, c), 
                        text);
        
        tq.asyncExecute();

        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                
                callbackListener.onComplete(data, SHARE_TO.RENREN);
            }
        });

        tq.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.RENREN);
                Log.e("com.bratania.weibo",
                    "人人网分享文字失败,Message=:" + e.getMessage());
            }
        });
    }
    
    /**** 分享圖文 ****/
    public static void shareToRenren(final Context c, 
                                     String rrAccountUser,
                                     final String content,
                                     final String imagePath, 
                                     final boolean isPrompt, 
                                     final Fragment fragment) {
        // Toasts resource ShareCommentActivity_showToast_2 before starting. The task result is a
        // Boolean: true with isPrompt toasts and closes, and false toasts only with isPrompt.
        // There is no autoClose parameter, so a silent call never closes its screen. A fault
        // always toasts.
        LogUtil.debug("enter shareToRenren");
        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"ShareCommentActivity_showToast_2")), Toast.LENGTH_LONG).show();
        LogUtil.debug("run.. shareToRenren");
        
        RenrenBSShareTextAndPic t = new RenrenBSShareTextAndPic(
                c, content, Renren.getInstance(rrAccountUser, c), imagePath);
        t.asyncExecute();
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                // Unboxing needs data to be a non-null Boolean; any other type throws
                // ClassCastException inside the handler.
                boolean isShareOk = (Boolean) data;

                if (isShareOk) {
                    // isPrompt here controls both the success toast and the closing.
                    if(isPrompt){
                        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_11")), Toast.LENGTH_LONG).show();                  
                        if(fragment != null && fragment.isVisible()){
                            fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                            closeKeyboard(c);
                        }   

                        if(fragment == null){
                            ((Activity)c).finish();
                        }
                    }
                } else {
                    if(isPrompt){
                        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_12")), Toast.LENGTH_LONG).show();
                    }
                    Log.e("com.bratania.weibo",
                        "人人网分享图文失败");
                }
            }
        });

        t.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                // This toast does not depend on isPrompt.
                Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_12")), Toast.LENGTH_LONG).show();
                Log.e("com.bratania.weibo", "人人网分享图文失败");
                e.printStackTrace();
            }

        });
    }
    
    public static void shareToRenren(final Context c, 
                                     String rrAccountUser,
                                     final String content,
                                     final String imagePath, 
                                     final ShareCallbackListener callbackListener) {
        // Same Boolean result as the UI variant; true goes to onComplete.
        RenrenBSShareTextAndPic t = new RenrenBSShareTextAndPic(
                c, content, Renren.getInstance(rrAccountUser, c), imagePath);
        
        t.asyncExecute();
        
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                boolean isShareOk = (Boolean) data;
                
                if (isShareOk) {
                    callbackListener.onComplete(data, SHARE_TO.RENREN);
                } else {
                    // false is passed to onError as the Boolean itself, not as an exception.
                    callbackListener.onError(data, SHARE_TO.RENREN);
                }
            }
        });

        t.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.RENREN);
                Log.e("com.bratania.weibo", "人人网分享图文失败");
            }

        });
    }

    /************** facebook **************/
    
    public static void shareToFacebook(final Context c, 
                                       String fbAccountUser,
                                       String content, 
                                       final boolean isPrompt,
                                       final boolean autoClose,
                                       final Fragment fragment) {
        // Posts text on the account's Facebook instance. Handlers are attached before asyncExecute
        // at the end. Success toasts and then applies autoClose, and a fault toasts and logs.
        FacebookBSShareText tq = new FacebookBSShareText(
                c, 
                Facebook.getInstance(c, fbAccountUser), 
                content);
        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                
                LogUtil.debug("facebook share success");
                
                // The success toast is unconditional here, whatever isPrompt is.
                Toast.makeText(c, "分享到Facebook成功", Toast.LENGTH_LONG).show();
                
                if(autoClose){
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                }
            }
        });
        
        tq.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                LogUtil.debug("facebook share failed " + e.toString());
                Toast.makeText(c, "Facebook分享失敗", Toast.LENGTH_LONG).show();
                Log.e("com.bratania.weibo", "facebook分享文字失败,Message=:"
                        + e.getMessage());
                
            }
        });
        
        tq.asyncExecute();
    }
    
    public static void shareToFacebook(final Context c, 
                                       String fbAccountUser,
                                       String content,
                                       final ShareCallbackListener callbackListener) {
        // Forwards results to the listener; the task is started only after both handlers are set.
        FacebookBSShareText tq = new FacebookBSShareText(
                c, 
                Facebook.getInstance(c, fbAccountUser), 
                content);
        
        tq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                
                LogUtil.debug("facebook share success");
                
                callbackListener.onComplete(data, SHARE_TO.FACEBOOK);
                // Unlike the other callback overloads, this one also shows a short success toast
                // after notifying.
                Toast.makeText(c, "分享成功", Toast.LENGTH_SHORT).show();
            }
        });
        
        tq.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.FACEBOOK);
                Log.e("com.bratania.weibo", "facebook分享文字失败,Message=:"
                    + e.getMessage());
            }
        });
        
        tq.asyncExecute();
    }
    /***** 分享图文 *****/
    public static void shareToFacebook(final Context c, 
                                       String fbAccountUser,
                                       String content,
                                       String imagePath, 
                                       final boolean isPrompt,
                                       final boolean autoClose,
                                       final Fragment fragment) {
        // Toasts resource OLSnsService_showtoast_7 before starting. On true the success toast
        // depends on isPrompt, but closing happens regardless of autoClose. On false or a fault a
        // failure toast always shows.
        Toast.makeText(c, c.getString(ResUtil.getStringId(c,"OLSnsService_showtoast_7")), Toast.LENGTH_LONG).show();
        // Arguments put the image path before content, the reverse of the Sina and Tencent picture
        // tasks.
        FacebookBSShareTextAndPic tpq = 
                new FacebookBSShareTextAndPic(
                        c, 
                        Facebook.getInstance(c, fbAccountUser), 
                        imagePath, 
                        content);

        tpq.asyncExecute();
        
        tpq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                boolean isShareOk = (Boolean) data;
                if (isShareOk) {
                    if(isPrompt){
                        Toast.makeText(c, "Facebook分享圖片成功", Toast.LENGTH_LONG)
                                .show();
                    }
                    // This close block sits outside any autoClose check, so a successful share
                    // always closes the fragment or Activity.
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                } else {
                    Toast.makeText(c, "Facebook分享圖片失敗", Toast.LENGTH_LONG)
                            .show();
                    Log.e("com.bratania.weibo", "facebook分享图文失敗");
                }
            }
        });
        
        tpq.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                Toast.makeText(c, "Facebook分享圖片失敗", Toast.LENGTH_LONG).show();
                Log.e("com.bratania.weibo", "facebook分享图文失敗");
                e.printStackTrace();
            }
        });
    }
    
    public static void shareToFacebook(final Context c, 
                                       String fbAccountUser,
                                       String content,
                                       String imagePath, 
                                       final ShareCallbackListener callbackListener) {

        // Boolean result as in the UI variant; the image path again precedes content in the task
        // arguments.
        FacebookBSShareTextAndPic tpq = 
                new FacebookBSShareTextAndPic(
                        c, 
                        Facebook.getInstance(c, fbAccountUser), 
                        imagePath, 
                        content);

        tpq.asyncExecute();
        
        tpq.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                boolean isShareOk = (Boolean) data;
                if (isShareOk) {
                    callbackListener.onComplete(data, SHARE_TO.FACEBOOK);
                } else {
                    // false reaches onError as the Boolean itself.
                    callbackListener.onError(data, SHARE_TO.FACEBOOK);
                    Log.e("com.bratania.weibo", "facebook分享图文失敗");
                }
            }
        });
        
        tpq.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                Log.e("com.bratania.weibo", "facebook分享图文失敗");
                callbackListener.onError(e, SHARE_TO.FACEBOOK);
            }
        });
    }

    /************** twitter **************/

    public static void shareToTwitter(final Context c,
                                      String tAccountUser, 
                                      String content,
                                      final boolean isPrompt,
                                      final boolean autoClose,
                                      final Fragment fragment) {
        // Builds a fresh configuration and client on each call from the resource key and secret,
        // and passes tAccountUser to the task alongside the content.
        ConfigurationBuilder cb = new ConfigurationBuilder();
        
        cb.setOAuthConsumerKey(
                ResUtil.getString(c, "sns_twitter_app_key"));
        cb.setOAuthConsumerSecret(
                ResUtil.getString(c, "sns_twitter_app_secret"));
        
        // Replaces the static conf each time, so after this call it reflects this share's
        // configuration.
        conf = cb.build();
        
        // Argument order is client, content, then account.
        TwitterBSShareText bsShareText = new TwitterBSShareText(
                c, new TwitterFactory(conf).getInstance(), content,tAccountUser);
        
        bsShareText.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                LogUtil.debug("twitter share success");
                if(autoClose){
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                }
                // The toast is shown after the fragment is removed or the Activity is finished.
                Toast.makeText(c, "分享到Twitter成功", Toast.LENGTH_LONG).show();
            }
        });
        
        bsShareText.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                LogUtil.debug("share twitter failed + " + e.toString());
                Toast.makeText(c, "分享到Twitter失敗", Toast.LENGTH_LONG)
                        .show();
            }
        });
        
        bsShareText.asyncExecute();
    }

    public static void shareToTwitter(final Context c,
                                      String tAccountUser, 
                                      String content,
                                      final ShareCallbackListener callbackListener) {
        // Same setup as the UI variant; results go only to the listener, with no toast or closing.
        ConfigurationBuilder cb = new ConfigurationBuilder();
        
        cb.setOAuthConsumerKey(
                ResUtil.getString(c, "sns_twitter_app_key"));
        cb.setOAuthConsumerSecret(
                ResUtil.getString(c, "sns_twitter_app_secret"));
        
        conf = cb.build();
        
        TwitterBSShareText bsShareText = new TwitterBSShareText(
                c, new TwitterFactory(conf).getInstance(), content,tAccountUser);
        
        bsShareText.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object data) {
                LogUtil.debug("twitter share success");
                callbackListener.onComplete(data, SHARE_TO.TWITTER);
            }
        });
        
        bsShareText.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                LogUtil.debug("share twitter failed + " + e.toString());
                callbackListener.onError(e, SHARE_TO.TWITTER);
            }
        });
        
        bsShareText.asyncExecute();
    }
    
    
    
    /**
     * Declares throws Exception. The task result is a Boolean: true toasts and closes without any
     * autoClose check, and false toasts a failure. A fault toasts a failure too.
     */
    public static void shareToTwitter(final Context c, 
                                      String tAccountUser,
                                      final String content,
                                      final String imagePath, 
                                      final boolean autoClose,
                                      final Fragment fragment)
            throws Exception {
        
        ConfigurationBuilder cb = new ConfigurationBuilder();
        
        cb.setOAuthConsumerKey(
                ResUtil.getString(c, "sns_twitter_app_key"));
        cb.setOAuthConsumerSecret(
                ResUtil.getString(c, "sns_twitter_app_secret"));
        
        conf = cb.build();
        
        // Arguments are client, imagePath, content, then account.
        TwitterBSShareTextAndPic t = new TwitterBSShareTextAndPic(
                c, new TwitterFactory(conf).getInstance(), 
                imagePath,content,tAccountUser);
        
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                boolean isShareOk = (Boolean) data;
                if (isShareOk) {
                    Toast.makeText(c, "Twitter分享圖片成功", Toast.LENGTH_LONG).show();
                    // Closing runs on every success; autoClose is not read in this handler.
                    if(fragment != null && fragment.isVisible()){
                        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
                        closeKeyboard(c);
                    }    
                    
                    if(fragment == null){
                        ((Activity)c).finish();
                    }
                } else {
                    Toast.makeText(c, "Twitter分享圖片失敗", Toast.LENGTH_LONG)
                            .show();
                    Log.e("com.bratania.weibo", "facebook分享图文失敗");
                    LogUtil.debug("twitter share pic failed");
                }
            }
        });
        
        t.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                Toast.makeText(c, "分享到Twitter失敗", Toast.LENGTH_LONG).show();
                LogUtil.debug("share pic twitter failed " + e.toString());
            }
        });
        
        t.asyncExecute();
    }
    
    /**
     * Same setup as the UI picture variant; the Boolean result is split between onComplete and
     * onError.
     */
    public static void shareToTwitter(final Context c, 
                                      String tAccountUser,
                                      final String content,
                                      final String imagePath, 
                                      final ShareCallbackListener callbackListener)
            throws IOException {
        
        ConfigurationBuilder cb = new ConfigurationBuilder();
        
        cb.setOAuthConsumerKey(
                ResUtil.getString(c, "sns_twitter_app_key"));
        cb.setOAuthConsumerSecret(
                ResUtil.getString(c, "sns_twitter_app_secret"));
        
        conf = cb.build();
        
        TwitterBSShareTextAndPic t = new TwitterBSShareTextAndPic(
                c, new TwitterFactory(conf).getInstance(), 
                imagePath,content,tAccountUser);
        
        t.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {
                // data must be a Boolean; false is passed on to onError as that Boolean.
                boolean isShareOk = (Boolean) data;
                if (isShareOk) {
                    callbackListener.onComplete(data, SHARE_TO.TWITTER);
                } else {
                    callbackListener.onError(data, SHARE_TO.TWITTER);
                    LogUtil.debug("twitter share pic failed");
                }
            }
        });
        
        t.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception e) {
                
                callbackListener.onError(e, SHARE_TO.TWITTER);
                LogUtil.debug("share pic twitter failed " + e.toString());
            }
        });
        
        t.asyncExecute();
    }

    /*****************************
     * 隐藏输入键盘
     * @param c
     *****************************/
    private static void closeKeyboard(Context c) {
        // 隐藏软键盘--------------------------------------------
        InputMethodManager imm = (InputMethodManager) c.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // c must be an Activity. When no view has focus, getCurrentFocus returns null, the call
        // below throws, and the catch only logs it.
        if (imm.isActive()) {
            try {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(((Activity) c)
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                LogUtil.error("hide keyboard error", e);
            }
        }
    }
    
    /**
     * Selector for every network switch in this class. Each method handles its own subset:
     * getAccessToken covers four targets, isOauth and getWeiboUserInfo all six.
     */
    public static enum SHARE_TO {
        SINA,
        TENC,
        RENREN,
        FACEBOOK,
        TWITTER,
        QZONE
    }

    public static enum EXCUTE_WAY {
        SYNC,
        ASYNC
    }

    /**
     * Outcome codes delivered through DataSendCallbackListener.onDataSendFinished.
     */
    public static enum RETURN_STATUS {
        FILE_TO_LARGE,
        NETWORK_UNAVAILABLE,
        REPEATED,
        UPDATE,
        SEND_TIME_EXTENDS_LIMIT
    }
    
    /**
     * Reports either a RETURN_STATUS or an OLSnsException together with the target network.
     */
    public static interface DataSendCallbackListener {

        public void onDataSendFinished(RETURN_STATUS returnStatus, SHARE_TO to);

        public void onDataSendFailedWithException(OLSnsException e, SHARE_TO to);
    }
    
    /**
     * The result type differs per network: a Bundle for Sina, Renren and Facebook, the OAuthV2
     * object for Tencent, and the platform Map for Qzone. onError likewise receives an
     * OLSnsException, an OAuthV2, a RenrenAuthError or a Facebook DialogError.
     */
    public interface OauthCallbackListener {

        public void onComplete(Object result, SHARE_TO to);

        public void onError(Object error, SHARE_TO to);

        public void onCancel(SHARE_TO to);
    }
    
    /**
     * onComplete gets the raw task result. onError gets either an Exception, the non-ok Tencent
     * reply or a Boolean false from a picture task.
     */
    public interface ShareCallbackListener {

        public void onComplete(Object result, SHARE_TO to);

        public void onError(Object error, SHARE_TO to);

        public void onCancel(SHARE_TO to);
    }
    
    /**
     * writeOffAccount calls only onComplete, always with Boolean true as the result.
     */
    public interface WriteOffCallbackListener {

        public void onComplete(Object result, SHARE_TO to);

        public void onError(Object error, SHARE_TO to);

        public void onCancel(SHARE_TO to);
    }

}
