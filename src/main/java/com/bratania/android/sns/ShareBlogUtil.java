/*
 * Static entry points that share a titled image to several social networks for a given user, each
 * routed through OLSnsService. Every method first records a Umeng "Share" event through
 * MobclickAgentHandler, then asks OLSnsService.isOauth whether that network is authorized for the
 * user. Sina and Tencent go straight to the share call whatever the answer, and their First and
 * quick variants differ only in the two boolean flags they pass. Renren, Facebook and Twitter
 * share only when authorized; otherwise they show a MessageBox whose two buttons just dismiss it.
 */
package com.bratania.android.sns;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;

import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

/**
 * 
 * @description 分享微博类 
 * @class ShareBlogUtil
 */
public class ShareBlogUtil{
	
	/**
	 * 
	 * @param context
	 * @param user
	 * @param title
	 * @param path
	 * @param fragment
	 *  第一次分享微博的处理
	 */
	
	public static void shareImageToSinaFirst(final Context context, String user, String title, final String path, final Fragment fragment){
		// The label comes from the sina_text string resource rather than a literal. The event is
		// logged before the authorization check, so refused or failed shares are counted too.
		MobclickAgentHandler.shareHandler(context, context.getString(ResUtil.getStringId(context, "sina_text")));
		// The returned authorization flag is not consulted here, so shareToSina runs either way.
		OLSnsService.isOauth(context, OLSnsService.SHARE_TO.SINA, user);
		OLSnsService.shareToSina(context, user, title, path, false, false, fragment);
    }
	/**
	 * 
	 * @param context
	 * @param user
	 * @param title
	 * @param path
	 * @param fragment
	 * 	快捷分享微博的处理
	 */
	public static void shareImageToSina(final Context context, String user, String title, final String path, final Fragment fragment){		
		MobclickAgentHandler.shareHandler(context, context.getString(ResUtil.getStringId(context, "sina_text")));
		OLSnsService.isOauth(context, OLSnsService.SHARE_TO.SINA, user);
		// Same sequence as shareImageToSinaFirst, except that both boolean flags are true.
		OLSnsService.shareToSina(context, user, title, path, true, true, fragment);
	}
    /**
     * 第一次分享腾讯微博的处理
     * @param context
     * @param user
     * @param title
     * @param path
     * @param fragment
     */
	public static void shareImageToQQFirst(final Context context, String user, String title, final String path, final Fragment fragment){
		MobclickAgentHandler.shareHandler(context, context.getString(ResUtil.getStringId(context, "tencent_text")));
		OLSnsService.isOauth(context, OLSnsService.SHARE_TO.TENC, user);
		// Both flags are false here, matching the first-share Sina variant, while shareImageToQQ
		// passes true for both.
		OLSnsService.shareToTenc(context, user, title, path, false, false, fragment);
    }
    /**
     * 已经授权过微博的快捷分享
     * @param context
     * @param user
     * @param title
     * @param path
     * @param fragment
     */
	public static void shareImageToQQ(final Context context, String user, String title, final String path, final Fragment fragment){
		MobclickAgentHandler.shareHandler(context, context.getString(ResUtil.getStringId(context, "tencent_text")));
		OLSnsService.isOauth(context, OLSnsService.SHARE_TO.TENC, user);
		OLSnsService.shareToTenc(context, user, title, path, true, true, fragment);
    }
	/**
	 * 
	 * @param context
	 * @param user
	 * @param title
	 * @param path
	 * @param fragment
	 * 	分享到人人，未授权时给出提示
	 */
	public static void shareImageToRenren(final Context context, String user, String title, final String path, final Fragment fragment){
		MobclickAgentHandler.shareHandler(context, context.getString(ResUtil.getStringId(context, "ren_ren_text")));
		// Unlike the Sina and Tencent paths, this result decides whether anything is posted.
		boolean isOauthRenren = OLSnsService.isOauth(context, OLSnsService.SHARE_TO.RENREN, user);
		if(!isOauthRenren){
			// On the unauthorized path the message comes from the renren_not_authenticate
			// resource. Both listeners only dismiss the dialog, so nothing is shared and the
			// caller gets no signal.
			MessageBox.show(context, context.getString(ResUtil.getStringId(context, "renren_not_authenticate")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			LogUtil.debug("shareToRenren");
			// Renren's share call takes a single boolean flag, passed as true.
			OLSnsService.shareToRenren(context, user, title, path, true, fragment);
		}
	}
	/**
	 * 分享到Facebook，未授权时给出提示
	 * @param cotext
	 * @param user
	 * @param title
	 * @param path
	 * @param fragment
	 */
	public static void shareImageToFacebook(final Context cotext, String user, String title, final String path, final Fragment fragment) {
		// The label is a literal, unlike the resource-based labels used for Sina, Tencent and
		// Renren.
		MobclickAgentHandler.shareHandler(cotext, "Facebook");
		boolean isOauthFacebook = OLSnsService.isOauth(cotext, OLSnsService.SHARE_TO.FACEBOOK, user);
		if(!isOauthFacebook){
			// The prompt text is hard-coded in Traditional Chinese instead of being loaded from
			// resources, and both buttons just close it.
			MessageBox.show(cotext, "您尚未綁定Facebook賬號，暫時不能分享，是否進行綁定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			OLSnsService.shareToFacebook(cotext, user, title, path, true, true, fragment);
		}
	}
	
	/**
	 * twitter分享接口
	 * @param context
	 * @param user
	 * @param title
	 * @param path
	 * @param fragment
	 */
	public static void shareImageToTwitter(final Context context, String user, String title, final String path, final Fragment fragment){
		MobclickAgentHandler.shareHandler(context, "Twitter");
		boolean isOauthTwitter = OLSnsService.isOauth(context, OLSnsService.SHARE_TO.TWITTER, user);
		if(!isOauthTwitter){
			MessageBox.show(context, "您尚未綁定Twitter賬號，暫時不能分享，是否進行綁定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			// Only the Twitter path catches exceptions from its share call. Any failure is logged
			// at debug level and swallowed, so it never reaches the caller.
			try {
				 OLSnsService.shareToTwitter(context, user, title, path, true, fragment);
			} catch (Exception e) {
				LogUtil.debug("twitter share Image failed" + e.toString());
			}
		}
	}
}
