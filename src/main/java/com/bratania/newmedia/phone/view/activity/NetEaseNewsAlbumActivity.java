/*
 * Shows a swipeable pager of pictures in one of three modes, chosen from intent extras in
 * initData: a picture list passed in directly, an album fetched by id, or a caption gallery
 * fetched by content id with favorite, comment and share controls. Pictures go from the intent or
 * from async service callbacks into pictureList, which the inner pager adapter reads for its page
 * count and image URLs. setImageData fills the title, the position counter and the description for
 * a page. MultiTouchListener sits on the pager and routes touches to the current page's
 * MatrixImageView for drag, pinch and double-tap zoom. It also toggles the toolbars on a single
 * tap, and scrolls the parent layout to reveal an end-of-album hint when the user swipes past the
 * last picture. isFavored and isFaverClick are shared across favorite requests; isFaverClick
 * blocks new favorite actions while one is pending.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.caption.service.biz.GalleryCaptionDetailBS;
import com.bratania.newmedia.core.model.comment.service.biz.CommentBSGetCountForNews;
import com.bratania.newmedia.core.model.favor.service.biz.UserFaverBSCheck;
import com.bratania.newmedia.core.model.favor.service.biz.UserFavorBSAdd;
import com.bratania.newmedia.core.model.favor.service.biz.UserfavorBSRemove;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseNewsAlbumBSGetById;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdMoreAction;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;
import com.bratania.newmedia.phone.view.widget.imagewatcher.MatrixImageView;
import com.mivolia.androidrecording.StorageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 图集查看Activity
 */
public class NetEaseNewsAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 内部数据接口key，用于获取图集对象
     */
    public static final String PARAM_NEWS_ALBUM_IMAGES = "news_album_images";
    /**
     * 图集ID值key
     */
    public static final String PARAM_NEWS_ALBUM_ID = "news_album_id";
    /**
     * 图集当前图片索引值key，用于默认显示指定索引位置上的图片
     */
    public static final String PARAM_NEWS_ALBUM_CURRENT_NO = "news_album_current_no";
    /**
     * Intent key for a boolean flag read in initData. True selects caption mode, which fetches
     * pictures by content id, shows the caption toolbars, loads the comment count and checks
     * favorite state.
     */
    public static final String CAPTION = "CAPTION";
    /**
     * Intent key for the content id that caption mode uses for its picture fetch, comment count,
     * favorite add/check/remove, scan record and share target URL.
     */
    public static final String CAPTION_CONTENTID = "caption_contentId";
    /**
     * Intent key for an optional source name that addScanRecord stores. When it is null or empty,
     * the app name from AnalysisMethod.appUsedModelHashMap is used instead.
     */
    public static final String CAPTION_APP_NAME = "caption_app_name";
    /**
     * Intent key for an optional scan record title. When it is null or empty, addScanRecord uses
     * the first picture's title.
     */
    public static final String CAPTION_CONTENT_NAME = "caption_content_name";
    /**
     * Mode for checkFaver that only records the server state: result 0 sets isFavored false and
     * result 1 sets it true.
     */
    private static final int FAVER_CHECK = 0;
    /**
     * Mode for checkFaver that acts on the server state: result 0 starts collectionFaver and
     * result 1 opens the remove-favorite confirmation.
     */
    private static final int FAVER_CELLT = 1;
    /**
     * Used only when no picture list was passed and caption mode is off; getNewsAblumFromServer
     * sends it as the album id.
     */
    private String albumId;
    private String contentId;
    private RelativeLayout hideLayout;
    private ImageView backBtn;
    private ImageView saveBtn;
    private ImageView shareBtn;
    private ImageView backbtu;
    private ImageView morebtn;
    private ImageView caption_top_back;
    private ImageView caption_top_download;
    private ImageView caption_top_star;
    private ImageView caption_top_share;
    private ImageView caption_top_comm;
    private ImageView sofaView;
    private TextView txtCommentCount;
    private ViewGroup commentCountLayout;
    private TextView titleTextView;
    private TextView idTextView;
    private TextView descTextView;
    private View customToolBar;
    private View caption_nav_layout;
    private View notCaption_toolbar;
    private View caption_toolbar_layout;
    private View news_summary;
    private ViewPager viewPager;
    private List<NetEaseNewsPicture> pictureList;
    private ViewPagerAdapter adapter;
    /**
     * True while the title, summary and toolbars are hidden for full-image viewing. Single taps
     * flip it through showOnlyImageView/quitOnlyImageView or showNav/hideNav.
     */
    private boolean isOnlyImageView;
    /**
     * Set true for both fetched-album and caption modes. It gates page-change text updates and
     * picks the animated toolbar toggle on single tap instead of the instant one.
     */
    private boolean isAlbum = false;//是否显示图集
    private boolean isCaption = false;//是否为图说模式
    /**
     * Local copy of whether contentId is in the user's favorites. favorListener uses it to choose
     * between adding and asking to remove.
     */
    private boolean isFavored = false;
    /**
     * Works as a lock. favorListener sets it false when an action starts, and every service result
     * or dialog choice sets it back to true; while false, star clicks only show a "processing"
     * toast.
     */
    private boolean isFaverClick = true;
    /**
     * Service objects are kept in fields so their success handlers can read getStatus() from the
     * same instance that ran the request.
     */
    private UserFaverBSCheck check;
    private UserfavorBSRemove remove = null;
    private UserFavorBSAdd add = null;
    /**
     * Confirm button of the remove-favorite dialog. It sends a remove request with type "3" for
     * contentId and handles the result asynchronously.
     */
    private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            remove = new UserfavorBSRemove(context, "3", contentId, "");
            // 调用异步执行方法
            remove.asyncExecute();
            // 设置服务调用成功后的处理
            remove.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    // Status -100 shows a failure toast and 100 means removed; any other status
                    // shows nothing but still reaches the unlock below.
                    switch (remove.getStatus()) {
                        case -100:
                            showToastMessage(getString(R.string.remove_favorite_fault_tips));
                            break;
                        case 100:
                            MyToast.makeTextAndShow(context, getString(R.string.remove_favorite_success_tips));
                            isFavored = false;
                            caption_top_star.setImageResource(R.drawable.tool_bar_favor_button_white);
                            // Broadcasts through the PureMVC facade singleton so observers
                            // registered for this notification name can respond to the favorite
                            // change.
                            Facade.getInstance().sendNotification("com.bratania.huashangq.notification.caption_favor");
                            break;
                        default:
                            break;
                    }
                    // Releases the favorite lock whatever the status was, so the star becomes
                    // usable again.
                    isFaverClick = true;
                }
            });

            // On a service fault the favorite state and icon stay as they were; only an error
            // toast is shown and the lock is released.
            remove.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception ex) {
                    showToastMessage(getString(R.string.occur_server_data_error));
                    isFaverClick = true;
                }
            });
        }
    };
    /**
     * Cancel button of the remove-favorite dialog. It only releases the lock, leaving isFavored
     * and the star icon unchanged.
     */
    private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isFaverClick = true;
        }
    };

    /**
     * Order matters: the layout must be set before initComponent looks up views, initEvent
     * attaches listeners to those views, and initData may call setImageData and setBtnClickable,
     * which need them. Reordering would hit null views.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.netease_news_album_layout);
        insertSwipeBackLayout();


        initComponent();
        initEvent();
        initData();
    }

    /**
     * Only this notification name is passed to processNotifications for this activity.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[]{
                "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"
        };
    }

    @Override
    protected void processNotifications(String notificationName, Object body) {
        super.processNotifications(notificationName, body);
        // openMarket is inherited; resetting it to false before showing the popup means one set of
        // the flag shows the popup once.
        if (notificationName.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")) {
            if (openMarket) {
                openMarket = false;
                showMarkPopWd("open_write_comment");
            }
        }
    }

    /**
     * Held in a field so the last-page hint's click handler can reset its mode after closing the
     * hint.
     */
    MultiTouchListener multiTouchListener;
    /**
     * Looks up every view used later. caption_top_back and backBtn both resolve R.id.btnBack, so
     * they refer to the same view and share its click listener.
     */
    public void initComponent() {
        hideLayout = (RelativeLayout) findViewById(R.id.hideLayout);
        // The horizontal layout that MultiTouchListener scrolls with scrollTo to slide the
        // last-page hint view into sight.
        parent = (LinearLayout)findViewById(R.id.albumParent);
        lastImageHintView = (TextView)findViewById(R.id.lastPage);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        titleTextView = (TextView) findViewById(R.id.net_ease_news_album_viewpager_item_title);
        idTextView = (TextView) findViewById(R.id.net_ease_news_album_viewpager_item_id);
        descTextView = (TextView) findViewById(R.id.net_ease_news_album_viewpager_item_desc);
        customToolBar = findViewById(R.id.customToolBar);
        notCaption_toolbar = findViewById(R.id.notCaption_toolbar);
        backBtn = (ImageView) findViewById(R.id.btnBack);
        saveBtn = (ImageView) findViewById(R.id.btnSave);
        shareBtn = (ImageView) findViewById(R.id.btnShare);
        news_summary = findViewById(R.id.news_summary);
        caption_nav_layout = findViewById(R.id.caption_nav_layout);
        caption_toolbar_layout = findViewById(R.id.caption_toolbar_layout);
        backbtu = (ImageView) findViewById(R.id.backbtu);
        morebtn = (ImageView) findViewById(R.id.morebtn);
        caption_top_back = (ImageView) findViewById(R.id.btnBack);
        caption_top_download = (ImageView) findViewById(R.id.downloadBtn);
        caption_top_star = (ImageView) findViewById(R.id.favor);
        caption_top_share = (ImageView) findViewById(R.id.share);
        caption_top_comm = (ImageView) findViewById(R.id.writeComment);
        txtCommentCount = (TextView) findViewById(R.id.txtCommentCount);
        commentCountLayout = (ViewGroup) findViewById(R.id.commentCountArea);
        sofaView = (ImageView) findViewById(R.id.sofa);
        hideToolBar(false);
    }

    /**
     * Wires pager touches and paging, plus the button listeners of both toolbar sets. The save and
     * share actions in the two toolbars call the same saveImg and shareImg.
     */
    private void initEvent() {
        multiTouchListener = new MultiTouchListener();
        // The pager's touch listener sees each touch before the pager does; when it returns true
        // the event is consumed and the pager does not page.
        viewPager.setOnTouchListener(multiTouchListener);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.debug("viewPager onPageSelected i==" + i);
                // Text is refreshed only in album modes, because the plain-list mode hides the
                // layout that holds it.
                if (isAlbum) {
                    setImageData(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving requires external storage; without it only a toast is shown and saveImg
                // is not called.
                if (!StorageUtils.checkExternalStorageAvailable()) {
                    showToastMessage(getString(R.string.no_sd_no_save));
                } else {
                    saveImg();
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareImg();
            }
        });
        backbtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caption toolbar's download button repeats the same storage check and save path as
        // saveBtn.
        caption_top_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StorageUtils.checkExternalStorageAvailable()) {
                    showToastMessage(getString(R.string.no_sd_no_save));
                } else {
                    saveImg();
                }
            }
        });
        caption_top_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favorListener();
            }
        });
        caption_top_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareImg();
            }
        });
        // Write-comment, the sofa icon and the comment-count area all go to this activity's
        // onClick, which dispatches on view id.
        caption_top_comm.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);
        sofaView.setOnClickListener(this);

        // Tapping the end-of-album hint scrolls the parent back to the origin and sets mode to
        // NONE, so the next ACTION_DOWN starts a DRAG rather than a DESCROLL.
        lastImageHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.scrollTo(0,0);
                if(multiTouchListener!=null){
                    multiTouchListener.mode = multiTouchListener.NONE;
                }
            }
        });
    }

    /**
     * Opens the comment list for contentId with the caption flag set, using IntentObjectPool for
     * the extras.
     */
    private void gotoCommentList() {
        Intent toCommentActivity = new Intent(context, NetEaseCommentListActivity.class);
        IntentObjectPool.putStringExtra(toCommentActivity, "param_news_id", contentId);
        IntentObjectPool.putBooleanExtra(toCommentActivity, "iscaption", true);
        startActivity(toCommentActivity);
    }

    /**
     * Runs only after NeedLoginDialog reports a logged-in user. It blurs the root view for a
     * backdrop mask, then opens the comment editor with request code 0.
     */
    private void gotoWriteComment() {
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

            @Override
            public void onSuccess() {
                BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {

                    @Override
                    public void onBlured(final Bitmap bitmap) {
                        // The mask update is posted through the activity's handler rather than
                        // applied inside the blur callback; onResume hides the mask again when the
                        // user comes back.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                lockMainViewMask.setVisibility(View.VISIBLE);
                                lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        });
                    }
                });
                Intent intent = new Intent();
                intent.setClass(NetEaseNewsAlbumActivity.this, NetEaseWriteCommentActivity.class);
                IntentObjectPool.putStringExtra(intent, "params_news_id", contentId);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Acts on the page at the pager's current index. If its view is not in the adapter map nothing
     * happens; a visible progress bar means still loading; a hidden progress bar with a visible
     * error text means the load failed. Otherwise the URL at the same index of pictureList is
     * saved.
     */
    private void saveImg() {
        int i = viewPager.getCurrentItem();
        MatrixImageView imageView = adapter.getImageView(i);
        if (imageView != null) {
            if (imageView.getPbVisibility() == View.VISIBLE) {
                showToastMessage(getString(R.string.image_loading));

            } else if (imageView.getPbVisibility() == View.GONE && imageView.getErrorTvVisibility() == View.VISIBLE) {
                showToastMessage(getString(R.string.add_image_error_no_do));
            } else {
                String imgUrl = pictureList.get(i).getUrl();
                saveImage(imgUrl);
            }
        }
    }

    /**
     * Uses the same loading and error checks as saveImg. When the image is ready, it opens the
     * share window with the current picture's title and URL.
     */
    private void shareImg() {
        int i = viewPager.getCurrentItem();
        MatrixImageView imageView = adapter.getImageView(i);
        if (imageView != null) {
            if (imageView.getPbVisibility() == View.VISIBLE) {
                showToastMessage(getString(R.string.image_loading));

            } else if (imageView.getPbVisibility() == View.GONE && imageView.getErrorTvVisibility() == View.VISIBLE) {
                showToastMessage(getString(R.string.add_image_error_no_do));
            } else {
                NetEaseNewsPicture picture = pictureList.get(i);
                shareImage(picture.getTitle(), picture.getUrl());
            }
        }
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // Picks the mode. With no list and no caption flag it fetches an album by albumId. With
        // the caption flag it fetches by contentId and starts at page 0. Otherwise it shows the
        // passed list starting at the passed index, with the text layout hidden; for example, a
        // list of 5 with current_no 3 opens on the fourth picture.
        isOnlyImageView = false;
        albumId = IntentObjectPool.getStringExtra(getIntent(), PARAM_NEWS_ALBUM_ID);
        pictureList = (ArrayList<NetEaseNewsPicture>) IntentObjectPool.getObjectExtra(getIntent(), PARAM_NEWS_ALBUM_IMAGES, null);
        isCaption = IntentObjectPool.getBooleanExtra(getIntent(), CAPTION, false);
        LogUtil.debug("isCaption: " + isCaption);
        contentId = IntentObjectPool.getStringExtra(getIntent(), CAPTION_CONTENTID);
        int currentNo = IntentObjectPool.getIntExtra(getIntent(), PARAM_NEWS_ALBUM_CURRENT_NO, 0);
        // In fetched-album mode the adapter is attached to an empty list, so the pager has zero
        // pages until the success handler appends pictures.
        if (pictureList == null && !isCaption) {
            pictureList = new ArrayList<NetEaseNewsPicture>();
            isAlbum = true;
            adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
            // When offline, the action buttons are disabled and a network toast is shown; no
            // request is made.
            if (Tool.isOnline(context)) {
                getNewsAblumFromServer();
            } else {
                setBtnClickable(false);
                showToastMessage(getString(R.string.occur_network_error));
            }
        } else {
            // Caption mode fetches pictures and the comment count in parallel, swaps the plain
            // toolbar for the caption bars, and checks favorite state.
            if (isCaption) {
                pictureList = new ArrayList<NetEaseNewsPicture>();
                getNewsCaptionFromServer();
                loadCommentCount();
                isAlbum = true;
                // Caption mode ignores any passed index and always opens on the first picture.
                currentNo = 0;
                notCaption_toolbar.setVisibility(View.GONE);
                caption_nav_layout.setVisibility(View.VISIBLE);
                caption_toolbar_layout.setVisibility(View.VISIBLE);
                faverCheck();

                // toolBar is inherited; its own back button is hidden because the caption layout
                // provides its own.
                toolBar.hideBackButton();
                morebtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The more-actions popup is built with 2 and gets contentId plus the title
                        // currently shown, read from the text view at click time.
                        PopWdMoreAction popWdMoreAction = new PopWdMoreAction(context, 2);
                        popWdMoreAction.setReportParams(contentId, titleTextView.getText().toString());
                        popWdMoreAction.showPopWdByLocation();
                    }
                });
            } else {
                //非图集
                isAlbum = false;
                hideLayout.setVisibility(View.GONE);
            }
            // Shared by the caption and plain-list branches. setCurrentItem uses currentNo, which
            // caption mode has already forced to 0.
            adapter = new ViewPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentNo);
            setBtnClickable(true);
        }
    }

    void setNavigationBar() {

    }

    /**
     * Runs only with a logged-in user. It resets the star to the unfavored icon and isFavored to
     * false, then starts an async check in FAVER_CHECK mode whose success handler sets isFavored
     * and redraws the icon when the server answers.
     */
    private void faverCheck() {
        if (NMApplicationContext.getInstance().hasCurrentUser()) {
            caption_top_star.setImageResource(R.drawable.tool_bar_favor_button_white);
            isFavored = false;
            checkFaver(FAVER_CHECK);
            if (isFavored) {
                caption_top_star.setImageResource(R.drawable.tool_bar_favor_button_news_like);
            }
        }
    }

    /**
     * Shows the loading dialog and hides it in both handlers. A status of 100 with a non-empty
     * list appends the pictures, refreshes the pager, fills page 0's text and enables the buttons.
     * An empty list, a null result or another status disables the buttons; another status toasts
     * the server's message.
     */
    private void getNewsAblumFromServer() {
        showLoadingNewDataProgresssDialog();
        NetEaseNewsAlbumBSGetById getNewsAlbum = new NetEaseNewsAlbumBSGetById(context);
        getNewsAlbum.setAlbumId(albumId);
        getNewsAlbum.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                hideProgressDialog();
                if (o != null) {
                    NetEaseNewsAlbumBSGetById.ServiceResult result = (NetEaseNewsAlbumBSGetById.ServiceResult) o;
                    if (result.getStatus() == 100) {
                        List<NetEaseNewsPicture> resultList = result.getPictureList();
                        if (!resultList.isEmpty()) {
                            // Appends to the same list the adapter reads in getCount, so
                            // notifyDataSetChanged picks up the new pages.
                            pictureList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            setImageData(0);
                            setBtnClickable(true);
                        } else {
                            setBtnClickable(false);
                            showToastMessage(getString(R.string.adding_data_error));
                        }
                    } else {
                        setBtnClickable(false);
                        showToastMessage(result.getStatusMessage());
                    }
                } else {
                    setBtnClickable(false);
                    showToastMessage(getString(R.string.adding_data_error));
                }
            }
        });
        getNewsAlbum.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                setBtnClickable(false);
                showToastMessage(getString(R.string.adding_data_error));
                LogUtil.error("getNewsAblumFromServer error=", e);
            }
        });
        getNewsAlbum.asyncExecute();
    }

    /**
     * Caption fetch by contentId. A non-empty image list is appended, shown from page 0 and
     * followed by a scan record. An empty list disables the buttons. A null result only hides the
     * dialog, and a fault hides it and shows a toast.
     */
    private void getNewsCaptionFromServer() {
        showLoadingNewDataProgresssDialog();
        GalleryCaptionDetailBS getCaptionAlbum = new GalleryCaptionDetailBS(context, contentId);
        getCaptionAlbum.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object o) {
                hideProgressDialog();
                if (o != null) {
                    Caption returnObject = (Caption) o;
                    ArrayList<NetEaseNewsPicture> resultList = returnObject.getImages();
                    if (!resultList.isEmpty()) {
                        pictureList.addAll(resultList);
                        adapter.notifyDataSetChanged();
                        setImageData(0);
                        setBtnClickable(true);
                        // Written only after a non-empty list has been appended, which guarantees
                        // pictureList.get(0) exists for the title fallback in addScanRecord.
                        addScanRecord();
                    } else {
                        setBtnClickable(false);
                        showToastMessage(getString(R.string.adding_data_error));
                    }
                }
            }
        });
        getCaptionAlbum.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showToastMessage(getString(R.string.adding_data_error));
                LogUtil.error("getNewsAblumFromServer error=", e);
            }
        });
        getCaptionAlbum.asyncExecute();
    }


    /**
     * Builds a browsing record of type 7 for contentId with the current time. The title comes from
     * the intent or falls back to the first picture's title. The source comes from the intent or
     * falls back to the first value iterated from the app-use map.
     */
    private void addScanRecord() {
        ScanRecord scanRecord = new ScanRecord();
        scanRecord.setRefId(contentId);
        String captionName = IntentObjectPool.getStringExtra(getIntent(), CAPTION_CONTENT_NAME);
        if (StringUtil.isNullOrEmpty(captionName)) {
            captionName = pictureList.get(0).getTitle();
        }
        scanRecord.setTitle(captionName);
        scanRecord.setType(7);
        scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));
        String appName = IntentObjectPool.getStringExtra(getIntent(), CAPTION_APP_NAME);
        if (!StringUtil.isNullOrEmpty(appName)) {
            scanRecord.setSource(appName);
        } else {
            // HashMap iteration order is unspecified, so with several entries the chosen source
            // depends on which value the iterator yields first; with an empty map no source is
            // set.
            Collection<AppUseModel> appUseModels = AnalysisMethod.appUsedModelHashMap.values();
            int size = appUseModels.size();
            LogUtil.debug("appUseModels.size====" + size);
            if (size > 0) {
                Iterator<AppUseModel> it = appUseModels.iterator();
                AppUseModel model = it.next();
                if (model != null) {
                    scanRecord.setSource(model.getAppName());
                }
            }

        }
        // Inserts the record asynchronously; both outcomes are only logged.
        ScanRecordDBAdd scanRecordDBAdd = new ScanRecordDBAdd(scanRecord);
        scanRecordDBAdd.asyncExecute();
        scanRecordDBAdd.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                LogUtil.debug("add scanrecord success======");
            }
        });
        scanRecordDBAdd.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("add scanrecord error", e);
            }
        });
    }

    /**
     * 更新下方新闻标题栏
     *
     * @param position 当前选中图片的位置
     */
    private void setImageData(int position) {
        // Called for page 0 after a fetch and on every page change in album modes. For example,
        // position 2 in a list of 5 shows "3", the divider string, then "5". The scrolling
        // movement method lets a long description scroll inside its text view.
        NetEaseNewsPicture picture = pictureList.get(position);
        titleTextView.setText(picture.getTitle());
        idTextView.setText((position + 1) + getString(R.string.divider) + pictureList.size());
        descTextView.setText(picture.getDesc());
        descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 设置功能按钮是否可用状态
     *
     * @param isClickable 是否可用
     */
    private void setBtnClickable(boolean isClickable) {
        // Covers both toolbar sets, including the star and write-comment buttons; the
        // comment-count area and the sofa icon are not included.
        saveBtn.setClickable(isClickable);
        shareBtn.setClickable(isClickable);
        caption_top_download.setClickable(isClickable);
        caption_top_star.setClickable(isClickable);
        caption_top_share.setClickable(isClickable);
        caption_top_comm.setClickable(isClickable);
    }

    /**
     * A null URL does nothing. The file name is the URL's hashCode plus ".jpg" (for example
     * "-1234567.jpg" when the hash is negative), so the same URL always maps to the same file. The
     * cached disk copy is used when available; otherwise the image is downloaded if online.
     */
    private void saveImage(String imgUrl) {
        if (imgUrl != null) {
            try {
                File file = new File(Config.PATH_USER_SAVE_IMAGE);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The empty target file is created before the copy; FileUtils.copyFile then writes
                // the cached bytes over it.
                File pictureFile = new File(Config.PATH_USER_SAVE_IMAGE + "/" + imgUrl.hashCode() + ".jpg");
                if (!pictureFile.exists()) {
                    pictureFile.createNewFile();
                }
                File temp = ImageLoaderFactory.getDiscCacheImageFile(imgUrl);
                if (temp != null && temp.exists()) {
                    FileUtils.copyFile(temp, pictureFile);
                    // Hands the saved path to UIHelper.reqSysScanPhotos before the success toast.
                    UIHelper.reqSysScanPhotos(pictureFile.getAbsolutePath(), context);
                    showToastMessage(getString(R.string.save_image_tips));
                } else {
                    LogUtil.debug("getdata from Server");
                    if (Tool.isOnline(context)) {
                        // The image loader fetches the picture and calls back on the main thread.
                        ImageLoaderFactory.getImageLoader().loadImage(imgUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                saveImageOnLine(imageUri, loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                showToastMessage(getString(R.string.save_fault));
                            }
                        });
                    } else {
                        showToastMessage(getString(R.string.occur_network_error));
                    }
                }
            } catch (Exception e) {
                // Any exception from creating directories or files, or from copying, is reported
                // through showExceptionMessage instead of propagating out of the click handler.
                showExceptionMessage(e);
            }
        }
    }

    /**
     * Encodes the loaded bitmap as JPEG at quality 80 into the hash-named file. With a null bitmap
     * the file is still created and opened but nothing is written and no toast is shown.
     */
    private void saveImageOnLine(String imgUrl, Bitmap mBitmap) {
        FileOutputStream fOut = null;
        File file = new File(Config.PATH_USER_SAVE_IMAGE);
        try {

            File pictureFile = new File(Config.PATH_USER_SAVE_IMAGE + "/" + imgUrl.hashCode() + ".jpg");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            fOut = new FileOutputStream(pictureFile);
            if (mBitmap != null) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                showToastMessage(getString(R.string.save_image_tips));
                UIHelper.reqSysScanPhotos(pictureFile.getAbsolutePath(), context);
            }
        } catch (IOException e) {
            LogUtil.error("Save newsImage failed ", e);
            showToastMessage(getString(R.string.save_fault));
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 收藏按钮事件监听
     */
    private void favorListener() {
        // Proceeds only while the lock is free. The lock is taken inside the login callback, so if
        // login never succeeds the lock stays free. isFavored then decides between the remove
        // confirmation dialog and a new add request.
        if (isFaverClick) {
            NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

                @Override
                public void onSuccess() {
                    isFaverClick = false;
                    if (isFavored) {
                        showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);
                    } else {
                        collectionFaver();
                    }
                }
            });
        } else {
            showToastMessage(getString(R.string.processing_tips));
        }
    }

    /**
     * Sends an add request for contentId with type "3" while a tip message is shown. Status 100
     * marks the item favored, switches the star icon and broadcasts the change; any other status
     * or a fault shows a failure toast. Both paths hide the tip and release the lock.
     */
    private void collectionFaver() {
        showTipMessage(getString(R.string.being_favorites_tips), 1);
        add = new UserFavorBSAdd(context, contentId, "", "3");
        add.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                switch (add.getStatus()) {
                    case 100:
                        showToastMessage(getString(R.string.favorites_success_tips));
                        isFavored = true;
                        caption_top_star.setImageResource(isFavored ? R.drawable.tool_bar_favor_button_news_like
                                : R.drawable.tool_bar_favor_button_white);
                        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.caption_favor");
                        break;
                    default:
                        showToastMessage(getString(R.string.favorites_fault_tips));
                        break;
                }
                hideTipMessage();
                isFaverClick = true;
            }
        });
        add.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                showToastMessage(getString(R.string.favorites_fault_tips));
                hideTipMessage();
                isFaverClick = true;
            }
        });
        add.asyncExecute();
    }

    /**
     * A status of -100 only releases the lock and leaves the icon as it is. Otherwise the result
     * text is read as an integer; empty text gives -1, which matches neither case and leaves
     * isFavored unchanged.
     */
    private void checkFaver(final int mode) {
        check = new UserFaverBSCheck(context, "3", contentId, "");
        check.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                if (check.getStatus() == -100) {
                    isFaverClick = true;
                } else {
                    int resultValue = -1;
                    if (!StringUtil.isNullOrEmpty(result.toString())) {
                        resultValue = Integer.valueOf(result.toString());
                    }
                    switch (resultValue) {
                        case 0:
                            if (mode == FAVER_CELLT) {
                                collectionFaver();
                            } else {
                                isFavored = false;
                            }
                            break;
                        case 1:
                            if (mode == FAVER_CHECK) {
                                isFavored = true;
                            } else {
                                showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);
                            }
                            break;
                    }
                    // Redraws the star from isFavored after any result other than -100, so the
                    // icon follows whatever the switch decided.
                    caption_top_star.setImageResource(isFavored ? R.drawable.tool_bar_favor_button_news_like
                            : R.drawable.tool_bar_favor_button_white);
                }
            }
        });
        check.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("check favor error", ex);
                showExceptionMessage(ex);
                isFaverClick = true;
            }
        });
        check.asyncExecute();
    }

    /**
     * The share window asks this getter to fill the item for the chosen platform, and it always
     * returns true. An image bitmap is attached only if the URL is already in the inherited image
     * loader's memory cache.
     */
    private void shareImage(final String imgTitle, final String imgUrl) {
        SharePopWindow popWdNew = new SharePopWindow(this);
        popWdNew.show(new ShareManager.ShareContentGetter() {

            @Override
            public boolean getContent(SHARE_PLATFORM shareType, ShareItem item) {
                if (isCaption) {
                    // Caption mode reads the picture at the pager's current index, not the passed
                    // parameters, and builds the target URL from contentId and the platform.
                    NetEaseNewsPicture newsPicture = pictureList.get(viewPager.getCurrentItem());
                    String imgUrl = newsPicture.getUrl();
                    Bitmap bitmap = imageLoader.getMemoryCache().get(imgUrl);
                    if (bitmap != null) {
                        item.image = bitmap;
                    }
                    item.type = "1";
                    item.refid = contentId;
                    item.imageUrl = imgUrl;
                    item.targetUrl = ShareManager.getCaptionUrl(context, contentId, shareType);
                    // Tencent and Sina get a summary formatted with the picture title. Email and
                    // SMS embed the title and target URL in the body. Other platforms use the
                    // description, falling back to a fixed string when it is null or empty.
                    if (shareType == SHARE_PLATFORM.TENCENT || shareType == SHARE_PLATFORM.SINA) {
                        item.summary = getString(R.string.share_gallery_sina, newsPicture.getTitle());
                        item.title = newsPicture.getTitle();
                    } else if (shareType == SHARE_PLATFORM.EMAIL) {
                        item.title = getString(R.string.share_picture_qzone);
                        item.summary = getString(R.string.share_gallery_news_email_content, newsPicture.getTitle(), item.targetUrl);
                    } else if (shareType == SHARE_PLATFORM.SMS) {
                        item.summary = getString(R.string.share_gallery_news_sms, newsPicture.getTitle(), item.targetUrl);
                    } else {
                        item.title = newsPicture.getTitle();
                        if (newsPicture.getDesc() != null && !newsPicture.getDesc().equals("")) {
                            item.summary = newsPicture.getDesc();
                        } else {
                            item.summary = getString(R.string.share_picture_qzone);
                        }
                    }
                } else {
                    // Plain-list mode points every platform at a fixed resource URL. QQ then has
                    // its title, summary and target URL cleared, leaving only the image URL and
                    // cached bitmap.
                    item.targetUrl = getString(R.string.hsq_turn_url);

                    if (shareType == SHARE_PLATFORM.TENCENT || shareType == SHARE_PLATFORM.SINA) {
                        item.summary = getString(R.string.share_picture_sina);
                    } else if (shareType == SHARE_PLATFORM.QZONE) {
                        item.title = getString(R.string.share_picture_qzone);
                        item.summary = " ";
                    } else if (shareType == SHARE_PLATFORM.EMAIL) {
                        item.summary = getString(R.string.share_picture_email_content);
                        item.title = getString(R.string.share_picture_qzone);

                    } else if (shareType == SHARE_PLATFORM.SMS) {
                        item.title = getString(R.string.share_picture_qzone);
                        item.summary = getString(R.string.share_picture_email_content);

                    } else if (shareType == SHARE_PLATFORM.QQ) {
                        item.title = "";
                        item.summary = "";
                        item.targetUrl = "";
                    }
                    item.imageUrl = imgUrl;
                    Bitmap bitmap = imageLoader.getMemoryCache().get(imgUrl);
                    if (bitmap != null) {
                        item.image = bitmap;
                    }
                }
                // In both modes, Tencent and Sina items get the platform suffix from ShareManager.
                if (shareType == SHARE_PLATFORM.TENCENT || shareType == SHARE_PLATFORM.SINA) {
                    item.suffix = ShareManager.getSuffix(context, shareType);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The write-comment button and the sofa icon share the login-gated editor path; the count
        // area opens the comment list.
        switch (view.getId()) {
            case R.id.writeComment:
            case R.id.sofa:
                gotoWriteComment();
                break;
            case R.id.commentCountArea:
                gotoCommentList();
                break;
        }
    }

    /**
     * A count above zero shows the count area with the number and hides the sofa icon; zero shows
     * only the sofa icon. The result is cast straight to Integer, and a fault is only logged.
     */
    private void loadCommentCount() {
        CommentBSGetCountForNews ser = new CommentBSGetCountForNews(context, contentId, isCaption);
        ser.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                int total = (Integer) result;
                if (total > 0) {
                    // 存在评论时的显示处理
                    commentCountLayout.setVisibility(View.VISIBLE);
                    sofaView.setVisibility(View.GONE);
                    txtCommentCount.setText(String.valueOf(total));
                } else {
                    // 不存在评论时的显示处理
                    commentCountLayout.setVisibility(View.GONE);
                    sofaView.setVisibility(View.VISIBLE);
                }
            }
        });
        ser.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("load comment count fault", ex);
            }
        });
        ser.asyncExecute();
    }

    /**
     * Undoes the blurred overlay from gotoWriteComment when the activity returns to the
     * foreground, and releases the blur bitmap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lockMainViewMask.setVisibility(View.GONE);
        lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        BitmapUtil.releaseViewBlurBitmap();
    }


    /**
     * Creates one MatrixImageView per page and keeps them in a position-keyed map so saveImg,
     * shareImg and the touch listener can reach the current page's view. Entries leave the map in
     * destroyItem, so getImageView returns null for pages the pager has released.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private HashMap<Integer, MatrixImageView> map = new HashMap<Integer, MatrixImageView>();

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView imageView;
            // A view still in the map is reused rather than rebuilt, which keeps its loaded image
            // and zoom state.
            if (map.containsKey(position)) {
                imageView = map.get(position);
            } else {
                imageView = new MatrixImageView(context);
                String imgUrl = pictureList.get(position).getUrl();
                imageView.setImageUrl(imgUrl);
                map.put(position, imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The map entry is dropped with the view, so a revisited page gets a new view that
            // loads its URL again.
            map.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so pages
            // built before a fetch appended pictures are recreated.
            return PagerAdapter.POSITION_NONE;
        }

        public MatrixImageView getImageView(int position) {
            return map.get(position);
        }
    }

    /**
     * Hint width, measured on the first touch; scrollBound is half of it. For example, a width of
     * 200 gives a bound of 100, so a release after pulling more than 100 px snaps the hint fully
     * open.
     */
    int lastImageHintWidth;
    TextView lastImageHintView;
    LinearLayout parent;
    int scrollBound;

    /**
     * 处理图片的拖动、缩放，以及最后一张图片继续滑动时显示末页提示
     */
    public class MultiTouchListener implements View.OnTouchListener{
        /**
         * Touch states: NONE idle, DRAG one finger down, ZOOM two fingers, OVER_SCROLL pulling
         * past the last page, OVER_SCROLLED hint fully shown, DESCROLL pulling the open hint back.
         * NONE is public because the hint's click handler resets to it.
         */
        public final int NONE = 0;
        private final int DRAG = 1;
        private final int ZOOM = 2;
        private final int OVER_SCROLL = 3;
        private final int OVER_SCROLLED = 4;
        private final int DESCROLL = 5;
        private int mode = NONE;
        private float mStartX = 0;
        private float mStartRawX = 0;
        /**
         * Double-tap zoom level, toggled between 1.0 and 1.5 only.
         */
        float Scale = 1.0f;
        /**
         * Reassigned on every touch to the current page's view; the double-tap listener reads it
         * through this field.
         */
        MatrixImageView v;
        /**
         * On a single tap, a failed image is reloaded if online. Album modes toggle the text and
         * bars with a slide animation sized to hideLayout's height, and the plain-list mode
         * toggles the bars instantly. The return value is true when the tap was handled.
         */
        private GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int currentPos = viewPager.getCurrentItem();
                boolean shouldReturn = false;
                MatrixImageView imgView = adapter.getImageView(currentPos);
                if (imgView !=null && imgView.isImgDownFail()) {
                    if (Tool.isOnline(context)) {
                        imgView.setImageUrl(pictureList.get(currentPos).getUrl());
                    } else {
                        showToastMessage(getString(R.string.occur_network_error));
                    }
                    shouldReturn = true;
                } else {
                    if (isAlbum) {
                        if (isOnlyImageView) {
                            quitOnlyImageView(hideLayout.getMeasuredHeight());
                        } else {
                            showOnlyImageView(hideLayout.getMeasuredHeight());
                        }
                        shouldReturn = true;
                    } else {
                        if (isOnlyImageView) {
                            isOnlyImageView = false;
                            showNav();
                        } else {
                            isOnlyImageView = true;
                            hideNav();
                        }
                    }
                }
                return shouldReturn;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press saves the current picture only in caption mode; it skips the
                // storage check that the save buttons perform.
                super.onLongPress(e);
                int currentPos = viewPager.getCurrentItem();
                String imgUrl = pictureList.get(currentPos).getUrl();
                if(isCaption){
                    saveImage(imgUrl);
                }
            }

            // Slides the title and summary down by offset over 300 ms. They are made invisible and
            // the bars hidden only when the animation ends; the guard stops a second start while
            // already hidden.
            private void showOnlyImageView(int offset) {
                if (!isOnlyImageView) {
                    isOnlyImageView = true;

                    // 移动动画
                    TranslateAnimation trans = new TranslateAnimation(0, 0, 0, offset);
                    trans.setDuration(300);
                    trans.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // 动画结束后将视图设为INVISIBLE
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            titleTextView.setVisibility(View.INVISIBLE);
                            news_summary.setVisibility(View.INVISIBLE);
                            hideNav();
                        }
                    });

                    // 设置动画
                    titleTextView.startAnimation(trans);
                    news_summary.startAnimation(trans);
                }
            }

            // Reverses showOnlyImageView by sliding from offset back to 0. The views and bars are
            // made visible at the animation start so they are seen moving in.
            public void quitOnlyImageView(int offset) {
                if (isOnlyImageView) {
                    isOnlyImageView = false;

                    // 移动动画
                    TranslateAnimation trans = new TranslateAnimation(0, 0, offset, 0);
                    trans.setDuration(300);
                    trans.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // 动画开始时将视图设为VISIABLE
                            titleTextView.setVisibility(View.VISIBLE);
                            news_summary.setVisibility(View.VISIBLE);
                            showNav();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                    });

                    // 设置动画
                    titleTextView.startAnimation(trans);
                    news_summary.startAnimation(trans);
                }
            }

            // In caption mode, shows both caption bars and keeps the plain toolbar invisible;
            // otherwise shows only the plain toolbar.
            private void showNav() {
                if (isCaption) {
                    caption_nav_layout.setVisibility(View.VISIBLE);
                    caption_toolbar_layout.setVisibility(View.VISIBLE);
                    notCaption_toolbar.setVisibility(View.INVISIBLE);
                } else {
                    notCaption_toolbar.setVisibility(View.VISIBLE);
                }
            }

            // Hides the caption bars with GONE in caption mode and makes the plain toolbar
            // INVISIBLE in both modes.
            private void hideNav() {
                if(isCaption){
                    caption_nav_layout.setVisibility(View.GONE);
                    caption_toolbar_layout.setVisibility(View.GONE);
                }
                notCaption_toolbar.setVisibility(View.INVISIBLE);
                hideLayout.clearAnimation();
            }
        });


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The result stays false when the page has no view or no drawable yet, so the pager
            // handles the event as usual.
            boolean shouldReturn = false;
            int currentPos = viewPager.getCurrentItem();
            v = adapter.getImageView(currentPos);
            // Measured here rather than at setup because the width is 0 before layout; it is
            // retried on each touch until nonzero.
            if(lastImageHintWidth==0){
                lastImageHintWidth = lastImageHintView.getMeasuredWidth();
                scrollBound = lastImageHintWidth/2;
                LogUtil.debug(" lastImageHintWidth  = "+lastImageHintWidth);
            }
            if (v!=null && v.getDrawable() != null) {
                // The double-tap listener is attached again on each qualifying touch and acts on
                // the current page through field v.
                detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        LogUtil.debug("------------onSingleTapConfirmed");
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // For example, the first double tap moves Scale from 1.0 to 1.5 and zooms
                        // in; the next returns it to 1.0 and zooms out. Exact float comparison
                        // works because 0.5 steps are exactly representable.
                        if (Scale == 1.0f) {
                            Scale += 0.5f;
                            v.zoom_Big(true);
                            v.setView();
                        } else if (Scale == 1.5f) {
                            Scale -= 0.5f;
                            v.zoom_Big(false);
                            v.setView();
                        }
                        LogUtil.debug("------------onDoubleTap");
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        LogUtil.debug("------------onDoubleTapEvent");
                        return false;
                    }
                });
                // The detector sees every event before the mode switch, so taps, long presses and
                // double taps are detected whatever the drag state.
                detector.onTouchEvent(event);
                // Images that failed to download skip drag and zoom handling; the tap above can
                // retry them.
                if(!v.isImgDownFail()){
                    // ACTION_MASK strips the pointer index, so second-finger down and up events
                    // match their cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartRawX = event.getRawX();

                            v.init(event);
                            // Touching down while the hint is fully open starts a pull-back
                            // instead of an image drag.
                            if(mode == OVER_SCROLLED){
                                mode = DESCROLL;
                            }else{
                                mode = DRAG;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            shouldReturn = false;
                            // If pulled left by more than scrollBound, the hint snaps open;
                            // otherwise it snaps shut. For example, with a bound of 100, starting
                            // at rawX 500 and releasing at 380 moves 120, so it opens.
                            if(mode == OVER_SCROLL){
                                if(mStartRawX - event.getRawX() > scrollBound){
                                    parent.scrollTo(lastImageHintWidth,0);
                                    mode = OVER_SCROLLED;
                                }else{
                                    parent.scrollTo(0,0);
                                    mode = NONE;
                                }
                            }else if(mode == DESCROLL){
                                // Pulling right by more than scrollBound closes the hint; a
                                // shorter pull leaves it open.
                                if(event.getRawX()-mStartRawX>scrollBound){
                                    parent.scrollTo(0,0);
                                    mode = NONE;
                                }else{
                                    parent.scrollTo(lastImageHintWidth,0);
                                    mode = OVER_SCROLLED;
                                }
                            }else if(mode == OVER_SCROLLED || mode == NONE){

                            }else{
                                // Ends a drag or zoom, passing the mode value (1 or 2) to the view
                                // before its matrix is re-applied.
                                v.up(mode);
                                v.setView();
                                mode = NONE;
                            }
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger starts a pinch only when no hint scroll is in
                            // progress; during one, the event is consumed and ignored.
                            if (mode != DESCROLL && mode != OVER_SCROLL && mode != OVER_SCROLLED ) {
                                v.getOldDist(event);
                                mode = ZOOM;
                                shouldReturn = false;
                            }else{
                                shouldReturn = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(mode == DRAG){
                                // pz is positive when the finger moves left. On the last page,
                                // with v.getNext() true and a leftward move, this enters
                                // OVER_SCROLL. With getNext and a leftward move, or getBack and a
                                // rightward move, it returns false so the pager can page.
                                // Otherwise the image itself is dragged.
                                float pz = calculate(mStartX, event.getX());
                                if (v.getNext() && pz > 0 && viewPager.getCurrentItem() >= adapter
                                        .getCount() - 1) {
                                    mode = OVER_SCROLL;
                                    shouldReturn = true;
                                }else if ((v.getNext() && pz > 0) || (v.getBack() && pz < 0)) {

                                }else {
                                    v.drag(event);
                                    v.setView();
                                    shouldReturn = true;
                                }
                            }else if(mode == ZOOM){
                                v.zoom(event);
                                v.setView();
                                shouldReturn = true;
                            }else if(mode == OVER_SCROLL){
                                // Scroll distance follows the leftward pull, clamped to the hint
                                // width; for example, a 250 px pull with a 200 px hint scrolls to
                                // 200. Rightward movement is ignored.
                                int dis = (int) (mStartRawX - event.getRawX());
                                if (dis > 0) {
                                    if (dis > lastImageHintWidth) {
                                        dis = lastImageHintWidth;
                                    }
                                    parent.scrollTo(dis, 0);
                                }
                                shouldReturn = true;
                            }else if(mode == DESCROLL){
                                // Scrolls back toward the origin by the rightward pull; for
                                // example, a 50 px pull with a 200 px hint scrolls to 150.
                                int dis = (int) (event.getRawX() - mStartRawX);
                                if (dis > 0) {
                                    if (dis > lastImageHintWidth) {
                                        dis = lastImageHintWidth;
                                    }
                                    parent.scrollTo(lastImageHintWidth - dis, 0);
                                }
                                shouldReturn = true;
                            }
                            break;
                    }
                }
            }

            return shouldReturn;
        }

        /**
         * Returns the start x minus the current x, in view coordinates, so a leftward swipe gives
         * a positive value.
         */
        private float calculate(float x1, float x2) {
            float pz = x1 - x2;
            return pz;
        }
    }
}
