/*
 * Lets the user edit a share text and post it to Sina Weibo, Tencent Weibo or both through
 * ShareSDK. onCreate loads the layout and wires the views in initComponent. initDate then reads
 * the ShareItem and the preselected platform from the intent, checks each platform's stored
 * authorization and shows that platform's mark. The visibility of the two mark images is the
 * selection state: the mark listeners toggle it once a platform is authorized, or else open a
 * dialog that starts authorization, and the send listener reads it to choose platforms. Share
 * results come back through ShareSDK callbacks, which post toast messages to the handler, and each
 * one counts shareCount down.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;

import java.io.File;
import java.util.HashMap;

/**
 * 编辑评论界面
 *
 */
public class ShareCommentActivity extends Activity
{

    /**
     * Character budget shown in the counter; afterTextChanged shows it minus the trimmed text
     * length, so "hello " leaves 135.
     */
    private static final int MaxSize = 140;

    private Context context;

    private ImageView weibo_sina_icon;

    private ImageView weibo_tenc_icon;

    private ImageView sina_markImageView;

    private ImageView tencent_markImageView;

    private TextView conmmentCountTextView;
    private EditText commentEditText;
    /**
     * Shown and hidden together with share_img in isShowImage.
     */
    private View needle;

    private ImageView share_img;

    private Button sendButton;
    private ImageView finishBtn;

    /**
     * The most recently built confirmation dialog; showAlertDialog_New replaces it on each call,
     * and the button handlers dismiss whatever it holds when clicked.
     */
    private Dialog dialog;

    /**
     * Whether each platform has a valid authorization; read in initDate, set to true when
     * authorization completes in bindWeiboDialog, and checked by the mark listeners.
     */
    private boolean isOauthSina = false;
    private boolean isOauthTenc = false;

    /**
     * Content to share, taken from the intent in initDate; the send listener overwrites its
     * summary with the edited text before sharing.
     */
    ShareItem shareContent;

    private String currentUserId = NMApplicationContext.getInstance()
            .getCurrentUser().getServerId();

    ShareManager shareManager;

    /**
     * Platform whose mark is shown on open; TENCENT when the intent gives none.
     */
    SHARE_PLATFORM shareTo = SHARE_PLATFORM.TENCENT;

    /**
     * Looks up views by resource name through ResUtil and attaches the listeners; context is
     * assigned first because every lookup passes it.
     */
    private void initComponent()
    {
        context = this;
        weibo_sina_icon = (ImageView)findViewById(ResUtil.getViewId(context, "weibo_sina_icon"));
        sina_markImageView = (ImageView)findViewById(ResUtil.getViewId(context, "sina_markImageView"));
        tencent_markImageView = (ImageView)findViewById(ResUtil.getViewId(context, "tencent_markImageView"));
        weibo_tenc_icon = (ImageView)findViewById(ResUtil.getViewId(context, "weibo_tencent_icon"));
        conmmentCountTextView = (TextView)findViewById(ResUtil.getViewId(context, "commentCount_tv"));
        commentEditText = (EditText)findViewById(ResUtil.getViewId(context, "comment_et"));
        commentEditText.requestFocus();
        needle = findViewById(ResUtil.getViewId(context, "needle"));
        share_img = (ImageView)findViewById(ResUtil.getViewId(context, "share_img"));
        sendButton = (Button)findViewById(ResUtil.getViewId(context, "send_btn"));
        finishBtn = (ImageView)findViewById(ResUtil.getViewId(context, "finish_this"));

        sendButton.setOnClickListener(sendBtnOnClickListener);
        finishBtn.setOnClickListener(closeListener);
        commentEditText.addTextChangedListener(contentWatcher);
        weibo_sina_icon.setOnClickListener(sinaMarkListener);
        weibo_tenc_icon.setOnClickListener(tencMarkListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, whose findViewById calls would otherwise
        // find nothing.
        setContentView(ResUtil.getLayoutId(this, "share_comment_dialog"));
        shareManager = new ShareManager(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // only as tall as its content.
        getWindow().setLayout(-1, -2);
        context = this;
        // initComponent must run before initDate, which writes into the views it looks up.
        initComponent();
        initDate();

    }

    private void initDate()
    {
        // Both extras come through IntentObjectPool; shareContent defaults to null and shareTo to
        // TENCENT.
        shareContent = (ShareItem)IntentObjectPool.getObjectExtra(getIntent(), "shareContent", null);
        shareTo = (SHARE_PLATFORM)IntentObjectPool.getObjectExtra(getIntent(), "shareTo", SHARE_PLATFORM.TENCENT);

        // 授权
        ShareSDK.initSDK(context);
        // ShareSDK is initialized before any platform is fetched; isAuthValid reports whether a
        // stored authorization is still valid for that platform.
        Platform db = ShareSDK.getPlatform(SinaWeibo.NAME);
        isOauthSina = db.isAuthValid();
        isOauthTenc = ShareSDK.getPlatform(TencentWeibo.NAME).isAuthValid();

        // Only the preselected platform's mark is shown, whether or not it is authorized; an
        // authorized platform also gets its icon switched to the "_c_" drawable.
        if (shareTo == SHARE_PLATFORM.SINA)
        {
            sina_markImageView.setVisibility(View.VISIBLE);
        }
        if (isOauthSina)// 用户完成了认证
        {
            weibo_sina_icon.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_c_icon"));
        }

        if (shareTo == SHARE_PLATFORM.TENCENT)
        {
            tencent_markImageView.setVisibility(View.VISIBLE);
        }
        if (isOauthTenc)// 用户完成了认证
        {
            weibo_tenc_icon.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_c_icon"));
        }

        isShowImage();

        // The editor starts with the item's summary; setting it fires contentWatcher, so the
        // counter is filled in right away.
        commentEditText.setText(shareContent.summary);

    }

    // 判断是否是图片分享
    private void isShowImage()
    {
        // The image preview and needle appear only when the item has some image source; which
        // source is drawn is decided in ShareItem.showImageToView.
        if (shareContent != null && shareContent.hasImage())
        {
            needle.setVisibility(View.VISIBLE);
            share_img.setVisibility(View.VISIBLE);
            shareContent.showImageToView(context, ImageLoader.getInstance(), share_img);
        }
        else
        {
            needle.setVisibility(View.GONE);
            share_img.setVisibility(View.GONE);
        }
    }

    public void close()
    {
        finish();
    }

    // 退出当前界面点击监听
    private View.OnClickListener closeListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The dialog's cancel button carries the third argument ("退出") and runs the first
            // listener, which finishes the activity; the ok button carries "继续分享" and runs the
            // second listener, which only dismisses.
            showAlertDialog_New(
                    "退出本次分享?",
                    "继续分享",
                    "退出",
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();

                        }
                    });

        }
    };
    // 评论内容监听
    private TextWatcher contentWatcher = new TextWatcher()
    {
        // For each edit the callbacks run before, on, then after, so the value left in the counter
        // is the one set by afterTextChanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            conmmentCountTextView.setText((MaxSize - count) + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            conmmentCountTextView.setText((MaxSize - count) + "");
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Counts the whole text with leading and trailing whitespace trimmed; nothing here
            // limits input, so 150 visible characters show -10.
            conmmentCountTextView.setText((MaxSize - commentEditText.getText().toString().trim().length())
                    + "");
        }
    };

    // 发布按钮监听
    private android.view.View.OnClickListener sendBtnOnClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // 发布评论开始

            String content = commentEditText.getText().toString();
            // A network mode of 0 is treated as no connection: a toast is shown and nothing is
            // shared.
            if (NetworkMode.getNetworkMode(ShareCommentActivity.this) == 0)
            {
                // 无网络连接
                MyToast.makeTextAndShow(
                        context,
                        getString(ResUtil.getStringId(context, "occur_network_error")),
                        0).show();
            }
            else
            {
                // The keyboard is closed before any toast or finish, in both branches below.
                closeKeyboard();// 关闭软键盘
                // 如果没有选中分享网址，给出提示,不能发布
                if (sina_markImageView.getVisibility() == View.GONE
                        && tencent_markImageView.getVisibility() == View.GONE)
                {
                    // No visible mark means no platform is selected, so sharing stops here and the
                    // screen stays open.
                    MyToast.makeTextAndShow(
                            context,
                            getString(ResUtil.getStringId(context, "select_share_mode_tips")),
                            0).show();
                }
                else
                {

                    // The edited text replaces the summary so getShareData builds the post from
                    // what the user typed.
                    shareContent.summary = content;
                    if (sina_markImageView.getVisibility() == View.VISIBLE)
                    {
                        // shareCount is raised before each share call so handleMessage can count
                        // results down; with both marks visible it reaches 2.
                        shareCount++;
                        share(SinaWeibo.NAME);
                    }
                    if (tencent_markImageView.getVisibility() == View.VISIBLE)
                    {
                        shareCount++;
                        share(TencentWeibo.NAME);
                    }
                    // The activity finishes right after the share calls are started, without
                    // waiting for their callbacks.
                    finish();
                }

            }

        }
    };

    /**
     * Created on the thread that builds the activity, so messages posted by the ShareSDK callbacks
     * are handled there; every message decrements shareCount, whatever its what value.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // what 0 carries the toast text in obj; all three share callbacks send it.
                case 0:
                    MyToast.makeText(ShareCommentActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            shareCount--;
            // When the last outstanding share reports, for example the count going 2 to 1 to 0
            // over two messages, the activity is finished.
            if (shareCount <= 0)
                finish();
        }

    };

    /**
     * Number of shares started and not yet reported; raised in the send listener, lowered in
     * handleMessage.
     */
    int shareCount = 0;

    /**
     * Registers a listener on the named platform, then starts the share with parameters from
     * getShareData; error, success and cancel each post one message, so shareCount drops once per
     * share.
     */
    void share(String name)
    {
        Platform platform = ShareSDK.getPlatform(context, name);

        platform.setPlatformActionListener(new PlatformActionListener()
        {

            @Override
            public void onError(Platform platform, int i, Throwable throwable)
            {
                LogUtil.debug("share : onError " + throwable.getStackTrace() + " , "
                        + shareCount);
                throwable.printStackTrace();
                Message mg = handler.obtainMessage();
                mg.what = 0;
                // The toast text is the platform's display name from ShareManager followed by the
                // failure string.
                mg.obj = ShareManager.getChineseNameByPlatform(context, platform)
                        + getString(R.string.fail_share);
                mg.sendToTarget();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> stringObjectHashMap)
            {
                // Statistics are reported only on success, before the success message is posted.
                shareContent.ShareStatistics(context, platform);// 统计共享信息
                try
                {
                    LogUtil.debug("share : onComplete " + shareCount);
                    Message mg = handler.obtainMessage();
                    mg.what = 0;
                    mg.obj = ShareManager.getChineseNameByPlatform(context, platform)
                            + getString(R.string.success_share);
                    mg.sendToTarget();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Platform platform, int i)
            {
                LogUtil.debug("share : onCancel " + shareCount);
                Message mg = handler.obtainMessage();
                mg.what = 0;
                mg.obj = ShareManager.getChineseNameByPlatform(context, platform)
                        + getString(R.string.cancel_share);
                mg.sendToTarget();
            }
        });

        platform.share(getShareData(shareContent, name));
    }

    /**
     * 将分享数据转换成分享参数
     *
     * @param itemInfo
     * @param name
     */
    public Platform.ShareParams getShareData(ShareItem itemInfo, String name)
    {
    	
        // Text is the summary, a space, then the suffix or nothing; summary "abc" with suffix "x"
        // gives "abc x", and a null suffix gives "abc ".
        String shareTitle = itemInfo.summary + " "
                + (itemInfo.suffix == null ? "" : itemInfo.suffix);
        
        // This local shareTo shadows the field; any name other than the two weibo platforms maps
        // to COPY.
        SHARE_PLATFORM shareTo = SHARE_PLATFORM.COPY;
        if (name.equals(SinaWeibo.NAME))
        {
            shareTo = SHARE_PLATFORM.SINA;
        }
        else if (name.equals(TencentWeibo.NAME))
        {
            shareTo = SHARE_PLATFORM.TENCENT;
        }
        // Base parameters come from ShareManager.getShareData; only the text is replaced, with
        // what ShareManager.renameOfficalWeibo builds for the platform.
        Platform.ShareParams sp = ShareManager.getShareData(itemInfo);
        sp.setText(ShareManager.renameOfficalWeibo(context, shareTitle, shareTo));
        return sp;
    }

    /**
     * 绑定微博
     *
     * @param weiboCatogry
     */
    private void bindWeiboDialog(String weiboCatogry, final int select)
    {
        // The prompt is the unbound_tips string, the platform's display name, then
        // unbound_tips_end.
        String mes = context.getString(ResUtil.getStringId(context, "unbound_tips"))
                + weiboCatogry
                + context.getString(ResUtil.getStringId(context, "unbound_tips_end"));
        // Here the ok button ("确定") runs the authorization listener and the cancel button ("取消")
        // only dismisses.
        showAlertDialog_New(
                mes,
                "确定",
                "取消",
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ShareItem item = new ShareItem();

                        item.summary = getString(R.string.share_content_text);

                        // 设置图片数据
                        final String DB_PATH = ShareManager.getDefaultBigImagePath();
                        final File file = new File(DB_PATH);
                        if (file.exists())
                        {
                            item.imagePath = file.getAbsolutePath();
                        }
                        String name = null;

                        // select 1 means Sina and 2 Tencent; case 2 falls through into default,
                        // which only breaks, and any other value leaves name null so nothing is
                        // authorized.
                        switch (select)
                        {
                            case 1:
                                name = SinaWeibo.NAME;
                                break;
                            case 2:
                                name = TencentWeibo.NAME;
                            default:
                                break;
                        }
                        if (name != null)
                        {

                            Platform platform = ShareSDK.getPlatform(context, name);
                            platform
                                    .setPlatformActionListener(new PlatformActionListener()
                                    {

                                        @Override
                                        public void onError(Platform platform, int i,
                                                            Throwable throwable)
                                        {
                                            showToastMessage(getString(R.string.error_oauth));
                                            LogUtil.error(platform.getName(), throwable);
                                        }

                                        @Override
                                        public void onComplete(Platform platform, int i,
                                                               HashMap<String, Object> stringObjectHashMap)
                                        {
                                            LogUtil.debug("Authorize completed : "
                                                    + platform.getName());
                                            // The icon and the matching authorization flag are
                                            // updated, so the mark listeners see the new state.
                                            if (platform.getName().equals(SinaWeibo.NAME))
                                            {
                                                isOauthSina = true;
                                                weibo_sina_icon
                                                        .setImageResource(R.drawable.weibo_sina_c_icon);
                                            }
                                            else if (platform.getName().equals(
                                                    TencentWeibo.NAME))
                                            {
                                                isOauthTenc = true;
                                                weibo_tenc_icon
                                                        .setImageResource(R.drawable.weibo_tencent_c_icon);
                                            }
                                            showToastMessage(getString(R.string.complete_oauth));
                                        }

                                        @Override
                                        public void onCancel(Platform platform, int i)
                                        {
                                            showToastMessage(getString(R.string.cancel_oauth));
                                        }
                                    });
                            // Starts the platform's authorization flow; the listener set above
                            // reports the outcome with a toast.
                            platform.authorize();

                        }
                    }
                });

    }

    public void showToastMessage(String mes)
    {
        MyToast.makeTextAndShow(context, mes, 0).show();
    }

    /**
     * Toggles the Sina mark only when Sina is authorized; otherwise it asks to bind with select 1.
     * The send listener reads this mark's visibility.
     */
    private View.OnClickListener sinaMarkListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (isOauthSina)
            {
                if (sina_markImageView.getVisibility() == View.GONE)
                {
                    sina_markImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    sina_markImageView.setVisibility(View.GONE);
                }
            }
            else
            {
                // 未绑定新浪微博
                bindWeiboDialog(getString(ResUtil.getStringId(context, "sina_blog_text")), 1);
            }

        }
    };

    /**
     * Same as the Sina listener, using the Tencent flag and mark and select 2 for binding.
     */
    private View.OnClickListener tencMarkListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {

            if (isOauthTenc)
            {
                if (tencent_markImageView.getVisibility() == View.GONE)
                {
                    tencent_markImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    tencent_markImageView.setVisibility(View.GONE);
                }
            }
            else
            {
                // 未绑定腾讯微博
                bindWeiboDialog(getString(ResUtil.getStringId(context, "tencent_blog_text")), 2);
            }

        }
    };

    /**
     * Builds a centered dialog from comm_dialog, stores it in the dialog field and shows it. Each
     * button dismisses the dialog first, then calls its listener, if not null, with which set to
     * 0: the cancel button calls noListener and the ok button calls okListener.
     */
    public void showAlertDialog_New(
            String message,
            String confirmText,
            String cancelText,
            final DialogInterface.OnClickListener noListener,
            final DialogInterface.OnClickListener okListener)
    {
        dialog = new Dialog(this, R.style.Theme_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        View view = this.getLayoutInflater().inflate(R.layout.comm_dialog, null);
        ((TextView)view.findViewById(R.id.title)).setText(message);
        ((Button)view.findViewById(R.id.cancle)).setText(cancelText);
        ((Button)view.findViewById(R.id.ok)).setText(confirmText);
        ((Button)view.findViewById(R.id.cancle)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (noListener != null)
                {
                    noListener.onClick(dialog, 0);
                }

            }
        });

        ((Button)view.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (okListener != null)
                {
                    okListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Hides the soft keyboard from the focused view's window only when the input method is active;
     * any exception, such as when no view has focus, is swallowed.
     */
    protected void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            try
            {

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception e)
            {

            }
        }
    }

}
