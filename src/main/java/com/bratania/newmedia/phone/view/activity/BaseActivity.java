package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.exception.RemoteDataEmptyException;
import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.exception.AccountCanNotAccessException;
import com.bratania.newmedia.core.model.exception.AccountCanNotSpeakException;
import com.bratania.newmedia.core.model.exception.AccountIsNotActivateException;
import com.bratania.newmedia.core.model.exception.InvalidTokenException;
import com.bratania.newmedia.core.model.exception.OppositeAccountIsNotActivateException;
import com.bratania.newmedia.core.model.exception.ServerInterfaceException;
import com.bratania.newmedia.core.model.exception.ServerInternalException;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.NavigationBar;
import com.bratania.newmedia.phone.view.widget.ToolBar;
import com.bratania.newmedia.phone.view.widget.TransparentProgressDialog;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.MarketPopWindow;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * Base of the app's screens. Every screen is built inside the "base" layout: navigation bar on
 * top (hidden until showNavigationBar), tool bar at the bottom (shown until hideToolBar), the
 * screen's own layout in between (setMainView), and over it the blur mask, the tip bar and the
 * night mask. Subclasses build their view in onCreateMainView and receive notifications through
 * observeNotifications / processNotifications on the UI thread.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set after a comment was sent; the next OPEN_MARKET_WINDOW notification may then ask for a
     * market rating.
     */
    public static boolean openMarket = false;

    /** 图片显示模式, kept in the "ShowImageState" preferences. */
    public static final int LOAD_IMAGES_ONLY_WIFI = 1;
    public static final int LOAD_IMAGES_ALL_NETWORK = 2;
    public static final int LOAD_IMAGES_NO_LOAD = 3;

    /** Tool bar below the main view. */
    public static final int TOOLBAR_MODE_BELOW = 1;
    /** Tool bar laid over the bottom of the main view. */
    public static final int TOOLBAR_MODE_OVERLAY = 2;

    /** Type for showTipMessage: the tip shows a progress spinner. */
    public static final int TIP_TYPE_LOADING = 1;

    private static final String NOTIFICATION_TOGGLE_NIGHT_MODE = "com.bratania.huashangq.notification.toggle_night_mode";

    private static final String NOTIFICATION_NO_PERMISSION = "com.bratania.huashangq.notification.noPermission";

    protected Context context;

    protected Bundle savedInstanceState;

    protected Handler handler;

    protected LayoutInflater layoutInflater;

    protected ImageLoader imageLoader;

    /**
     * 只从本地取图片 while the image setting denies network loads.
     */
    protected ImageLoaderFactory.OnlyCacheImageLoader onlyCacheImageLoader;

    protected DisplayImageOptions headImageDisplayOptions;

    protected DisplayImageOptions normalImageDisplayOptions;

    public int screenWidth;

    public int screenHeight;

    private float density;

    protected RelativeLayout rootRelativeLayout;

    protected NavigationBar navigationBar;

    protected ToolBar toolBar;

    /** Holds the screen's own layout. */
    protected RelativeLayout mainRelativeLayout;

    /** Covers the screen, e.g. with a blurred snapshot while a dialog-like screen is on top. */
    protected View lockMainViewMask;

    protected View tipMessageBar;

    private ProgressBar tipProgressBar;

    private TextView tipMessageTextView;

    /** Night mode cover; also shows the help pictures. */
    protected View nightMask;

    private Drawable nightMaskBackground;

    /** True while a help picture covers the screen. */
    protected boolean showingHelpPic = false;

    protected Dialog dialog;

    private Dialog progressDialog;

    private MyToast toast;

    private ActivityMediator activityMediator;

    private GestureDetector swipeBackDetector;

    private View galleryViewForSwipe;

    private Runnable hideTipMessageRunnable = new Runnable() {
        @Override
        public void run() {
            hideTipMessage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        this.savedInstanceState = savedInstanceState;
        this.handler = new Handler();
        this.layoutInflater = LayoutInflater.from(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;

        imageLoader = ImageLoaderFactory.getImageLoader();
        onlyCacheImageLoader = ImageLoaderFactory.getOnlyCacheImageLoader();
        setOnlyCacheImageLoader(getShowImageState());
        headImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(R.drawable.head_default);
        normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(R.drawable.img_default_1);

        registerNotification();

        if (savedInstanceState != null) {
            handleRestoreInstanceState(savedInstanceState);
        }

        createMainView();
    }

    /**
     * An app this screen opened (AnalysisMethod.analysisAppUse) is recorded as used when the
     * screen is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalysisMethod.analysisOnActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        unregisterNotification();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the base frame and then the subclass's view. Calling it again rebuilds both.
     */
    protected void createMainView() {
        rootRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.base, null);
        setContentView(rootRelativeLayout);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        toolBar = (ToolBar) findViewById(R.id.toolBar);
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        lockMainViewMask = findViewById(R.id.lockMainViewMask);
        tipMessageBar = findViewById(R.id.tipMessageBar);
        tipProgressBar = (ProgressBar) findViewById(R.id.tipProgressBar);
        tipMessageTextView = (TextView) tipMessageBar.findViewById(R.id.messageTextView);
        nightMask = findViewById(R.id.nightMask);
        nightMaskBackground = nightMask.getBackground();

        navigationBar.setVisibility(View.GONE);
        lockMainViewMask.setVisibility(View.GONE);
        tipMessageBar.setVisibility(View.GONE);
        showingHelpPic = false;
        ((PGApplication) getApplication()).setActivityNightMode(nightMask);

        onCreateMainView();
    }

    /**
     * 创建主视图: the subclass sets its layout with setMainView and binds its views.
     */
    protected abstract void onCreateMainView();

    /**
     * Called from onCreate with the saved state, before the view is built, so a subclass can take
     * back the parameters it saved. Returns whether the subclass restored anything.
     */
    protected boolean handleRestoreInstanceState(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Inflates the layout into the main area, replacing what was there.
     */
    public void setMainView(int layoutId) {
        mainRelativeLayout.removeAllViews();
        layoutInflater.inflate(layoutId, mainRelativeLayout, true);
    }

    public View getRootView() {
        return rootRelativeLayout;
    }

    // ---------------------------------------------------------------- navigation and tool bars

    public void showNavigationBar(boolean animated) {
        if (animated) {
            navigationBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.navigation_bar_show));
        }
        navigationBar.setVisibility(View.VISIBLE);
    }

    public void hideNavigationBar(boolean animated) {
        if (animated) {
            navigationBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.navigation_bar_hide));
        }
        navigationBar.setVisibility(View.GONE);
    }

    public void showToolBar(boolean animated) {
        if (animated) {
            toolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        }
        toolBar.setVisibility(View.VISIBLE);
    }

    public void hideToolBar(boolean animated) {
        if (animated) {
            toolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
        }
        toolBar.setVisibility(View.GONE);
    }

    /**
     * TOOLBAR_MODE_BELOW keeps the main view above the tool bar; TOOLBAR_MODE_OVERLAY lets the
     * main view reach the bottom with the tool bar over it.
     */
    public void setToolbarMode(int mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainRelativeLayout.getLayoutParams();
        if (mode == TOOLBAR_MODE_OVERLAY) {
            params.addRule(RelativeLayout.ABOVE, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ABOVE, R.id.toolBar);
        }
        mainRelativeLayout.setLayoutParams(params);
    }

    /**
     * The back buttons of both bars use the listener instead of finishing.
     */
    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        navigationBar.setBackButtonOnClickListener(listener);
        toolBar.setBackButtonOnClickListener(listener);
    }

    /**
     * 全屏: no status bar and no tool bar.
     */
    public void fullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideToolBar(false);
    }

    /**
     * 退出全屏: status bar and tool bar come back.
     */
    public void quitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showToolBar(false);
    }

    // ---------------------------------------------------------------- swipe back

    /**
     * 为activity添加左划动返回效果: a fast horizontal swipe to the right finishes the screen.
     */
    protected void insertSwipeBackLayout() {
        swipeBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || isInGalleryView(e1)) {
                    return false;
                }
                float dx = e2.getRawX() - e1.getRawX();
                float dy = e2.getRawY() - e1.getRawY();
                // A quarter of the screen to the right, and clearly more sideways than up or down.
                if (dx > screenWidth / 4 && Math.abs(dx) > Math.abs(dy) * 2) {
                    finish();
                    overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Swipes that start on this view (a gallery that scrolls sideways itself) never go back.
     */
    public void setGalleryViewForSwipe(View galleryView) {
        this.galleryViewForSwipe = galleryView;
    }

    private boolean isInGalleryView(MotionEvent event) {
        if (galleryViewForSwipe == null || !galleryViewForSwipe.isShown()) {
            return false;
        }
        int[] location = new int[2];
        galleryViewForSwipe.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + galleryViewForSwipe.getWidth(),
                location[1] + galleryViewForSwipe.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null && swipeBackDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---------------------------------------------------------------- toasts, tips and dialogs

    public void showToastMessage(String message) {
        if (toast == null) {
            toast = MyToast.makeText(this, null, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setMessage(message);
        toast.show();
    }

    public void showToastMessage(int resId) {
        showToastMessage(getString(resId));
    }

    /**
     * Shows the tip bar under the navigation bar until hideTipMessage; TIP_TYPE_LOADING adds a
     * progress spinner.
     */
    public void showTipMessage(String message, int type) {
        handler.removeCallbacks(hideTipMessageRunnable);
        tipMessageTextView.setText(message);
        tipProgressBar.setVisibility(type == TIP_TYPE_LOADING ? View.VISIBLE : View.GONE);
        if (tipMessageBar.getVisibility() != View.VISIBLE) {
            tipMessageBar.setVisibility(View.VISIBLE);
            tipMessageBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tip_message_bar_show));
        }
    }

    public void hideTipMessage() {
        handler.removeCallbacks(hideTipMessageRunnable);
        if (tipMessageBar.getVisibility() == View.VISIBLE) {
            tipMessageBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tip_message_bar_hide));
            tipMessageBar.setVisibility(View.GONE);
        }
    }

    public void showLoadingNewDataTipMessage() {
        showTipMessage(ResUtil.getString(context, "loading_data"), TIP_TYPE_LOADING);
    }

    public void showRefreshingTipMessage() {
        showTipMessage(ResUtil.getString(context, "refreshing_data"), TIP_TYPE_LOADING);
    }

    /**
     * A failure tip without spinner that goes away by itself after three seconds.
     */
    public void showFaultTipMessageAndHide(String message) {
        showTipMessageAndHide(message, 3);
    }

    /**
     * A success tip without spinner that goes away by itself after three seconds.
     */
    public void showSuccessTipMessageAndHide(String message) {
        showTipMessageAndHide(message, 3);
    }

    /**
     * A tip without spinner that goes away by itself after the given seconds.
     */
    public void showTipMessageAndHide(String message, int seconds) {
        showTipMessage(message, 0);
        handler.postDelayed(hideTipMessageRunnable, seconds * 1000L);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        hideProgressDialog();
        ProgressDialog progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        if (message != null) {
            progress.setMessage(message);
        }
        progress.setCancelable(cancelable);
        progressDialog = progress;
        progressDialog.show();
    }

    public void showLoadingNewDataProgresssDialog() {
        showTransparentProgressDialog();
    }

    public void showRefreshingProgressDialog() {
        showTransparentProgressDialog();
    }

    private void showTransparentProgressDialog() {
        hideProgressDialog();
        progressDialog = TransparentProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Ends a load: takes down the progress dialog and a loading tip, since screens end a load
     * with either call.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        hideTipMessage();
    }

    public void showAlertDialog(String message) {
        showAlertDialog(message, null);
    }

    public void showAlertDialog(int messageResId) {
        showAlertDialog(getString(messageResId));
    }

    /**
     * A tip with the single button "got it".
     */
    public void showAlertDialogGetIt(String message) {
        showAlertDialog_Tip(message, ResUtil.getString(context, "got_it"), null);
    }

    /**
     * Dialog with an icon (none for 0), the message and one button; the dialog is dismissed
     * before okListener runs.
     */
    public void showPopDialog(String message, int iconResId, String okText, View.OnClickListener okListener) {
        showPopDialog(message, iconResId, okText, null, okListener, null);
    }

    /**
     * As above with a second button; a null cancelText leaves only the first button.
     */
    public void showPopDialog(String message, int iconResId, String okText, String cancelText,
                              View.OnClickListener okListener, View.OnClickListener cancelListener) {
        dismissDialog();
        View view = createDialog(R.layout.show_dialog_view);
        ImageView icon = (ImageView) view.findViewById(R.id.show_dialog_tag_icon);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.show_dialog_message)).setText(message);
        setPopDialogButton((Button) view.findViewById(R.id.show_dialog_button_01), okText, okListener);
        Button cancelButton = (Button) view.findViewById(R.id.show_dialog_button_02);
        if (cancelText != null) {
            setPopDialogButton(cancelButton, cancelText, cancelListener);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    private void setPopDialogButton(Button button, String text, final View.OnClickListener listener) {
        final Dialog shown = dialog;
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void showAlertDialog(String message, DialogInterface.OnClickListener okListener) {
        dismissDialog();
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.determine), okListener)
                .create();
        dialog.show();
    }

    public void showAlertDialog(String message, DialogInterface.OnClickListener okListener,
                                DialogInterface.OnClickListener cancelListener) {
        showAlertDialog(message, getString(R.string.determine), getString(R.string.cancel), okListener, cancelListener);
    }

    public void showAlertDialog(String message, String okText, String cancelText,
                                DialogInterface.OnClickListener okListener,
                                DialogInterface.OnClickListener cancelListener) {
        dismissDialog();
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog.show();
    }

    /**
     * Tip dialog with one button; the dialog is dismissed before okListener runs.
     */
    public void showAlertDialog_Tip(String message, String buttonText, final DialogInterface.OnClickListener okListener) {
        dismissDialog();
        View view = createDialog(R.layout.changepass_comm_dialog);
        ((TextView) view.findViewById(R.id.title)).setText(message);
        setDialogButton((Button) view.findViewById(R.id.ok), buttonText, okListener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Two-button dialog: the cancle button (left) shows leftText and calls leftListener, the ok
     * button shows rightText and calls rightListener. The dialog is dismissed first; the
     * listeners get 0 as which.
     */
    public void showAlertDialog_New(String message, String leftText, String rightText,
                                    DialogInterface.OnClickListener leftListener,
                                    DialogInterface.OnClickListener rightListener) {
        dismissDialog();
        View view = createDialog(R.layout.comm_dialog);
        ((TextView) view.findViewById(R.id.title)).setText(message);
        setDialogButton((Button) view.findViewById(R.id.cancle), leftText, leftListener);
        setDialogButton((Button) view.findViewById(R.id.ok), rightText, rightListener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Like showAlertDialog_New with a title above the message.
     */
    public void showAlertDialog_All(String title, String message, String leftText, String rightText,
                                    DialogInterface.OnClickListener leftListener,
                                    DialogInterface.OnClickListener rightListener) {
        dismissDialog();
        View view = createDialog(R.layout.comm_dialog_all);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        setDialogButton((Button) view.findViewById(R.id.cancle), leftText, leftListener);
        setDialogButton((Button) view.findViewById(R.id.ok), rightText, rightListener);
        dialog.setContentView(view);
        dialog.show();
    }

    private View createDialog(int layoutId) {
        dialog = new Dialog(this, R.style.Theme_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return layoutInflater.inflate(layoutId, null);
    }

    private void setDialogButton(Button button, String text, final DialogInterface.OnClickListener listener) {
        final Dialog shown = dialog;
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                if (listener != null) {
                    listener.onClick(shown, 0);
                }
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 去market评分: offered unless the user already rated or declined for this app version.
     */
    public void showMarkPopWd(String openMode) {
        SharedPreferences preferences = getSharedPreferences("MartetState", MODE_PRIVATE);
        if (Config.CUR_APP_VERSION.equals(preferences.getString("app_vision", ""))) {
            return;
        }
        MarketPopWindow popWindow = new MarketPopWindow(this);
        popWindow.setOpenMode(openMode);
        popWindow.showPopWdByLocation();
    }

    /**
     * Shows the message the app keeps for the exception's kind; any other exception shows the
     * general unknown-error text.
     */
    public void showExceptionMessage(Exception e) {
        showExceptionMessage(e, getString(R.string.error_unknown));
    }

    /**
     * As showExceptionMessage(Exception), with defaultMessage for exceptions of no known kind.
     */
    public void showExceptionMessage(Exception e, String defaultMessage) {
        LogUtil.error("showExceptionMessage", e);
        String message;
        if (e instanceof InvalidTokenException) {
            message = getString(R.string.exception_invalid_token);
        } else if (e instanceof AccountCanNotAccessException) {
            message = getString(R.string.exception_account_cannot_access);
        } else if (e instanceof AccountCanNotSpeakException) {
            message = getString(R.string.exception_account_cannot_speak);
        } else if (e instanceof AccountIsNotActivateException) {
            message = getString(R.string.exception_account_not_activate);
        } else if (e instanceof OppositeAccountIsNotActivateException) {
            message = getString(R.string.exception_opposite_account_not_activate);
        } else if (e instanceof ServerInternalException) {
            message = getString(R.string.error_negative_100);
        } else if (e instanceof ServerInterfaceException) {
            message = getString(R.string.error_200);
        } else if (e instanceof RemoteDataEmptyException) {
            message = ResUtil.getString(context, "occur_server_data_error");
        } else if (e instanceof RemoteServiceException) {
            message = ResUtil.getString(context, "occur_network_error");
        } else {
            message = defaultMessage;
        }
        showToastMessage(message);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void closeKeyboard() {
        hideSoftKeyboard();
    }

    // ---------------------------------------------------------------- screen

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Back to the desktop (the table top), closing the screens above it.
     */
    public void backToDesktop() {
        Intent intent = new Intent(this, TableTopActivity3.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Covers the screen with a blurred snapshot of it; subclasses clear the mask in onResume.
     */
    public void blurBackground() {
        BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
            @Override
            public void onBlured(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lockMainViewMask.setVisibility(View.VISIBLE);
                        lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                });
            }
        });
    }

    /**
     * Plays the ad queue in the screen's ad view (id "ad"), if its layout has one.
     */
    public void displayAd(AdQueue adQueue) {
        View view = findViewById(R.id.ad);
        if (adQueue != null && view instanceof AdView2) {
            AdView2 adView = (AdView2) view;
            adView.setVisibility(View.VISIBLE);
            adView.setAdQueue(adQueue);
            adView.play(this);
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * 图片显示模式: LOAD_IMAGES_ONLY_WIFI, LOAD_IMAGES_ALL_NETWORK (default) or LOAD_IMAGES_NO_LOAD.
     */
    public int getShowImageState() {
        SharedPreferences preferences = getSharedPreferences("ShowImageState", MODE_PRIVATE);
        return preferences.getInt("show_image_state", LOAD_IMAGES_ALL_NETWORK);
    }

    public void setShowImageState(int showImageState) {
        SharedPreferences.Editor editor = getSharedPreferences("ShowImageState", MODE_PRIVATE).edit();
        editor.putInt("show_image_state", showImageState);
        editor.commit();
        setOnlyCacheImageLoader(showImageState);
    }

    /**
     * The cache-only loader may use the network always in state 2, and in states 0 and 1 only
     * while no mobile network is connected (the same rule as BaseFragment).
     */
    private void setOnlyCacheImageLoader(int showImageState) {
        if (showImageState == LOAD_IMAGES_ALL_NETWORK
                || ((showImageState == LOAD_IMAGES_ONLY_WIFI || showImageState == 0)
                        && !NetworkMode.isMobileNetworkConnected(this))) {
            onlyCacheImageLoader.denyNetworkDownloads(false);
        } else {
            onlyCacheImageLoader.denyNetworkDownloads(true);
        }
    }

    // ---------------------------------------------------------------- night mode and help pictures

    /**
     * Follows the application's night mode, after the "toggle_night_mode" notification.
     */
    void toggleNightMode() {
        if (!showingHelpPic) {
            ((PGApplication) getApplication()).setActivityNightMode(nightMask);
        }
    }

    /**
     * Shows a help picture over the whole screen on the night mask view; a tap goes to
     * handleHelpPicTouchedEvent.
     */
    protected void showHelpPic(int drawableId) {
        showingHelpPic = true;
        nightMask.setBackgroundResource(drawableId);
        nightMask.setVisibility(View.VISIBLE);
        nightMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHelpPicTouchedEvent();
            }
        });
    }

    /**
     * A tap on the help picture closes it; subclasses step through several pictures.
     */
    void handleHelpPicTouchedEvent() {
        restoreNightMaskViewState();
    }

    /**
     * Takes the help picture away and gives the night mask back its night mode state. Returns
     * whether a help picture was showing.
     */
    protected boolean restoreNightMaskViewState() {
        if (!showingHelpPic) {
            return false;
        }
        showingHelpPic = false;
        nightMask.setOnClickListener(null);
        nightMask.setClickable(false);
        nightMask.setBackgroundDrawable(nightMaskBackground);
        ((PGApplication) getApplication()).setActivityNightMode(nightMask);
        return true;
    }

    // ---------------------------------------------------------------- notifications

    /**
     * 获取注册通知内容: the notification names this screen handles.
     */
    protected String[] observeNotifications() {
        return new String[0];
    }

    /**
     * 处理通知, on the UI thread. Subclasses pass the names they do not handle to super.
     */
    protected void processNotifications(String notificationName, Object body) {
    }

    private String getNotificationObserverName() {
        return toString() + "_" + this.hashCode();
    }

    private void registerNotification() {
        if (activityMediator == null) {
            activityMediator = new ActivityMediator();
        }
        Facade.getInstance().registerMediator(activityMediator);
        LogUtil.debug("Register notification for " + getNotificationObserverName());
    }

    private void unregisterNotification() {
        if (activityMediator != null) {
            Facade.getInstance().removeMediator(getNotificationObserverName());
            LogUtil.debug("Unregister notification for " + getNotificationObserverName());
        }
    }

    /**
     * 通知中介: hands every notification to the UI thread. The night mode toggle is handled here
     * for every screen; the rest goes to processNotifications.
     */
    public class ActivityMediator extends Mediator {

        public ActivityMediator() {
            super(getNotificationObserverName(), null);
        }

        @Override
        public void handleNotification(final INotification iNotification) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (NOTIFICATION_TOGGLE_NIGHT_MODE.equals(iNotification.getName())) {
                        toggleNightMode();
                    } else if (NOTIFICATION_NO_PERMISSION.equals(iNotification.getName())) {
                        onNoPermission(iNotification.getBody(), iNotification.getType());
                    } else {
                        processNotifications(iNotification.getName(), iNotification.getBody());
                    }
                }
            });
        }

        @Override
        public String[] listNotificationInterests() {
            String[] names = observeNotifications();
            String[] interests = new String[names.length + 2];
            System.arraycopy(names, 0, interests, 0, names.length);
            interests[names.length] = NOTIFICATION_TOGGLE_NIGHT_MODE;
            interests[names.length + 1] = NOTIFICATION_NO_PERMISSION;
            return interests;
        }
    }

    /**
     * The access check of the app this open screen was opened for (AppItemUtil.judgePermission,
     * extra "checkPermission") failed: a fault shows its message; a denial shows the server's message
     * and closes the screen, opening the app the server names instead (status 202) if any.
     */
    private void onNoPermission(final Object body, String message) {
        if (!getIntent().getBooleanExtra("checkPermission", false) || isFinishing()) {
            return;
        }
        if (body instanceof Exception) {
            showExceptionMessage((Exception) body);
            return;
        }
        showAlertDialog(message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
                if (body instanceof com.bratania.newmedia.core.model.app.AppItem) {
                    com.bratania.newmedia.phone.view.AppItemUtil.onAppItemClick(BaseActivity.this,
                            (com.bratania.newmedia.core.model.app.AppItem) body);
                }
            }
        });
        dialog.setCancelable(false);
    }
}
