/*
 * Drives the left-hand user-center panel, showing the signed-in user's name, account, avatar and
 * login-platform badge, or a login widget when nobody is signed in, plus a weather summary and an
 * ad strip. Taps are routed to other activities, most of them behind a login check. Layout lookup,
 * state setup, listeners and data binding run once, when the view is first built, while weather
 * and ad loads are retried on each resume until marked done. Changes made elsewhere arrive as
 * PureMVC notifications through an inner mediator, which is registered during setup, removed in
 * onDestroy and replayed on the UI thread through a Handler. Changing the avatar chains camera or
 * gallery, the system crop activity, a cached JPEG and an asynchronous upload, with each step's
 * result returned through onActivityResult.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.childwidget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.AvatarImageBSUpLoader;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogout;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSave;
import com.bratania.newmedia.core.model.weather.CityWeather;
import com.bratania.newmedia.core.model.weather.DayCondition;
import com.bratania.newmedia.core.model.weather.service.biz.WeatherBSGetAll;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.activity.AccountManageActivity;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.ConfigurationActivity;
import com.bratania.newmedia.phone.view.activity.InformationSearchActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MyFavorActivity;
import com.bratania.newmedia.phone.view.activity.ScanRecordActivity;
import com.bratania.newmedia.phone.view.activity.SessionHistoryTemporaryActivity;
import com.bratania.newmedia.phone.view.activity.UserAccountLoginActivity;
import com.bratania.newmedia.phone.view.activity.UserInfoActivity;
import com.bratania.newmedia.phone.view.activity.UserPhotoActivity;
import com.bratania.newmedia.phone.view.activity.UserRelationActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.MyPublishedWeibosActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.MessageGetter;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public class LeftUserCenterFragment extends Fragment implements OnClickListener {

    /**
     * These three values equal Activity.RESULT_FIRST_USER, RESULT_OK and RESULT_CANCELED, so the
     * resultCode handed to onActivityResult can be compared against them directly.
     */
    public static final int RESULT_FIRST_USER = 1;

    public static final int RESULT_OK = -1;

    public static final int RESULT_CANCELED = 0;

    /**
     * Request codes keep the results of the gallery pick, the camera capture and the crop apart in
     * onActivityResult, so they must stay distinct. REQUEST_CODE_REGISTER shares the value 1 with
     * RESULT_FIRST_USER.
     */
    public static final int REQUEST_CODE_REGISTER = RESULT_FIRST_USER;

    public static final int REQUEST_CODE_PHOTO = 2;

    public static final int REQUEST_CODE_CAMERA = 3;

    public static final int REQUEST_CODE_CROP_IMAGE = 4;

    /**
     * Set to the hosting activity in initVariable. The weather callbacks cast it to BaseActivity,
     * so this fragment must be hosted by one.
     */
    Context context;

    /**
     * Created in initVariable on the thread that runs onCreateView, the UI thread. Notification
     * handling posted through it therefore runs where views may be touched.
     */
    Handler handler;

    /**
     * Created at most once by registerNotification and removed by name in onDestroy.
     */
    ActivityMediator activityMediator;

    protected Toast toast;

    View mainView; // 主视图

    ImageView mHeadView;

    ImageView nickImage;

    ViewGroup mComments;

    TextView mFocus;

    TextView mNameText; // 用户名

    // 广告条
    AdView2 mAdView;

    ViewGroup weatherSection;

    TextView mTemperatureText; // 温度

    TextView mWeatherInfoText; // 天气信息

    TextView mWeatherDate;

    TextView mNumberText; // 用户账号

    TextView mLoginText; // 登录按钮

    ViewGroup mRelationsBtn; // 我的关系

    ViewGroup mPublishesBtn; // 我的发布

    ViewGroup mFavorBtn; // 我的收藏

    ViewGroup loginWidget;

    protected ProgressDialog progressDialog;

    /**
     * Holds the file path shared across the avatar steps. cameraMethod sets it before launching
     * the camera so the REQUEST_CODE_CAMERA branch knows where the photo was written, and the
     * gallery branch overwrites it with the picked image's path.
     */
    String imagePath;

    protected ImageLoader imageLoader;

    protected DisplayImageOptions headImageDisplayOptions;

    protected DisplayImageOptions normalImageDisplayOptions;

    ImageView mWeatherImage; // 天气图标

    private final int HEAD_PICTURE_SIZE = 300;
    
    ViewGroup photoLayout;

    // 用户数据
    User user;

    /**
     * Filled only by the success callback of getUserFullInfo, so it stays null until that request
     * returns. The photo-album callback in onClick reads it.
     */
    WeiboUserInfor weiboUserInfor;

    // 是否已获取到天气数据
    boolean hasWeatherInfo = false;

    /**
     * Set true by loadAd's success handler, even when the cache holds no queue, and by the
     * ad-update notification. Once it is true, onResume stops requesting ads.
     */
    boolean hasAd = false;

    // 是否正在获取详细信息
    boolean gettingWeiboUserInfor = false;

    ViewGroup mMessagesBtn; // 我的消息

    TextView searchNewsBtn;

    ViewGroup mHistory; // 我的浏览历史
    ViewGroup mHeadLayout;
    private TextView photoDividerLine;

    private RelativeLayout accountLayout;
    /**
     * Both flags are decided from the account kind in getUserFullInfo. isHasAd controls the
     * photo-album row and is passed to UserPhotoActivity. isHasFans picks the relations label and
     * is passed, negated, in the relations intent.
     */
    boolean isHasAd;

    boolean isHasFans;

    /**
     * Shown when the host activity's intent carries is_see=true or when an unreadMessageCount
     * notification reports more than zero. Hidden on a user change and on UNREAD_MESSAGE.
     */
    ImageView countImage;// 新聊天消息提示

    /**
     * Server id of the signed-in user, copied in bindData. It keeps its previous value, or null,
     * when nobody is signed in, and is sent to the relations and user-info screens.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so setup, listener wiring and
        // mediator registration run only once per fragment instance. Later calls return the same
        // view.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.left_category, container, false);
            initComp();
            initVariable();
            initListener();
            bindData();
        }
        return mainView;
    }

    /**
     * initListener and bindData dereference these fields without null checks, so each looked-up
     * view must exist in the left_category layout. Some views are found by resource id and the
     * rest by name through ResUtil.
     */
    void initComp() {
        mFavorBtn = (ViewGroup) mainView.findViewById(R.id.favorLayout);
        mMessagesBtn = (ViewGroup) mainView.findViewById(R.id.messageLayout);
        mHeadLayout = (ViewGroup) mainView.findViewById(R.id.headLayout);
        searchNewsBtn = (TextView) mainView.findViewById(R.id.searchNewsBtn);
        mRelationsBtn = (ViewGroup) mainView.findViewById(R.id.myRelationsLayout);
        mPublishesBtn = (ViewGroup) mainView.findViewById(R.id.publishedLayout);
        photoLayout = (ViewGroup) mainView.findViewById(R.id.userPhotoLine);
        mHeadView = (ImageView) ResUtil.getView(mainView, "headImage");
        nickImage = (ImageView) ResUtil.getView(mainView, "nick_image");
        mWeatherImage = (ImageView) ResUtil.getView(mainView, "weatherIcon");
        mAdView = (AdView2) ResUtil.getView(mainView, "ad");
        mNameText = (TextView) ResUtil.getView(mainView, "name");
        mNumberText = (TextView) ResUtil.getView(mainView, "phoneNumber");
        mTemperatureText = (TextView) ResUtil.getView(mainView, "temperature");
        mWeatherInfoText = (TextView) ResUtil.getView(mainView, "weatherInfo");
        mLoginText = (TextView) ResUtil.getView(mainView, "login");
        mWeatherDate = (TextView) ResUtil.getView(mainView, "date");
        weatherSection = (ViewGroup) ResUtil.getView(mainView, "weatherSection");
        loginWidget = (ViewGroup) ResUtil.getView(mainView, "loginWidget");
        countImage = (ImageView) mainView.findViewById(R.id.userMessageCount);
        accountLayout = (RelativeLayout) mainView.findViewById(R.id.accountManagerLine);
        mFocus = (TextView) mainView.findViewById(R.id.myFocus);
        mComments = (ViewGroup) mainView.findViewById(R.id.myCommentLayout);
        mHistory = (ViewGroup) mainView.findViewById(R.id.historyLayout);
        photoDividerLine = (TextView) ResUtil.getView(mainView, "userPhotoDivider");
        // An is_see extra of true on the launching activity's intent shows the new-message badge
        // from the start.
        if (getActivity().getIntent() != null) {
            boolean tag = getActivity().getIntent().getBooleanExtra("is_see", false);
            if (tag) {
                countImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every view listed here sends its taps to onClick, which tells them apart by view id.
     */
    void initListener() {
        mMessagesBtn.setOnClickListener(this);
        mRelationsBtn.setOnClickListener(this);
        mPublishesBtn.setOnClickListener(this);
        mFavorBtn.setOnClickListener(this);
        searchNewsBtn.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        mWeatherImage.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mLoginText.setOnClickListener(this);
        weatherSection.setOnClickListener(this);
        mComments.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    // 初始化变量
    void initVariable() {
        // context must be set before the image options, toast and dialog below, which all use it.
        context = this.getActivity();

        imageLoader = ImageLoaderFactory.getImageLoader();

        // Avatars show head_default as their stub image and the weather icon shows img_default_1.
        headImageDisplayOptions =
                ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
                        .getDrawableId(context, "head_default"));

        normalImageDisplayOptions =
                ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
                        .getDrawableId(context, "img_default_1"));

        handler = new Handler();
        // One centred toast is reused for every message, so a new message replaces the text of one
        // still showing instead of stacking a second toast.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Registering here ties the mediator to the one-time setup path in onCreateView, and
        // onDestroy removes it.
        registerNotification();

        // The dialog can be dismissed with the back key but not by touching outside it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Called on first view creation and on every userChange notification. Each branch therefore
     * sets every widget it touches: either the user's name, account, avatar and badge, or the
     * login widget with those views hidden.
     */
    void bindData() {

        if (NMApplicationContext.getInstance().hasCurrentUser()) { // 如果用户已登录

            user = NMApplicationContext.getInstance().getCurrentUser();

            loginWidget.setVisibility(View.GONE);
            mNameText.setVisibility(View.VISIBLE);
            mNameText.setText(user.getSecondName());
            uid = user.getServerId();
            setLoginPlatform();
            mNumberText.setVisibility(View.VISIBLE);
            mNumberText.setText(user.getUserName());    

            // 显示头像
            if (user.getImagesmallUrl() != null
                    && user.getImagesmallUrl().trim().length() > 0) {
                imageLoader.displayImage(user.getImagesmallUrl(), mHeadView,
                        headImageDisplayOptions); // 小图
            } else if (user.getImagemiddleUrl() != null
                    && user.getImagemiddleUrl().trim().length() > 0) {

                imageLoader.displayImage(user.getImagemiddleUrl(), mHeadView,
                        headImageDisplayOptions); // 中图

            } else if (user.getImagebigUrl() != null
                    && user.getImagebigUrl().trim().length() > 0) {

                imageLoader.displayImage(user.getImagebigUrl(), mHeadView,
                        headImageDisplayOptions); // 大图

            } else {
                mHeadView.setImageResource(R.drawable.head_default);
            }

            // A userType of 1 selects the my_relations label and any other value selects
            // my_relations_2, until getUserFullInfo replaces it with the server's answer.
            setRelationText(user.getUserType() == 1 ? true : false);

            // Starts an asynchronous request that shows a progress dialog and later rewrites the
            // name, the relation label and the photo row.
            getUserFullInfo(); // 获取用户关系与是否广告用的详细数据及姓名显示方式

        } else {

            mNameText.setVisibility(View.GONE);
            mNumberText.setVisibility(View.GONE);
            nickImage.setVisibility(View.GONE);
            loginWidget.setVisibility(View.VISIBLE);
            setRelationText(false);
            setLoginPlatform();
            mHeadView.setImageResource(ResUtil.getDrawableId(getActivity(), "head_default"));
        }

    }

    /**
     * Runs on every resume. Weather and ad are each requested again until their flag has been set.
     */
    void initData() {
        // 加载天气与广告
        if (!hasWeatherInfo) {
            getWeatherDataFromServer();
        }
        if (!hasAd) {
            loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    // 事件处理
    @Override
    public void onClick(View view) {
        // Ids are matched in this if-chain and then again in the switch below, so every tap
        // reaches both. historyLayout and myCommentLayout are handled only by the switch. Entries
        // that go through NeedLoginDialog are started by its login check rather than directly.
        int id = view.getId();
        if (id == mLoginText.getId()) { // 登录
            login();

        } else if (id == mFavorBtn.getId()) { // 收藏
            goFavor();

        } else if (id == mHeadView.getId()) { // 头像
            onClickHeadImage();

        } else if (id == mNameText.getId() || id == mNumberText.getId()) { // 账号管理

            // isLogin opens the login screen itself when nobody is signed in, so this branch needs
            // no else.
            if (isLogin()) {
                Intent it = new Intent(context, AccountManageActivity.class);
                startActivity(it);
            }
        } else if (id == weatherSection.getId()) { // 天气
            // A weather tap opens a fixed mobile weather page in the in-app browser, passed under
            // the url extra.
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", "http://m.hao123.com/a/tianqi");
            context.startActivity(intent);
        } else if (id == mMessagesBtn.getId()) { // 我的消息
            goMessages();

        } else if (id == mRelationsBtn.getId()) { // 关系
            Intent it = new Intent(context, UserRelationActivity.class);
            // Extras go through IntentObjectPool rather than Intent.putExtra. isHasFans is sent
            // negated, so an account with fans sends false.
            IntentObjectPool.putStringExtra(it, "uid", uid);
            IntentObjectPool.putBooleanExtra(it, "isMyselef", true);
            IntentObjectPool.putBooleanExtra(it, "isHasFans", isHasFans ? false : true);
            NeedLoginDialog.doActionAfterLogin(context, it);

        } else if (id == mPublishesBtn.getId()) { // 我发布的
            goMyPublishes();
            
        } else if (id == R.id.headLayout) { // 用户信息
            // A signed-in user opens their profile, keyed by server id under user_infor. Otherwise
            // the same login routing as the login text is used.
            if (NMApplicationContext.getInstance().hasCurrentUser()) {
                Intent i = new Intent(context, UserInfoActivity.class);
                IntentObjectPool.putStringExtra(i, "user_infor", uid);
                startActivity(i);
            } else {
                login();
            }
        } else if (id == R.id.searchNewsBtn) {
            gotoSearchInformation();
        } else if (id == photoLayout.getId()) {
            // The callback runs only after the login check succeeds, and it reads weiboUserInfor
            // and the current user at that moment. A business account also sends its business id,
            // with isCertified set to false.
            NeedLoginDialog.doMethodAfterLogin(context,
                    new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            Intent photoIt = new Intent(context,
                                    UserPhotoActivity.class);
                            if (weiboUserInfor.isBusinessAccount()) {// 企业用户
                                LogUtil.debug("businessid isBusinessAccount true");
                                IntentObjectPool.putStringExtra(photoIt,
                                        "businessid", user.getBusinessId());
                                IntentObjectPool.putBooleanExtra(photoIt,
                                        "isCertified", false);
                            }
                            IntentObjectPool.putStringExtra(
                                    photoIt,
                                    "uid",
                                    NMApplicationContext.getInstance()
                                            .getCurrentUser().getServerId());
                            IntentObjectPool.putBooleanExtra(photoIt,
                                    "isHasAd", isHasAd);
                            context.startActivity(photoIt); // 进入我的相册
                        }
                    });
        } else if (id == R.id.accountManagerLine) {
            Intent it = new Intent(context, AccountManageActivity.class);
            startActivity(it);
        }

        // Handles ids the chain above does not match. It runs after that chain for every tap.
        switch (id) {
        case R.id.historyLayout: // 浏览历史
            gotoUseHistory();
            break;
        case R.id.myCommentLayout: // 我的评论
            gotoMyComments();
            break;
        default:
            break;
        }
    }

    void gotoUseHistory() {
        Intent i = new Intent(getActivity(), ScanRecordActivity.class);
        startActivity(i);
    }

    void gotoMyComments() {

    }

    protected void gotoSearchInformation() {
        Intent i = new Intent(getActivity(), InformationSearchActivity.class);
        startActivity(i);
    }

    /**
     * 判断是否登录，未登录时打开登录界面
     */
    public boolean isLogin() {

        // Returns true, with no side effects, when a user is signed in. Otherwise it starts
        // LoginActivity and then returns false, so callers only need to act on true.
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            return true;
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;

        }
    }

    // 点击头像
    void onClickHeadImage() {
        // A signed-in user gets the camera-or-album chooser, and anyone else goes straight to
        // LoginActivity.
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            showSetHeadImageDialog();
        } else {
            Intent it = new Intent(context, LoginActivity.class);
            startActivity(it);
        }
    }

    // 登录
    private void login() {
        // A user already stored locally goes to UserAccountLoginActivity, otherwise LoginActivity
        // opens with showDefaultUser set to false. The stored-user query runs synchronously on the
        // calling thread, and any exception from it is swallowed and treated as no stored users.
        boolean hasuser = false;
        try {
            UserBSGetAll userBSGetAll = new UserBSGetAll(context);
            ArrayList<User> users = (ArrayList<User>) userBSGetAll.syncExecute();
            if (users != null && users.size() > 0) {
                hasuser = true;
            }
        } catch (Exception e) {
        }
        if (hasuser) {// 老用户登录
            Intent intent = new Intent(context, UserAccountLoginActivity.class);
            startActivity(intent);
        } else {// 新用户登录
            Intent intent = new Intent(context, LoginActivity.class);
            IntentObjectPool.putBooleanExtra(intent, "showDefaultUser", false);
            startActivity(intent);
        }
    }

    // 设置
    void goSetting() {
        // Opens ConfigurationActivity directly, without the login check that the entries below
        // use.
        Intent intent = new Intent();
        intent.setClass(context, ConfigurationActivity.class);
        startActivity(intent);
    }

    // 收藏
    void goFavor() {
        Intent intent = new Intent();
        intent.setClass(context, MyFavorActivity.class);
        // doActionAfterLogin starts the intent only after its login check.
        NeedLoginDialog.doActionAfterLogin(context, intent);
    }

    // 我发布的
    void goMyPublishes() {
        Intent intent = new Intent(context, MyPublishedWeibosActivity.class);
        NeedLoginDialog.doActionAfterLogin(context, intent);
    }

    void goMessages() {
        Intent intent = new Intent(context, SessionHistoryTemporaryActivity.class);
        NeedLoginDialog.doActionAfterLogin(context, intent);
    }

    private void registerNotification() {
        // An existing mediator is reused, so a repeat call registers the same instance.
        if (activityMediator == null) {
            activityMediator = new ActivityMediator();
        }
        // register the mediator.
        Facade.getInstance().registerMediator(activityMediator);
    }

    private String getNotificationObserverName() {
        // The name combines toString and hashCode, so each fragment instance gets its own
        // registration key. unregisterNotification rebuilds the same key to remove it.
        return this.toString() + "_" + this.hashCode();
    }

    private void unregisterNotification() {
        if (activityMediator != null) {
            // Removal is by name and matches the name passed in ActivityMediator's constructor.
            Facade.getInstance().removeMediator(getNotificationObserverName());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops notifications from reaching the views of a
        // destroyed fragment.
        unregisterNotification();
        super.onDestroy();
    }

    /**
     * A name listed here has an effect only through its branch in processNotifications.
     * readMessagesCount is listed but deliberately ignored there.
     */
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.userChange",
                "com.bratania.huashangq.notification.readMessagesCount",
                "com.bratania.huashangq.notification.user_name_update_success",
                "com.bratania.huashangq.notification.user_center_update_ad_success",
                "com.bratania.huashangq.notification.user_image_update_success",
                "com.bratania.huashangq.notification.update_nickname",
                "com.bratania.huashangq.notification.update_user_image",
                "com.bratania.huashangq.notification.user_center_closing",
                "com.bratania.huashangq.notification.user_center_open",
                "com.bratania.huashangq.notification.unreadMessageCount",
                "com.bratania.huashangq.notification.UNREAD_MESSAGE" };
    }

    // 回调处理
    // ================================================================

    @Override
    public void onStop() {
        // MessageGetter runs only while the fragment is started: it starts in onStart and stops
        // here.
        super.onStop();
        MessageGetter.instance().stop(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageGetter.instance().start(getActivity());
    }

    /**
     * Runs on the handler's thread by way of ActivityMediator. Some names are compared
     * case-insensitively and others exactly. param is cast differently per name, so senders must
     * pass a String, Bitmap, AdQueue or Integer as each branch expects.
     */
    protected void processNotifications(String name, Object param) {
        if ("com.bratania.huashangq.notification.userChange".equalsIgnoreCase(name)) { // 用户更改
            // On a user change the new-message badge is hidden and every user widget is rebound.
            // bindData also starts a fresh getUserFullInfo request when someone is signed in.
            countImage.setVisibility(View.INVISIBLE);
            bindData();
        } else if ("com.bratania.huashangq.notification.readMessagesCount"
                .equalsIgnoreCase(name)) { // 未读短信数量更新
            // 不做处理
        } else if (name
                .equals("com.bratania.huashangq.notification.user_name_update_success")) { // 用户名修改成功
            String new_name = (String) param;
            mNameText.setText(new_name);
        } else if (name
                .equals("com.bratania.huashangq.notification.user_image_update_success")) { // 用户头像操作成功
            // A null bitmap is ignored, which covers setPicToView sending null when decoding the
            // local crop failed.
            Bitmap bitmap = (Bitmap) param;
            if (bitmap != null) {
                mHeadView.setImageBitmap(bitmap);
            }
        } else if (name
                .equals("com.bratania.huashangq.notification.user_center_update_ad_success")) { // 更新广告成功

            // An ad queue pushed by notification replaces the current one: playback stops, the new
            // queue is set and play restarts. Setting hasAd keeps onResume from reloading over it.
            hasAd = true;
            mAdView.stopPlaying();
            mAdView.setVisibility(View.VISIBLE);
            mAdView.setAdQueue((AdQueue) param);
            mAdView.setShouldAddAppIfNotExist(true);
            mAdView.play(getActivity());
        } else if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            String new_name = (String) param;
            mNameText.setText(new_name);
        } else if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            imageLoader.displayImage((String) param, mHeadView,
                    headImageDisplayOptions);
        } else if (name.equals("com.bratania.huashangq.notification.user_center_closing")) { // 个人中心关闭
            // Closing and opening the panel pause and resume the ad strip rather than reloading
            // it.
            mAdView.stopPlaying();
        } else if (name.equals("com.bratania.huashangq.notification.user_center_open")) { // 个人中心打开
            mAdView.resumePlay();
        } else if ("com.bratania.huashangq.notification.UNREAD_MESSAGE".equalsIgnoreCase(name)) {
            countImage.setVisibility(View.INVISIBLE);
        } else if ("com.bratania.huashangq.notification.unreadMessageCount"
                .equalsIgnoreCase(name)) {
            // param must be an Integer. A count above zero shows the badge, and zero or below
            // hides it with GONE.
            int unReadMsgCount = (Integer) param;
            if (unReadMsgCount > 0) {
                countImage.setVisibility(View.VISIBLE);
            } else {
                countImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 登出处理
     */
    private void logout() {
        // Shows a progress dialog, then logs out the stored user asynchronously. Success only
        // hides the dialog, while failure also shows a toast.
        String logout =
               getString(ResUtil.getStringId(context,
                        "logging_out_text"));
        showProgressDialog(logout);

        UserBSLogout userBSLogout = new UserBSLogout(context);
        userBSLogout.setUser(user);
        userBSLogout.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
            }
        });
        userBSLogout.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                hideProgressDialog();
                showToastMessage(ResUtil.getString(context, "user_logout_fault"));
            }
        });
        userBSLogout.asyncExecute();
    }

    /**
     * 从服务器取得天气信息
     */
    private void getWeatherDataFromServer() {
        // Runs asynchronously. Failures are logged and reported through the host BaseActivity, and
        // a null result shows an alert without touching the weather views.
        WeatherBSGetAll weatherBSGetAll = new WeatherBSGetAll(context);
        weatherBSGetAll.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("天气加载失败", ex);
                ((BaseActivity) context).showExceptionMessage(ex);
            }
        });
        weatherBSGetAll.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                if (result == null) {
                    ((BaseActivity) context).showAlertDialog(ResUtil.getString(context,
                            "weather_load_error"));
                } else {
                    List<CityWeather> cityWeathers = (List<CityWeather>) result;
                    setWeather(cityWeathers);
                }
            }

        });
        weatherBSGetAll.asyncExecute();
    }

    /**
     * 设置天气信息
     * 
     * @param cityWeathers
     */
    void setWeather(List<CityWeather> cityWeathers) {
        // Only the first city and its first day condition are shown, and a null or empty list
        // leaves the previous text in place. With high 25 and low 18 the temperature reads
        // 25～18°C.
        if (cityWeathers != null && cityWeathers.size() > 0) {
            CityWeather cityWeather = cityWeathers.get(0);
            DayCondition dayCondition = cityWeather.getDayConditions().get(0);

            mTemperatureText.setText(dayCondition.getHigh() + "～"
                    + dayCondition.getLow() + "°C");
            mWeatherInfoText.setText(dayCondition.getCondition());

            imageLoader.displayImage(dayCondition.getIconUrl(), mWeatherImage,
                    normalImageDisplayOptions);
        }
    }

    /**
     * 加载广告
     */
    void loadAd() {
        // Loads the cached ad queue of type 6. Failures are ignored, so the strip stays hidden and
        // hasAd stays false, and the next resume tries again.
        AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);
        adQueueCacheBSLoad.setAdQueueType(6);
        adQueueCacheBSLoad.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {

                // Set before the null check, so an empty cache still counts as loaded and is not
                // requested again on resume.
                hasAd = true;

                AdQueueCache adQueueCache = (AdQueueCache) result;
                if (adQueueCache == null || adQueueCache.getAdQueue() == null) {
                    return;
                }

                mAdView.setVisibility(View.VISIBLE);
                mAdView.setAdQueue(adQueueCache.getAdQueue());
                mAdView.setShouldAddAppIfNotExist(true);
                mAdView.play(getActivity());

            }

        });
        adQueueCacheBSLoad.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
            }
        });
        adQueueCacheBSLoad.asyncExecute();
    }

    /**
     * 等待对话框
     * 
     * @param message
     */
    public void showProgressDialog(String message) {
        // A null message keeps the text from the previous call.
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 设置头像
     */
    private void showSetHeadImageDialog() {
        // Item order matters: index 0 is the camera and index 1 is the album, matching the switch
        // in the click handler.
        final String[] chooseItems =
                { getString(ResUtil.getStringId(context, "phone_camera_text")),
                        getString(ResUtil.getStringId(context, "phone_album_text")) };
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(context);
        imageDialog.setTitle(getString(ResUtil.getStringId(context,
                "change_avatar_text")));
        imageDialog.setItems(chooseItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0: // 相机拍摄
                    cameraMethod();
                    break;
                case 1: // 手机相册
                    // ACTION_PICK on the external images collection returns a URI, which
                    // onActivityResult resolves to a file path under REQUEST_CODE_PHOTO.
                    Intent intent =
                            new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                    break;
                }
            }
        });
        imageDialog.setNegativeButton(getString(ResUtil.getStringId(context,
                "cancel")), null);
        imageDialog.show();
    }

    /**
     * 隐藏等待对话框
     */
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    public void showToastMessage(String message) {
        // Reuses the single centred toast created in initVariable.
        toast.setText(message);
        toast.show();
    }

    // 活动返回
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is processed, and each branch feeds the next. A
        // photo or camera result leads to the crop request, and the crop result leads to the
        // upload.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case REQUEST_CODE_PHOTO:

                // The picked URI is queried for its _data column to get a file path for the crop
                // intent. If the resolver returns no cursor, the URI's own path is used.
                if (data.getData() != null) {
                    Uri uri = Uri.parse(data.getData().toString());
                    ContentResolver cr =  context.getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            imagePath =
                                    cursor.getString(cursor.getColumnIndex("_data"));
                        }
                        cursor.close();
                    } else {
                        imagePath = uri.getPath();
                    }
                    startPhotoZoom(imagePath);
                }
                break;
            case REQUEST_CODE_CAMERA:
                try {
                    // The camera wrote to the path chosen in cameraMethod. Tool processes that
                    // file before cropping, and any failure is logged and ends the chain.
                    Tool.changeImageBitmap(imagePath);
                    startPhotoZoom(imagePath);

                } catch (Exception e) {
                    LogUtil.error("image error", e);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                try {
                    // return-data was requested in startPhotoZoom, so the cropped bitmap arrives
                    // in the data extra. It is written to avatar_crop.jpg in the cache directory,
                    // replacing any earlier crop, and the stream is closed even if compress
                    // throws.
                    Bitmap bm =
                            (Bitmap) data.getExtras().get("data");
                    File imgFile =
                            new File(context.getCacheDir(), "avatar_crop.jpg");
                    // The crop is written as JPEG at quality 90 to a file in the app cache, then
                    // compressed further by Tool before upload.
                    FileOutputStream out = new FileOutputStream(imgFile);
                    try {
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    Tool.compressImage(imgFile);
                    setPicToView(imgFile);
                } catch (Exception e) {
                    LogUtil.error("cut image error", e);
                } catch (Error e) {
                    LogUtil.error("cut image error", e);
                }
                break;
            }
        }
    }

    /**
     * 相机
     */
    private void cameraMethod() {
        Intent imageCaptureIntent =
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created if it is missing. The file name is fourteen timestamp digits
        // plus .jpg, so captures at least one second apart get different names.
        String strImgPath = Config.PATH_TEMP;
        // 创建具有唯一性的文件名称
        String fileName =
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".jpg";
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, fileName);
        // imagePath is kept for onActivityResult, because the camera's result intent is not used
        // to locate the photo.
        imagePath = strImgPath + fileName;
        Uri uri = Uri.fromFile(out);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * 裁剪图片方法实现
     * 
     * @param imagePath
     */
    private void startPhotoZoom(String imagePath) {
        // Asks the system crop activity for a square, 1:1 image of 60 dp each way, converted to
        // pixels and returned inline as a bitmap. The result comes back under
        // REQUEST_CODE_CROP_IMAGE.
        Uri uri = Uri.fromFile(new File(imagePath));

        Intent intent =
                new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", SizeUtil.dip2px(context, 60.0F));
        intent.putExtra("outputY", SizeUtil.dip2px(context, 60.0F));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 上传头像文件
     * 
     * @param file
     */
    private void setPicToView(final File file) {

        // The dialog stays up until one of the handlers below hides it.
        showProgressDialog(getString(ResUtil.getStringId(context,
                "uploading_avatar_text")));

        final long time = System.currentTimeMillis();
        final AvatarImageBSUpLoader uploader =
                new AvatarImageBSUpLoader(context);
        uploader.setFile(file);
        uploader.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                // Only status 100 counts as an accepted upload. Any other status reaching the
                // success handler shows the failure toast.
                switch (uploader.getStatus()) {
                case 100: // 成功上传

                    hideProgressDialog();
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "upload_avatar_success")));

                    // 更新用户头像
                    User currentUser =
                            NMApplicationContext.getInstance().getCurrentUser();
                    String photoURL = (String) result;
                    // With a non-empty URL, all three avatar sizes point at it and the user is
                    // saved synchronously. A failed save is only logged.
                    if (!StringUtil.isNullOrEmpty(photoURL)) {

                        currentUser.setImagesmallUrl(photoURL);
                        currentUser.setImagemiddleUrl(photoURL);
                        currentUser.setImagebigUrl(photoURL);

                        UserBSSave userBSSave = new UserBSSave(context);
                        userBSSave.setUser(currentUser);
                        try {
                            userBSSave.syncExecute();
                        } catch (Exception e) {
                            LogUtil.error(
                                    "Change user head image and save fault", e);
                        }
                    }

                    Bitmap headBitmap = null;
                    try {
                        // The local crop is decoded to the avatar view's current size for
                        // immediate display, then the image loader is asked for the uploaded URL.
                        // The notification carries the decoded bitmap, or null if decoding failed.
                        headBitmap =
                                BitmapUtil.decodeFileFitSize(context,
                                        file.getPath(), mHeadView.getWidth(),
                                        mHeadView.getHeight());
                        mHeadView.setImageBitmap(headBitmap);
                    } catch (Exception e) {
                        LogUtil.error("Decode user head image fault", e);
                    }
                    imageLoader.displayImage(photoURL, mHeadView,
                            headImageDisplayOptions);
                    // 发出通知，修改用户中心头像显示
                    Facade.getInstance().sendNotification(
                            "com.bratania.huashangq.notification.user_image_update_success",
                            headBitmap);
                    break;
                default:
                    hideProgressDialog();
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "uploading_avatar_fail")));
                    break;
                }
            }
        });
        uploader.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Upload head fault", ex);
                hideProgressDialog();
                showToastMessage(getString(ResUtil.getStringId(context,
                        "uploading_avatar_fail")));
            }
        });
        uploader.asyncExecute();
    }

    /**
     * 获取用户完整信息： 用户类型，是否广告用户与是否显示粉丝选项
     */
    void getUserFullInfo() {
        // Without a user, only the relation label and the photo row are reset, and no request is
        // made.
        if (user != null) {
            gettingWeiboUserInfor = true;

            showProgressDialog(ResUtil.getString(context, "getting_user_info_text"));

            WeiboBSGetUserInformation getter = new WeiboBSGetUserInformation(
                    context, user.getServerId());
            getter.setOnSuccessHandler(new OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    // Success and fault both clear the in-progress flag and hide the dialog.
                    gettingWeiboUserInfor = false;
                    hideProgressDialog();
                    weiboUserInfor = (WeiboUserInfor) result;

                    boolean changed = false;

                    if (weiboUserInfor != null) {
                        // A userType of 1 shows the nickname, and any other type shows the
                        // business name from getBusinessInfo.
                        if (weiboUserInfor.getUserType() == 1) {
                            mNameText.setText(weiboUserInfor.getNickName());
                        } else {
                            mNameText.setText(weiboUserInfor.getBusinessInfo().getBusinessName());
                        }
                    }
                    setLoginPlatform();
                    if (user != null && weiboUserInfor != null) {
                        // The in-memory user takes the server's type and the name just displayed.
                        user.setUserType(weiboUserInfor.getUserType());
                        user.setSecondName(mNameText.getText().toString());

                        if (changed) { // 保存用户信息
                            UserBSSave userBSSave = new UserBSSave(context);
                            userBSSave.setUser(user);
                            userBSSave.asyncExecute();
                        }
                    }

                    if (weiboUserInfor != null) {
                        // Three account kinds are told apart. A non-person normal account gets
                        // neither ads nor fans, a person business account gets both, and a person
                        // normal account gets fans only. Any other combination leaves both flags
                        // as they were, and a null result clears both.
                        if (weiboUserInfor.isNormalAccount() && !weiboUserInfor.isPerson()) { // 普通类型企业账号
                            isHasAd = false;
                            isHasFans = false;

                        } else if (weiboUserInfor.isPerson() && weiboUserInfor.isBusinessAccount()) { // 企业应用
                            isHasAd = true;
                            isHasFans = true;
                        } else if (weiboUserInfor.isPerson() && weiboUserInfor.isNormalAccount()) { // 只显示粉丝项
                            isHasAd = false;
                            isHasFans = true;

                        }
                    } else {
                        isHasAd = false;
                        isHasFans = false;
                    }

                    // The relation label and the photo row are refreshed from the flags in every
                    // success case.
                    setRelationText(isHasFans);
                    setPhotoText(isHasAd);
                }

            });
            getter.setOnFaultHandler(new OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception ex) {
                    gettingWeiboUserInfor = false;
                    hideProgressDialog();
                }
            });
            getter.asyncExecute();

        } else {
            setRelationText(false);
            setPhotoText(false);
        }
    }

    /**
     * true selects my_relations and false selects my_relations_2.
     */
    void setRelationText(boolean isNormal) {
        if (!isNormal) {
            mFocus.setText(R.string.my_relations_2);
        } else {
            mFocus.setText(R.string.my_relations);
        }
    }

    /**
     * The photo row and its divider are always hidden or shown together.
     */
    void setPhotoText(boolean isAd) {
        if (!isAd) {
            photoLayout.setVisibility(View.GONE);
            photoDividerLine.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            photoDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's handler and methods while receiving
     * PureMVC notifications.
     */
    public class ActivityMediator extends Mediator {

        public ActivityMediator() {
            // Its name must match getNotificationObserverName so that removeMediator in
            // unregisterNotification finds it.
            super(getNotificationObserverName(), null);
        }

        public void handleNotification(final INotification notification) {
            // Posting moves handling onto the handler's thread, so views are touched there
            // whichever thread sent the notification.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    processNotifications(notification.getName(),
                            notification.getBody());
                }
            });
        }

        public String[] listNotificationInterests() {
            // PureMVC reads this list when the mediator is registered.
            return observeNotifications();
        }
    }

    /**
     * A badge is shown only for login platform codes 3, 4 and 5, each with its own drawable. Any
     * other code, or no signed-in user, hides it.
     */
    private void setLoginPlatform() {
        if(NMApplicationContext.getInstance().hasCurrentUser()){
            String platform = NMApplicationContext.getInstance().getCurrentUser().getLoginPlatform();
            if("3".equals(platform)){
                nickImage.setVisibility(View.VISIBLE);
                nickImage.setImageResource(R.drawable.qq_a);
            }else if("4".equals(platform)){
                nickImage.setVisibility(View.VISIBLE);
                nickImage.setImageResource(R.drawable.sina_a);
            }else if("5".equals(platform)){
                nickImage.setVisibility(View.VISIBLE);
                nickImage.setImageResource(R.drawable.weixin_a);
            }else{
                nickImage.setVisibility(View.GONE);
            }
        }else{
            nickImage.setVisibility(View.GONE);
        }
    }
}
