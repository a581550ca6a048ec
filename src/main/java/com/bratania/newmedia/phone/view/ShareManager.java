/*
 * Builds share links and ShareSDK share parameters, and sends one share to a chosen platform.
 * shareTo asks the ShareContentGetter to fill a fresh ShareItem and tags its target URL with a
 * per-platform source parameter. It then opens ShareCommentActivity for SINA and TENCENT, copies
 * the link for COPY, or passes getShareData's parameters to a ShareSDK platform with this manager
 * as listener. The listener callbacks queue toast text through a Handler and report statistics on
 * the kept item. A constructor must set the static application context before getShareData runs,
 * and syncBindingAccount separately loads server tokens into ShareSDK's stores.
 */
package com.bratania.newmedia.phone.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSTokenSycnFromServer;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.ShareCommentActivity;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.WeiboManagerActivity;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc:分享管理类，统一分享的接口
 */
public class ShareManager implements PlatformActionListener {

    /** The screen this manager shares from; each instance keeps its own. */
    private Activity activity;

    /** The application's context, set by every constructor; the static getShareData reads it. */
    private static Context appContext;

    public static final String SHARE_NEWS_TYPE = "1";           // 分享类型：新闻
    public static final String SHARE_INFORMATION_TYPE = "2";    // 分享类型：资讯
    public static final String SHARE_BUSSINESS = "3";           // 分享类型：微商

    /** The Umeng share service; screens pass sign-in activity results to its SSO handler. */
    public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * shareTo calls getContent with the target platform and an empty ShareItem to fill. A false
     * return stops the share before any platform or screen is touched. The same getter object is
     * also passed on to ShareCommentActivity.
     */
    public interface ShareContentGetter {
        /** 准备分享的内容 */
        boolean getContent(SHARE_PLATFORM media, ShareItem item);
    }

    public ShareManager(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        RedirectUrl = activity.getString(R.string.hsq_turn_url);
    }

    public ShareManager(Activity activity, ShareContentGetter getter) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.getter = getter;
        RedirectUrl = activity.getString(R.string.hsq_turn_url);
    }

    /**
     * Must be set, by the two-argument constructor or by setContentGetter, before shareTo runs,
     * because shareTo calls it directly.
     */
    ShareContentGetter getter;

    public void setContentGetter(ShareContentGetter getter) {
        this.getter = getter;
    }

    /** 获取新闻分享URL */
    public static String getNeteaseNewsUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        // The resource is a format string, and newsId fills its placeholder before withSource tags
        // the result.
        String shareUrl = activity.getString(R.string.news_share_server_url, newsId);
        return withSource(shareUrl, media);
    }

    /** 获取八卦新闻分享URL */
    public static String getGossipUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        // Uses the same resource as getNeteaseNewsUrl and getPaperNewsUrl, so all three give
        // identical links for the same id.
        String shareUrl = activity.getString(R.string.news_share_server_url, newsId);
        return withSource(shareUrl, media);
    }
    /** 获取活动分享URL */
    public static String getMovementUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        String shareUrl = activity.getString(R.string.url_get_movement, newsId);
        return withSource(shareUrl, media);
    }

    /** 获取公众号分享URL */
    public static String getOfficalAccountUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        String shareUrl = activity.getString(R.string.url_get_offical_account, newsId);
        return withSource(shareUrl, media);
    }

    /** 获取纸媒新闻分享URL */
    public static String getPaperNewsUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        String shareUrl = activity.getString(R.string.news_share_server_url, newsId);
        return withSource(shareUrl, media);
    }

    /** 获取图集分享URL */
    public static String getCaptionUrl(Context activity, String newsId, SHARE_PLATFORM media) {
        String shareUrl = activity.getString(R.string.url_get_caption_pictures, newsId);
        return withSource(shareUrl, media);
    }

    private static String withSource(String url, SHARE_PLATFORM media) {
        String s = "source=0";
        if (!StringUtil.isNullOrEmpty(url)) {
            int si = url.indexOf("?");
            // An existing source parameter blocks the append, so a link already tagged by one of
            // the get...Url methods keeps its first source value when shareTo tags it again.
            if ((si <= 0 || url.indexOf("source=", si) <= 0)) {
                switch (media) {
                    case SINA:
                        s = "source=1";
                        break;
                    case TENCENT:
                        s = "source=2";
                        break;
                    case EMAIL:
                        s = "source=11";
                        break;
                    case SMS:
                        s = "source=10";
                        break;
                    case QQ:
                        s = "source=9";
                        break;
                    case QZONE:
                        s = "source=6";
                        break;
                    case WEIXIN:
                        s = "source=7";
                        break;
                    case WEIXIN_CIRCLE:
                        s = "source=8";
                        break;
                }
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        s = "&" + s;
                    }
                } else {
                    s = "?" + s;
                }
                url += s;
            }
        }
        return url;
    }

    /** 获取平台的后尾标识 */
    public static String getSuffix(Context activity, SHARE_PLATFORM media) {
        // Only SINA and TENCENT have a trailing text resource. Every other platform gets an empty
        // suffix, so appending it changes nothing.
        String suffix;
        switch (media) {
            case SINA:
                suffix = activity.getString(R.string.share_end_text_sina);
                break;
            case TENCENT:
                suffix = activity.getString(R.string.share_end_text_tenc);
                break;
            default:
                suffix = "";
                break;
        }
        return suffix;
    }

    /** 将收到的微博转为官方微博 */
    public static String renameOfficalWeibo(Context context, String content, SHARE_PLATFORM shareTo) {
        // Swaps one platform's trailing text for the other's, so content taken from one platform
        // names the platform it is now sent to. String.replace swaps every occurrence. Null or
        // empty content, and any target other than SINA or TENCENT, come back unchanged.
        if (content != null && content.length() > 0){
        String sinaSuffix = context.getString(R.string.share_end_text_sina);
        String tencentSuffix = context.getString(R.string.share_end_text_tenc);

            switch (shareTo) {
                case SINA:
                    if (content.contains(tencentSuffix))
                        content = content.replace(tencentSuffix, sinaSuffix);
                    break;
                case TENCENT:
                    if (content.contains(sinaSuffix))
                        content = content.replace(sinaSuffix, tencentSuffix);
                    break;
            } // switch
        } // if

        return content;
    } // renameOfficalWeibo

    /**
     * Holds the item built by the latest shareTo call, which onComplete reads for statistics. A
     * second shareTo before the first callback arrives replaces the item that callback reports.
     */
    ShareItem itemInfo;

    /**
     * Message what 0 carries the toast text in obj. showToastMessage posts here so that toasts
     * raised from ShareSDK callbacks show on the thread whose looper this Handler was created
     * with.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MyToast.makeText(activity, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private String currentUserId = null;
    boolean isOauthSina = false;
    boolean isOauthTenc = false;

    /**
     * Reads ShareSDK's stored authorization for both platforms into the two flags. shareTo calls
     * it right before testing the flag for the chosen platform.
     */
    void getOahtuState() {
        isOauthSina = ShareSDK.getPlatform(activity,
                SinaWeibo.NAME).isAuthValid();
        isOauthTenc = ShareSDK.getPlatform(activity,
                TencentWeibo.NAME).isAuthValid();
    }

    /**
     * 分享链接至第三方微博平台
     */
    public void shareTo(SHARE_PLATFORM media) {
        // ShareSDK is initialized before any getPlatform call, including the calls in
        // getOahtuState.
        ShareSDK.initSDK(activity);
        itemInfo = new ShareItem();
        // The getter fills itemInfo, and only a non-empty target URL is tagged with the source
        // parameter.
        if (getter.getContent(media, itemInfo)) {
            if (!StringUtil.isNullOrEmpty(itemInfo.targetUrl)) {
                itemInfo.targetUrl = withSource(itemInfo.targetUrl, media);
            }
        } else {
            return;
        }

        String plat = "";
        switch (media) {
            case SINA:
                // Without a signed-in user, the login dialog is shown and the method returns. A
                // successful login only refreshes the authorization flags, so the user has to
                // start the share again.
                if (!NMApplicationContext.getInstance().hasCurrentUser()) {
                    NeedLoginDialog.doMethodAfterLogin(activity,new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            getOahtuState();
                        }
                    });
                    return ;
                }

                getOahtuState();
                // With valid authorization, the item, the platform and the getter go to
                // ShareCommentActivity through IntentObjectPool with request code 0. Otherwise the
                // account screen opens instead.
                if (isOauthSina) {
                    Intent intent = new Intent(activity,
                            ShareCommentActivity.class);
                    IntentObjectPool.putObjectExtra(intent,
                            "shareContent", itemInfo);
                    IntentObjectPool.putObjectExtra(intent,
                            "shareTo",
                            SHARE_PLATFORM.SINA);
                    IntentObjectPool.putObjectExtra(intent, "getter", getter);
                    activity.startActivityForResult(intent, 0);
                } else
                    oauth(SinaWeibo.NAME);
                return;

            case TENCENT:
                if (!NMApplicationContext.getInstance().hasCurrentUser()) {
                    NeedLoginDialog.doMethodAfterLogin(activity,new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            getOahtuState();
                        }
                    });
                    return;
                }

                // Same flow as SINA, using TencentWeibo's authorization and
                // SHARE_PLATFORM.TENCENT.
                getOahtuState();
                  if (isOauthTenc) {
                      Intent intent = new Intent(activity,
                              ShareCommentActivity.class);
                      IntentObjectPool.putObjectExtra(intent,
                              "shareContent", itemInfo);
                      IntentObjectPool.putObjectExtra(intent,
                              "shareTo",
                              SHARE_PLATFORM.TENCENT);
                      IntentObjectPool.putObjectExtra(intent, "getter", getter);
                      activity.startActivityForResult(intent, 0);
                  } else
                      oauth(TencentWeibo.NAME);
                  return;

            // These cases only pick the ShareSDK platform name and then fall through to the shared
            // call below.
            case EMAIL:
                plat = Email.NAME;
                break;
            case SMS:
                plat = ShortMessage.NAME;
                break;
            case QQ:
                plat = QQ.NAME;
                break;
            case QZONE:
                plat = QZone.NAME;
                break;
            case WEIXIN:
                plat = Wechat.NAME;
                break;
            case WEIXIN_CIRCLE:
                plat = WechatMoments.NAME;
                break;
            // COPY puts the tagged target URL on the clipboard and returns without ShareSDK, so no
            // listener callback or statistics follow. COPY has no case in withSource, so the
            // copied link carries source=0.
            case COPY: {
                ClipboardManager cmb = (ClipboardManager) activity
                        .getSystemService(activity.CLIPBOARD_SERVICE);
                cmb.setText(itemInfo.targetUrl);
                MyToast.makeTextAndShow(activity, "复制成功");
                return;
            }
        }

        Platform platform = ShareSDK.getPlatform(activity, plat);
        // This manager receives onComplete, onError or onCancel for the share.
        platform.setPlatformActionListener(this);
        // 执行图文分享
        platform.SSOSetting(true);
        // getShareData turns itemInfo into ShareParams, and it may write image files to the cache
        // before the share starts.
        platform.share(getShareData(itemInfo));
    }

    private String RedirectUrl;

    /**
     * Opens WeiboManagerActivity without waiting for a result. The same screen opens for both SINA
     * and TENCENT.
     */
    private void oauth(String name) {
        Intent i = new Intent(activity, WeiboManagerActivity.class);
        activity.startActivity(i);
    }

    /**
     * Writes the bitmap as PNG to filePath. Any exception, such as a missing parent directory, is
     * printed and swallowed, so callers cannot tell whether the file exists afterwards.
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(filePath));
            int quality = 100;
            // Height times row bytes is the size of the pixel buffer, and above 3 MiB (3,145,728
            // bytes) quality drops to 80. For example, a 1080 by 1920 ARGB_8888 bitmap has 4320
            // row bytes, and 4320 × 1920 = 8,294,400 bytes, so it takes 80.
            if ((bitmap.getHeight() * bitmap.getRowBytes()) > (1024 * 1024 * 3)) {
                quality = 80;
            }

            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos); // png不受quality影响
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A drawable-only item (imageResId set, imageUrl null) is first written to the cache as
     * "<resId>.png", and that file is reused if it already exists. This must run before the
     * no-image check so that such items are shared with an image. It needs the application's
     * context set by a constructor.
     */
    public static Platform.ShareParams getShareData(ShareItem itemInfo) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // Text, title and link come straight from the item, and the same link is set again as the
        // title link at the end.
        sp.setText(itemInfo.summary);
        sp.setTitle(itemInfo.title);
        sp.setUrl(itemInfo.targetUrl); // 设置点击“转至网页”后的链接。

        if (itemInfo.imageResId > 0 && itemInfo.imageUrl == null) {
            Bitmap b = BitmapFactory.decodeResource(appContext.getResources(),
                    itemInfo.imageResId);
            if (b != null) {
                String FileName = Config.PATH_SYSTEM_CACHE + "/hsq/"
                        + itemInfo.imageResId + ".png";
                File file = new File(FileName);
                // The file name depends only on the resource id, so once the file is written it is
                // reused for every later share of that drawable.
                if (!file.exists())
                    saveBitmap(FileName, b);
                itemInfo.imagePath = FileName;
                LogUtil.debug("save share res to : " + FileName);
            }
        }

        // With no image URL, no bitmap and no file path, share type 1 is used and no image
        // parameter is set.
        if ((itemInfo.imageUrl == null) && (itemInfo.image == null)
                && (itemInfo.imagePath == null)) {
            sp.setShareType(1);
            LogUtil.debug("sharetype  = 1, " + sp.getShareType());
        } else {
            if (itemInfo.imageUrl != null) {
                sp.setImageUrl(itemInfo.imageUrl);
            }

            // The bitmap is written to one fixed file, shot_bitmap.png, which each share
            // overwrites. Its path replaces any path set from a drawable resource above.
            if (itemInfo.image != null) { // need bitmap
                Bitmap bitmap = itemInfo.image;
                if (bitmap != null) {
                    String FileName = Config.PATH_SYSTEM_CACHE + "/hsq/"
                            + "shot_bitmap" + ".png";
                    saveBitmap(FileName, bitmap);
                    itemInfo.imagePath = FileName;
                    LogUtil.debug("save share res to : " + FileName);
                }
            }

            if (itemInfo.imagePath != null) {
                sp.setImagePath(itemInfo.imagePath);
            }
            // Type 2 is used only when both summary and title are null, and any text at all gives
            // type 4. For example, an item with only a title and an image URL gets type 4.
            if ((itemInfo.summary == null) && (itemInfo.title == null)) {
                sp.setShareType(2);
            } else
                sp.setShareType(4);

            LogUtil.debug("sharetype  = 4, " + sp.getShareType());
        }
        sp.setTitleUrl(itemInfo.targetUrl); // 标题的超链接
        LogUtil.debug("sp = " + sp.toString());
        return sp;
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {
        // Shows the platform name followed by the success text, then reports statistics on
        // itemInfo, the item kept by the last shareTo call.
        LogUtil.debug("share: onComplete" + i + ", " + hashMap.toString());
        showToastMessage(
                getChineseNameByPlatform(activity, platform) + activity.getString(R.string.success_share));
        itemInfo.ShareStatistics(activity, platform);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtil.error("share: onError" + i, throwable);
        showToastMessage(getChineseNameByPlatform(activity, platform) + activity.getString(R.string.fail_share));

        // The generic failure toast is queued first. When the client app is missing, a second
        // toast follows it.
        if (throwable instanceof WechatClientNotExistException) {
            showToastMessage(activity.getString(R.string.we_chat_not_installed));
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same toast pattern as success and failure, using the cancel text, and no statistics are
        // recorded.
        showToastMessage(getChineseNameByPlatform(activity, platform) + activity.getString(R.string.cancel_share));
        LogUtil.debug("share: onError" + i + ", ");
    }

    /**
     * Only builds a path under the cache directory, and nothing here writes that file.
     */
    public static String getDefaultBigImagePath() {
        return Config.PATH_SYSTEM_CACHE + "/hsq/" + "bratania.png";
    }

    public void showToastMessage(String mes) {
        if (handler != null) {
            // what 0 matches the only case the handler handles, and the text travels in obj.
            Message message = handler.obtainMessage(0);
            message.obj = mes;
            message.sendToTarget();
        }
    }

    /** 同步某个用户ID所有微博认证信息到shareSDK */
    public static void syncBindingAccount(final Context context, String currentUserId,
                                          final Service.OnSuccessHandler handler,
                                          final Service.OnFaultHandler fault) {

        // Runs asynchronously: the request starts at the end, this method returns at once, and the
        // handlers fire when the server answers.
        LogUtil.debug("current userid is " + currentUserId);
        final WeiboBSTokenSycnFromServer weiboBSTokenSycnFromServer = new WeiboBSTokenSycnFromServer(
                context, currentUserId);

        weiboBSTokenSycnFromServer
                .setOnSuccessHandler(new Service.OnSuccessHandler() {

                    public void onSuccess(Service s, Object data) {

                        if (data != null) {
                            JSONArray jsonTokenItems = (JSONArray) data;
                            for (int i = 0; i < jsonTokenItems.length(); i++) {

                                // Each token object's "type" picks the platform: "1" is SinaWeibo
                                // and "2" is TencentWeibo, and any other type or a null entry is
                                // skipped. Token, uid and nickname are written to that platform's
                                // PlatformDb, so the last entry of a type wins.
                                JSONObject jsonTokenItem = jsonTokenItems
                                        .optJSONObject(i);
                                if (jsonTokenItem != null) {
                                    ShareSDK.initSDK(context);
                                    Platform platform = null;
                                    String type = jsonTokenItem.optString("type");
                                    if (type.equals("1")) { // 新浪微博
                                        platform = ShareSDK.getPlatform(context,
                                                SinaWeibo.NAME);
                                    } else if (type.equals("2")) { // 腾讯微博
                                        platform = ShareSDK.getPlatform(context,
                                                TencentWeibo.NAME);
                                    }
                                    if (platform != null) {
                                        PlatformDb db = platform.getDb();
                                        db.putToken(jsonTokenItem
                                                .optString("token"));
                                        db.putUserId(jsonTokenItem
                                                .optString("uid"));
                                        db.put("nickname",
                                                jsonTokenItem.optString("nickname"));
                                        // Every stored token gets the same fixed expiry value,
                                        // whatever the server sent.
                                        db.putExpiresIn(604800);
                                    }
                                }
                            }
                        } else {
                            // Null data reports a fault, yet the success handler below still runs,
                            // so a caller can get both callbacks for one request.
                            if (fault != null) {
                                fault.onFault(weiboBSTokenSycnFromServer,
                                        new NullPointerException("数据解析空指针"));
                            }
                        }
                        // The success handler always receives 0, not the token data.
                        if (handler != null) {
                            handler.onSuccess(weiboBSTokenSycnFromServer, 0);
                        }
                    }
                });

        weiboBSTokenSycnFromServer
                .setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Service s, Exception ex) {
                        // When the request fails, only the fault callback runs and the success
                        // handler is not called.
                        LogUtil.error("同步 error：", ex);
                        if (fault != null) {
                            fault.onFault(weiboBSTokenSycnFromServer, ex);
                        }
                    }
                });
        weiboBSTokenSycnFromServer.asyncExecute();
    }

    /**
     * Tests the platform's class in turn and returns its display-name resource. Any other platform
     * yields an empty string, and the toasts then show only the status text.
     */
    public static String getChineseNameByPlatform(Context context, Platform p) {
        String res = "";
        if (p instanceof SinaWeibo)
            res = context.getResources().getString(R.string.sina_blog_text);
        else if (p instanceof TencentWeibo)
            res = context.getResources().getString(R.string.tencent_blog_text);
        else if (p instanceof QQ)
            res = context.getResources().getString(R.string.QQ_text);
        else if (p instanceof QZone)
            res = context.getResources().getString(R.string.QZone_blog_text);
        else if (p instanceof Wechat)
            res = context.getResources().getString(R.string.weixin_text);
        else if (p instanceof WechatMoments)
            res = context.getResources()
                    .getString(R.string.weixin_circle_text);
        else if (p instanceof ShortMessage)
            res = context.getResources().getString(R.string.message_text);
        else if (p instanceof Email)
            res = context.getResources().getString(R.string.email);
        return res;
    }
}
