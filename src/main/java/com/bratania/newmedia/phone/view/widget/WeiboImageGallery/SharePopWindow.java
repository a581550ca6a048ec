/*
 * Shows a full-screen share panel over a blurred snapshot of the Activity, with one button per
 * share target plus copy-link and cancel buttons. A caller passes a
 * ShareManager.ShareContentGetter to show, which hands it to the ShareManager before the panel
 * appears. Each button tap is then turned into a SHARE_PLATFORM and passed to shareTo. The
 * sina_weibo and tencent_weibo buttons first go through NeedLoginDialog and share only once its
 * login callback succeeds. Dismissing the panel releases the blurred bitmap.
 */
package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.BitmapUtil.BlurViewListener;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

public class SharePopWindow extends PopupWindow implements OnClickListener {

    private TextView sina_weibo;
    private TextView tencent_weibo;
    private TextView weixin_firend;
    private TextView round_firends;
    private TextView QQ_firend;
    private TextView QQ_room;
    private TextView message;
    private TextView e_mail;
    TextView extra_view;
    private TextView copyLink;
    private ImageView      btn_cancel;

    private Context        context;

    private View mMenuView, topView;
    private Activity activity;
    View             showParentView;

    /**
     * Created on the constructing thread, so the blurred background posted through it is set on
     * that thread's looper.
     */
    Handler          handler   = new Handler();

    private View nightMask;

    private boolean  isSinaLogin, isTentLogin;

    /**
     * Server id of the logged-in user as read by checkStatus; stays null until a user is present
     * and keeps its old value if there is later no user.
     */
    private String   currentUserId = null;


    ShareManager shareManager;

    public SharePopWindow(Context context) {
        super(context);

        this.context = context;
        // The context must be an Activity, or the cast throws.
        activity = (Activity) context;

        initPopWdShareDialogNew(context);

        // Built after the view setup, so shareManager is still null while initPopWdShareDialogNew
        // runs.
        shareManager = new ShareManager(activity);
    }

    /**
     * Sets the content source before showing, so later button taps share through the given getter.
     */
    public void show(ShareManager.ShareContentGetter contentGetter) {

        shareManager.setContentGetter(contentGetter);

        showPopWdByLocation();
    }

    public void checkStatus() {

        if (NMApplicationContext.getInstance().getCurrentUser() != null)
            currentUserId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
    }


    public void initPopWdShareDialogNew(Context context) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(ResUtil.getLayoutId(context, "popw_alert_dialog"), null);

        PGApplication application = (PGApplication) activity.getApplication();

        nightMask = mMenuView.findViewById(ResUtil.getViewId(context, "nightMask"));
        topView = mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout"));

        // In night mode the mask view over the panel is made visible; otherwise it keeps the
        // visibility set in the layout.
        if (application.isNightMode()) {
            nightMask.setVisibility(View.VISIBLE);
        }

        sina_weibo = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "sina_weibo"));
        tencent_weibo = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "tencent_weibo"));
        weixin_firend = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "weixin_firend"));
        round_firends = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "round_firends"));
        QQ_firend = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "QQ_firend"));
        QQ_room = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "QQ_room"));
        message = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "message"));
        e_mail = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "e_mail"));
        extra_view = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "extra_view"));
        copyLink = (TextView) mMenuView.findViewById(ResUtil.getViewId(context, "copy_links"));
        btn_cancel = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "btn_cancel"));

        // Blurs the Activity's decor view and posts the resulting bitmap onto the popup's root
        // view as its background.
        BitmapUtil.blurViewBitmap(activity.getWindow().getDecorView(),
                new BlurViewListener() {
                    @Override
                    public void onBlured(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMenuView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        });
                    }
                });

        sina_weibo.setOnClickListener(this);
        tencent_weibo.setOnClickListener(this);
        weixin_firend.setOnClickListener(this);
        round_firends.setOnClickListener(this);
        QQ_firend.setOnClickListener(this);
        QQ_room.setOnClickListener(this);
        message.setOnClickListener(this);
        e_mail.setOnClickListener(this);
        copyLink.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // 设置SharePopupWindow的View
        this.setContentView(mMenuView);
        // 设置SharePopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SharePopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置SharePopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SharePopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        showParentView = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        // 画面响应部分
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release above the panel's top dismisses, for example with the top at 900px and
                // a release at y=300; releases on the panel do not, and all touches are consumed.
                int height = mMenuView.findViewById(ResUtil.getViewId(context, "pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Frees the blurred bitmap on every dismissal, including the one
                // doShareByClickViewId triggers before sharing.
                BitmapUtil.releaseViewBlurBitmap();
            }
        });
    }

    /**
     * Only SMS is handled: the message button is both disabled and made unclickable, and any other
     * platform value leaves the buttons unchanged.
     */
    public void disableShareMedia(SHARE_PLATFORM media) {
        switch (media) {
        case SMS :
            message.setEnabled(false);
            message.setClickable(false);
            break;
        }
    }

    public void showPopWdByLocation() {
        Animation animation = AnimationUtils.loadAnimation(context,
                ResUtil.getAnimationId(context, "push_bottom_in"));
        topView.startAnimation(animation);
        // Centred on the anchor; since width and height are MATCH_PARENT, the popup covers the
        // window either way.
        this.showAtLocation(showParentView, Gravity.CENTER,0,0);
    }

    @Override
    public void onClick(final View v) {
        // Final so that the login callback below can share to the tapped button's platform after
        // login finishes.
        final int id = v.getId();

        switch (id) {
        case R.id.tencent_weibo:
        case R.id.sina_weibo:
            // Sharing to these two targets waits for a successful login; if onSuccess is never
            // called, nothing is shared from here.
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

                @Override
                public void onSuccess() {

                    /*
                     * 该监听事件保证用户已经登录
                     */
                    checkStatus();

                    doShareByClickViewId(id);
                }

            });
            break;

        // 不需要登录状态， 顺延到下面统一处理

        case R.id.btn_cancel:
            dismiss();
            break;

        case R.id.copy_links:
            // Copying the link does not dismiss the panel, unlike the other share buttons.
            shareManager.shareTo(SHARE_PLATFORM.COPY);
            break;

        default: // do other
            // Reached by the remaining registered buttons, which all share at once without a login
            // check.
            doShareByClickViewId(id);
            break;
        }
    }

    private SHARE_PLATFORM getShareMediaByViewId(int id) {
        // WEIXIN is the fallback, so any id not listed below maps to WEIXIN.
        SHARE_PLATFORM media = SHARE_PLATFORM.WEIXIN;

        switch (id) {
        case R.id.sina_weibo:
            media = SHARE_PLATFORM.SINA;
            break;

        case R.id.tencent_weibo:
            media = SHARE_PLATFORM.TENCENT;
            break;

        case R.id.weixin_firend:
            media = SHARE_PLATFORM.WEIXIN;
            break;

        case R.id.QQ_firend:
            media = SHARE_PLATFORM.QQ;
            break;

        case R.id.QQ_room:
            media = SHARE_PLATFORM.QZONE;
            break;

        case R.id.round_firends:
            media = SHARE_PLATFORM.WEIXIN_CIRCLE;
            break;

        case R.id.message:
            media = SHARE_PLATFORM.SMS;
            break;

        case R.id.e_mail:
            media = SHARE_PLATFORM.EMAIL;
            break;
        }

        return media;
    }

    /**
     * Dismisses before sharing, so the panel is closed and the blurred bitmap released before
     * shareTo runs; a tap on round_firends, for example, shares to WEIXIN_CIRCLE.
     */
    private void doShareByClickViewId(int id) {
        dismiss();

        SHARE_PLATFORM media = getShareMediaByViewId(id);
        shareManager.shareTo(media);
    }

    private void showToastMessage(String message) {
        MyToast.makeTextAndShow(context, message, 0).show();
    }
}
