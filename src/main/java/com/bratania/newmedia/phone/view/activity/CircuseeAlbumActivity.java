/*
 * Shows the pictures of one post, fetched by id from the server, as a swipeable full-screen
 * gallery, with a toolbar to save, like, share and comment. onCreateMainView reads the intent,
 * finds the views, starts the async fetch and wires the listeners. On a status-100 result the
 * fetch callback fills pictureList and then calls initData, which creates the ViewPagerAdapter, so
 * pager positions and pictureList indices stay aligned. MultiTouchListener sits on the ViewPager
 * and routes touches through a small mode machine: it drags or zooms the current MatrixImageView,
 * or, past the last page, pulls out a hint panel by scrolling parent. The post itself (item) is
 * shared state read by the like, share and comment actions.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSLikeWeibo;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboGoodsDetailBS;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboCommentListActivity;
import com.bratania.newmedia.phone.view.widget.HsqLinkedTextView;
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
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 新闻图集class 查看全部图集
 */
public class CircuseeAlbumActivity extends BaseActivity implements View.OnClickListener {

    /** 图集id */
    public static final String PARAM_NEWS_ALBUM_ID = "news_album_id";

    /** 图集当前图片序号[从0开始] */
    public static final String PARAM_NEWS_ALBUM_CURRENT_NO = "news_album_current_no";

    /** 图集图片链接 */
    public static final String PARAM_NEWS_ALBUM_IMAGES = "news_album_images";

    public static final String CAPTION = "CAPTION";

    /**
     * Intent key whose value becomes appName, used as the scan-record source and inside the share
     * text.
     */
    public static final String CAPTION_APP_NAME = "caption_app_name";

    public static final String CAPTION_CONTENTID = "caption_contentId";

    /**
     * Intent key read by addScanRecord; when it is empty the record title falls back to desc.
     */
    public static final String CAPTION_CONTENT_NAME = "caption_content_name";

    /**
     * Request code passed to startActivityForResult when opening the write-comment screen.
     */
    public static final int REQUEST_CODE_COMMENT = 0;

    /**
     * Its measured height is the distance news_summary slides down when only the image is shown.
     */
    private RelativeLayout hideLayout;
    /**
     * Created in initData, after a successful fetch; it caches one MatrixImageView per
     * instantiated page.
     */
    private ViewPagerAdapter adapter;
    /**
     * One entry per pager page, filled in the fetch success callback; index i holds the URL shown
     * at page i.
     */
    private List<NetEaseNewsPicture> pictureList = new ArrayList<NetEaseNewsPicture>();

    /** 微博图片列表 */
    private List<WeiboImage> weiboImages = new ArrayList<WeiboImage>();

    /**
     * Set by initData to the last non-empty LINK_DESC rich text of the post, or null when there is
     * none.
     */
    private String desc;

    /**
     * Post id from the intent; used for the fetch, the comment list, the report popup and the scan
     * record.
     */
    private String wId = "";
    //item表示接口里面返回的相应的item，里面包含了所有信息，如标识哪个是图片，文字等等
    private WeiboInfor item;

    private View news_summary;
    /**
     * Zero-based page to open on, read from the intent with default 0 and applied once the adapter
     * exists.
     */
    private int currentNo;
    /**
     * True while news_summary and both bars are hidden so only the picture is visible; toggled by
     * a single tap.
     */
    private boolean isOnlyImageView;
    private ViewPager viewPager;
    /**
     * Shows the one-based page counter written by setImageData.
     */
    private TextView idTextView;
    /** 图片描述 */
    private HsqLinkedTextView descTextView;

    /**
     * Hidden and shown together with caption_toolbar_layout when the only-image mode is toggled.
     */
    private View caption_nav_layout;

    private View caption_toolbar_layout;

    private ImageView backbtu;
    private ImageView morebtn;

    /** 应用名称 */
    private String appName;

    /**
     * These four toolbar controls are switched together by setBtnClickable.
     */
    private ImageView caption_top_download;
    private LinearLayout caption_top_zambia;
    private ImageView favor_icon;
    private TextView favorCount;
    private ImageView caption_top_share;
    private ImageView caption_top_comm;

    /**
     * Shown instead of commentCountLayout when the post has no replies; clicking it opens the
     * comment editor.
     */
    private ImageView sofaView;

    /**
     * Shown with the reply count when there are replies; clicking it opens the comment list.
     */
    private ViewGroup commentCountLayout;

    private TextView txtCommentCount;

    /**
     * Panel revealed by dragging left past the last image; clicking it scrolls the panel away
     * again.
     */
    TextView lastImageHintView;
    /**
     * Scrolled horizontally to reveal lastImageHintView: offset 0 hides it, offset
     * lastImageHintWidth shows it fully.
     */
    LinearLayout parent;


    /**
     * Zero until the first touch after layout, when onTouch caches the hint's measured width.
     */
    int lastImageHintWidth;

    /**
     * 滑动的有效阈值
     */
    int scrollBound;

    /**
     * Order matters: the intent values must be read before the fetch uses wId, and views must be
     * found before initEvent attaches listeners to them.
     */
    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "circusee_album_activity"));
        insertSwipeBackLayout();

        isOnlyImageView = false;
        currentNo = IntentObjectPool.getIntExtra(getIntent(), PARAM_NEWS_ALBUM_CURRENT_NO, 0);
        wId = IntentObjectPool.getStringExtra(getIntent(), PARAM_NEWS_ALBUM_ID);
        appName = IntentObjectPool.getStringExtra(getIntent(), CAPTION_APP_NAME);

        initComponent();
        getWeiboGoodsDetailFromServe();
        initEvent();
    }

    /**
     * Looks up every view the rest of the activity touches; called before any listener or data is
     * set.
     */
    public void initComponent() {
        hideLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "hideLayout"));
        parent = (LinearLayout) findViewById(R.id.albumParent);
        lastImageHintView = (TextView) findViewById(R.id.lastPage);

        viewPager = (ViewPager) findViewById(ResUtil.getViewId(context, "viewPager"));
        idTextView = (TextView) findViewById(ResUtil.getViewId(context, "net_ease_news_album_viewpager_item_id"));
        descTextView = (HsqLinkedTextView) findViewById(ResUtil.getViewId(context,
                "net_ease_news_album_viewpager_item_desc"));
        news_summary = findViewById(ResUtil.getViewId(context, "news_summary"));

        caption_nav_layout = findViewById(ResUtil.getViewId(context, "caption_nav_layout"));
        caption_toolbar_layout = findViewById(ResUtil.getViewId(context, "caption_toolbar_layout"));

        backbtu = (ImageView) findViewById(ResUtil.getViewId(context, "backbtu"));
        morebtn = (ImageView) findViewById(ResUtil.getViewId(context, "morebtn"));

        caption_top_download = (ImageView) findViewById(ResUtil.getViewId(context, "downloadBtn"));
        caption_top_zambia = (LinearLayout) findViewById(ResUtil.getViewId(context, "favor"));
        favor_icon = (ImageView) findViewById(ResUtil.getViewId(context, "favor_show"));
        favorCount = (TextView) findViewById(ResUtil.getViewId(context, "zambiaNum"));

        caption_top_share = (ImageView) findViewById(ResUtil.getViewId(context, "share"));
        caption_top_comm = (ImageView) findViewById(ResUtil.getViewId(context, "writeComment"));
        txtCommentCount = (TextView) findViewById(ResUtil.getViewId(context, "txtCommentCount"));

        commentCountLayout = (ViewGroup) findViewById(R.id.commentCountArea);
        sofaView = (ImageView) findViewById(R.id.sofa);
        hideToolBar(false);
    }

    MultiTouchListener multiTouchListener;

    /**
     * Attaches the touch, page-change and button listeners; runs right after the fetch is started,
     * before its result arrives.
     */
    private void initEvent() {

        // Kept in a field so the hint click handler can reset its mode.
        multiTouchListener = new MultiTouchListener();
        viewPager.setOnTouchListener(multiTouchListener);

        // Only onPageSelected matters here: it refreshes the page counter for the new position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                LogUtil.debug("viewPager onPageSelected i==" + i);
                setImageData(i);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        backbtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Saving needs external storage, so without it only a toast is shown.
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
        caption_top_zambia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbUp(item);
            }
        });
        caption_top_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImg();
            }
        });
        caption_top_comm.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);

        sofaView.setOnClickListener(this);

        // Scrolls the hint back out of sight and resets the mode to NONE, so the next ACTION_DOWN
        // starts a DRAG rather than a DESCROLL.
        lastImageHintView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                parent.scrollTo(0, 0);
                if (multiTouchListener != null) {
                    multiTouchListener.mode = multiTouchListener.NONE;
                }
            }
        });
    }

    /**
     * Opens the comment list for this post, passing wId under the key that screen reads.
     */
    private void gotoCommentList() {
        Intent intent = new Intent(context, WeiboCommentListActivity.class);
        IntentObjectPool.putStringExtra(intent, "param_weibo_id", wId);
        startActivity(intent);
    }

    /**
     * Runs only after login succeeds; the blurred snapshot of the root view is put on
     * lockMainViewMask through the handler, and onResume removes it when the user returns.
     */
    private void gotoWriteComment() {
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

            @Override
            public void onSuccess() {

                BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
                    @Override
                    public void onBlured(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                lockMainViewMask.setVisibility(View.VISIBLE);
                                lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        });
                    }
                });
                // The editor receives the post's server id as "newsId" plus a "goods" flag set to
                // true; the result comes back under REQUEST_CODE_COMMENT.
                Intent intent = new Intent(context, WriteNewsCommentActivity.class);

                IntentObjectPool.putStringExtra(intent, "newsId", item.getServerId() + "");
                IntentObjectPool.putBooleanExtra(intent, "goods", true);
                startActivityForResult(intent, REQUEST_CODE_COMMENT);
            }
        });
    }

    /**
     * Saves the picture of the current page. The adapter's view for that page is null when the
     * page is not instantiated, and then nothing happens.
     */
    private void saveImg() {

        int currentPostion = viewPager.getCurrentItem();
        MatrixImageView imgView = adapter.getImageView(currentPostion);

        if (imgView != null) {

            // A visible progress bar means the picture is still loading; the error-text check runs
            // only when the progress bar is GONE.
            if (imgView.getPbVisibility() == View.VISIBLE) {
                showToastMessage(ResUtil.getString(context, "image_loading"));
                return;
            } else if (imgView.getPbVisibility() == View.GONE) {
                if (imgView.getErrorTvVisibility() == View.VISIBLE) {
                    showToastMessage(ResUtil.getString(context, "add_image_error_no_do"));
                    return;
                }
            }

            // Page position doubles as pictureList index, so the URL is the one the view was
            // loaded from.
            String imgUrl = pictureList.get(currentPostion).getUrl();
            saveImage(imgUrl);

        }
    }

    /**
     * Uses the same loading and error gates as saveImg before sharing.
     */
    private void shareImg() {

        int currentPostion = viewPager.getCurrentItem();
        MatrixImageView imgView = adapter.getImageView(currentPostion);

        if (imgView != null) {
            if (imgView.getPbVisibility() == View.VISIBLE) {
                showToastMessage(ResUtil.getString(context, "image_loading"));
                return;
            } else if (imgView.getPbVisibility() == View.GONE) {
                if (imgView.getErrorTvVisibility() == View.VISIBLE) {
                    showToastMessage(ResUtil.getString(context, "add_image_error_no_do"));
                    return;
                }
            }
            NetEaseNewsPicture picture = pictureList.get(currentPostion);
            // Shares the post as a whole, not the current picture.
            shareAction(item);
        }
    }

    // 根据接口获得的数据对页面元素进行赋值
    private void initData() {

        // Keeps the last LINK_DESC entry with non-empty content; e.g. entries "a", "", "b" leave
        // desc = "b", since an empty one never overwrites.
        desc = null;
        ArrayList<WeiboRichText> richList = item.getRichTexts();
        for (int i = 0; i < richList.size(); i++) {
            WeiboRichText richText = richList.get(i);
            if (richText.getLinkType() == WeiboRichText.LINK_DESC) {
                String rich = richText.getContent();
                if (!StringUtil.isNullOrEmpty(rich)) {
                    desc = rich;
                }
            }
        }
        // With no description the text view is removed from layout instead of showing blank space.
        if (StringUtil.isNullOrEmpty(desc)) {
            descTextView.setVisibility(View.GONE);
        } else {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setLinkedText(desc);
        }

        // Example: 3 replies shows the count area with "3"; 0 replies hides it and shows the sofa.
        if (item.getReplayCount() > 0) {
            commentCountLayout.setVisibility(View.VISIBLE);
            sofaView.setVisibility(View.GONE);
            txtCommentCount.setText("" + item.getReplayCount());
        } else {
            commentCountLayout.setVisibility(View.GONE);
            sofaView.setVisibility(View.VISIBLE);
        }

        // A zero like count shows the "thumb_up" label instead of "0".
        if (item.getLikeCount() > 0) {
            favorCount.setText(item.getLikeCount() + "");
        } else {
            favorCount.setText(ResUtil.getString(context, "thumb_up"));
        }

        // Like mode 1 gets zambia_ready, the same icon thumbUpAction sets after a successful like.
        if (item.getLikeMode() == 1) {
            favor_icon.setImageResource(R.drawable.zambia_ready);
        } else {
            favor_icon.setImageResource(R.drawable.zambia_already);
        }

        toolBar.hideBackButton();
        // The popup's report parameters are the post id and the description text currently shown.
        morebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWdMoreAction wdMoreAction = new PopWdMoreAction(CircuseeAlbumActivity.this.context, 2);
                wdMoreAction.setReportParams(wId, descTextView.getText().toString());
                wdMoreAction.showPopWdByLocation();
            }
        });

        // The adapter is only created here, so the pager starts empty until the fetch succeeds;
        // setCurrentItem then jumps to the requested page.
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentNo);
        setBtnClickable(true);
    }

    /**
     * Shows a progress dialog and fetches the post asynchronously; each callback hides the dialog
     * first.
     */
    private void getWeiboGoodsDetailFromServe() {
        showRefreshingProgressDialog();
        final WeiboGoodsDetailBS getter = new WeiboGoodsDetailBS(context, wId);

        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                // Status 100 fills the gallery and 222 means the post is gone and closes the
                // screen; any other status only hides the progress dialog.
                switch (getter.getResultStatus()) {

                    case 100:

                        item = (WeiboInfor) result;

                        if (item != null) {

                            // The post's own image list replaces the initial empty list and is
                            // also read later by shareAction.
                            weiboImages = item.getWeiboImages();
                            // With no images, the default image is added when any of its small,
                            // middle or big URLs is non-empty; every branch adds the same object,
                            // so at most one page results.
                            if (weiboImages.size() == 0) {
                                WeiboImage weiboImage = item.getDefaultImage();
                                String url = weiboImage.getSmallImage().getUrl();
                                if (!StringUtil.isNullOrEmpty(url)) {
                                    weiboImages.add(item.getDefaultImage());
                                } else if (!StringUtil.isNullOrEmpty(weiboImage.getMiddleImage().getUrl())) {
                                    weiboImages.add(item.getDefaultImage());
                                } else if (!StringUtil.isNullOrEmpty(weiboImage.getBigIamge().getUrl())) {
                                    weiboImages.add(item.getDefaultImage());
                                }
                            }

                            // Pages are built from the small image URL of each WeiboImage (else
                            // the middle, else the big one), in list order, so a page index
                            // matches both lists.
                            for (int i = 0; i < weiboImages.size(); i++) {
                                WeiboImage image = weiboImages.get(i);
                                NetEaseNewsPicture netEaseNewsPicture = new NetEaseNewsPicture();
                                String url = image.getSmallImage().getUrl();
                                if (StringUtil.isNullOrEmpty(url)) {
                                    url = image.getMiddleImage().getUrl();
                                }
                                if (StringUtil.isNullOrEmpty(url)) {
                                    url = image.getBigIamge().getUrl();
                                }
                                netEaseNewsPicture.setUrl(url);
                                pictureList.add(netEaseNewsPicture);
                            }
                            // initData must run before notifyDataSetChanged because it creates the
                            // adapter; setImageData then writes the counter for the start page.
                            initData();
                            adapter.notifyDataSetChanged();
                            setImageData(currentNo);// 显示当前图片序号
                            setBtnClickable(true);
                        }
                        break;

                    // The dialog's button finishes the activity, as does the fault dialog below.
                    case 222:
                        showAlertDialog(ResUtil.getString(context, "wei_bo_has_deleted"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        break;
                }
            }
        });
        // Any failure of the request shows a loading error and closes the screen on dismissal.
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                hideProgressDialog();
                showAlertDialog(ResUtil.getString(context, "loading_fault"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        });
        getter.asyncExecute();
    }

    /**
     * 添加扫描记录
     */
    private void addScanRecord() {
        // The record ties this visit to wId with type 9, the current time and appName as source.
        ScanRecord scanRecord = new ScanRecord();
        scanRecord.setRefId(wId);

        // An explicit caption name from the intent wins; otherwise the post description is the
        // title.
        String captionName = IntentObjectPool.getStringExtra(getIntent(), CAPTION_CONTENT_NAME);
        if (StringUtil.isNullOrEmpty(captionName)) {
            scanRecord.setTitle(desc);
        } else {
            scanRecord.setTitle(captionName);
        }
        scanRecord.setType(9);
        scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));
        scanRecord.setSource(appName);

        // Written asynchronously; both outcomes are only logged, so a failure does not reach the
        // user.
        ScanRecordDBAdd add = new ScanRecordDBAdd(scanRecord);
        add.asyncExecute();
        add.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                LogUtil.debug("add scanrecord success======");
            }
        });
        add.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("add scanrecord error", e);
            }
        });
    }

    /**
     * Position is zero-based, the display one-based: position 0 of 5 pictures gives "1", the
     * divider string, then "5".
     */
    private void setImageData(int position) {
        idTextView.setText((position + 1) + ResUtil.getString(context, "divider")
                + pictureList.size());
    }

    /**
     * Pages are MatrixImageViews created on demand from pictureList and kept in map while
     * attached, so other code can reach the view of a page by position.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * Keyed by page position; an entry exists only between instantiateItem and destroyItem for
         * that position.
         */
        private HashMap<Integer, MatrixImageView> map = new HashMap<Integer, MatrixImageView>();

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a cached view for the position, else creates one and starts loading its URL,
            // so a page never loads twice while cached.
            MatrixImageView imgView = null;
            if (map.containsKey(position)) {
                imgView = map.get(position);
            } else {
                imgView = new MatrixImageView(context);
                String imgUrl = pictureList.get(position).getUrl();
                imgView.setImageUrl(imgUrl);
                map.put(position, imgView);
            }

            container.addView(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the cache entry means getImageView returns null for pages the pager has
            // dropped.
            container.removeView((View) object);
            map.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
            // reloads their images.
            return POSITION_NONE;
        }

        /**
         * Returns null for a position not currently instantiated; callers check for that.
         */
        public MatrixImageView getImageView(int position) {
            return map.get(position);
        }
    }

    /**
     * Enables or disables the four toolbar actions together.
     */
    private void setBtnClickable(boolean isClickable) {
        caption_top_download.setClickable(isClickable);
        caption_top_zambia.setClickable(isClickable);
        caption_top_share.setClickable(isClickable);
        caption_top_comm.setClickable(isClickable);

    }

    /**
     * 保存图片
     *
     * @param imgUrl
     */
    private void saveImage(String imgUrl) {
        // A null URL does nothing. The file name is the URL's hashCode, so saving the same URL
        // again reuses one file, and the name can be negative, e.g. "-42.jpg".
        if (imgUrl != null) {
            try {
                File path = new File(Config.PATH_USER_SAVE_IMAGE);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File file = new File(Config.PATH_USER_SAVE_IMAGE + "/"
                        + imgUrl.hashCode() + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // A copy from the image loader's disk cache avoids a download; the media scan
                // request makes the file visible to gallery apps.
                File temp = ImageLoaderFactory.getDiscCacheImageFile(imgUrl);
                if (temp != null && temp.exists()) { // 该图片在缓存中存在
                    FileUtils.copyFile(temp, file);
                    UIHelper.reqSysScanPhotos(file.getAbsolutePath(), context);
                    showToastMessage(ResUtil.getString(context, "save_image_tips"));
                } else {
                    LogUtil.debug("getdata from Server");
                    // Without a cached file the picture is downloaded, but only when the device is
                    // online.
                    if (Tool.isOnline(context)) {
                        // The image loader fetches the picture and calls back on the main thread.
                        ImageLoaderFactory.getImageLoader().loadImage(imgUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                saveImageOnLine(imageUri, loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                showToastMessage(getString(ResUtil.getStringId(context, "save_fault")));
                            }
                        });
                    } else {
                        showToastMessage(ResUtil
                                .getString(context, "occur_network_error"));
                    }
                }
            } catch (Exception e) {
                showExceptionMessage(e);
            }
        }
    }

    /**
     * Writes the downloaded bitmap as JPEG at quality 80 under the same hashCode name saveImage
     * uses for cache copies.
     */
    private void saveImageOnLine(String imgUrl, Bitmap mBitmap) {
        FileOutputStream fOut = null;
        try {
            File path = new File(Config.PATH_USER_SAVE_IMAGE);
            File file = new File(Config.PATH_USER_SAVE_IMAGE + "/"
                    + imgUrl.hashCode() + ".jpg");
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);
            // With a null bitmap nothing is written, and neither the toast nor the media scan
            // happens.
            if (mBitmap != null) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                showToastMessage(ResUtil.getString(context, "save_image_tips"));
                UIHelper.reqSysScanPhotos(file.getAbsolutePath(), context);
            }
        } catch (IOException e) {
            LogUtil.error("Save newsImage failed ", e);
            showToastMessage(getString(ResUtil.getStringId(context, "save_fault")));
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the share payload for whichever platform the user picks; returning true lets the share
     * go ahead.
     */
    private void shareAction(final WeiboInfor item) {
        new SharePopWindow(context).show(new ShareManager.ShareContentGetter() {

            @Override
            public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
                // Every platform gets the post URL as target; type "2" and the server id identify
                // the shared content.
                String finalUrl = item.getWeiBoUrl();
                content.targetUrl = finalUrl;
                content.type = "2";
                content.refid = item.getServerId();
                // Picks the first image's small URL, else big, else middle; with no images the app
                // icon resource is used.
                if (weiboImages.size() > 0) {
                    if (!StringUtil.isNullOrEmpty(weiboImages.get(0).getSmallImage().getUrl())) {
                        content.imageUrl = weiboImages.get(0).getSmallImage().getUrl();
                    } else if (!StringUtil.isNullOrEmpty(weiboImages.get(0).getBigIamge().getUrl())) {
                        content.imageUrl = weiboImages.get(0).getBigIamge().getUrl();
                    } else {
                        content.imageUrl = weiboImages.get(0).getMiddleImage().getUrl();
                    }
                } else {
                    content.imageResId = R.drawable.icon_s;
                }

                // Tencent and Sina get a summary starting with "//" and the link in the suffix;
                // SMS and email carry the link in the summary text.
                if (media == SHARE_PLATFORM.TENCENT || media == SHARE_PLATFORM.SINA) {

                    content.summary = "//" + context.getString(R.string.share_hsq_circusee_sina, appName);
                    content.suffix = ShareManager.getSuffix(context, media) + " 链接" + finalUrl;
                } else if (media == SHARE_PLATFORM.SMS) {
                    content.summary = context.getString(R.string.share_hsq_circusee, appName) + " 链接" + finalUrl;
                } else if (media == SHARE_PLATFORM.EMAIL) {
                    content.title = context.getString(R.string.share_hsq_circusee, appName);
                    content.summary = context.getString(R.string.share_hsq_circusee, appName) + " 链接" + finalUrl;
                } else {
                    content.title = context.getString(R.string.share_hsq_circusee, appName);
                    content.summary = "示例资讯应用";
                }


                // SMS and email are sent as text only, so every image field is cleared after being
                // filled above.
                if (media == SHARE_PLATFORM.SMS || media == SHARE_PLATFORM.EMAIL) {
                    content.imageUrl = null;
                    content.imagePath = null;
                    content.imageResId = 0;
                }
                return true;

            }
        });
    }

    /**
     * Not logged in opens LoginActivity; logged in, the user's server id is compared as a string
     * with the writer's, so liking one's own post is refused locally before any request.
     */
    private void thumbUp(WeiboInfor item) {

        if (NMApplicationContext.getInstance().hasCurrentUser()) {

            User user = NMApplicationContext.getInstance().getCurrentUser();

            if (user.getServerId().equals(item.getWriter().getServerId() + "")) {
                ((BaseActivity) context).showToastMessage(ResUtil.getString(context,
                        "can_not_thumb_up_owner_wei_bo"));
            } else {
                thumbUpAction(item);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * Shows a loading tip, then sends the like request unless the post has no server id.
     */
    private void thumbUpAction(WeiboInfor weiboInfor) {
        ((BaseActivity) context).showLoadingNewDataTipMessage();
        String serverid = weiboInfor.getServerId();
        if (serverid == null) {

            ((BaseActivity) context).showToastMessage(ResUtil
                    .getString(context, "init_data_fail_tip"));
        } else {

            // The like request carries an empty share string and empty content.
            WeiboBSLikeWeibo like = new WeiboBSLikeWeibo(context, serverid);
            like.setShareString("");
            like.setContent("");
            like.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    ((BaseActivity) context).hideTipMessage();
                    ((BaseActivity) context).showExceptionMessage(e);
                    LogUtil.error("wei bo like error", e);
                }
            });

            like.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object o) {
                    ((BaseActivity) context).hideTipMessage();
                    // The result is a status code: 100 liked, 201 already liked, 222 deleted, 300
                    // own post; anything else is a server data error.
                    switch ((Integer) o) {

                        case 100:

                            ((BaseActivity) context).showToastMessage(ResUtil.getString(context,
                                    "like_success"));
                            favor_icon.setImageResource(R.drawable.zambia_ready);

                            // The count comes from the activity's item field as fetched, plus one;
                            // e.g. 4 likes shows "5". The field itself is not changed.
                            favorCount.setText(item.getLikeCount() + 1 + "");

                            break;

                        case 201:

                            ((BaseActivity) context).showToastMessage(ResUtil.getString(context,
                                    "has_thumb_up"));
                            break;

                        case 222:
                            // 微博已删除
                            ((BaseActivity) context).showToastMessage(ResUtil.getString(context,
                                    "wei_bo_has_deleted"));
                            break;

                        // 不能赞自己的微博
                        case 300:
                            ((BaseActivity) context).showToastMessage(ResUtil.getString(context,
                                    "can_not_thumb_up_owner_wei_bo"));
                            break;

                        default:

                            ((BaseActivity) context).showToastMessage(ResUtil
                                    .getString(context, "occur_server_data_error"));
                            break;
                    }
                }
            });
            like.asyncExecute();

        }

    }

    /**
     * The comment icon and the sofa both open the editor; the count area opens the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.writeComment:
                gotoWriteComment();
                break;

            case R.id.sofa:
                gotoWriteComment();
                break;

            case R.id.commentCountArea:
                gotoCommentList();
                break;

            default:
                break;
        }
    }

    /**
     * 触摸监听器，组合了末页左滑提示以及图片拖动、缩放等功能
     */
    public class MultiTouchListener implements View.OnTouchListener {
        /**
         * NONE is public because the hint click handler outside this class resets the mode with
         * it.
         */
        public final int NONE = 0;
        private final int DRAG = 1;
        private final int ZOOM = 2;
        /**
         * 最后一张图片继续左滑，拉出末页提示时的模式
         */
        private final int OVER_SCROLL = 3;
        /**
         * 末页提示完全展开时的模式
         */
        private final int OVER_SCROLLED = 4;
        /**
         * 从展开状态向右回缩时的模式
         */
        private final int DESCROLL = 5;

        /**
         * Mode machine: ACTION_DOWN starts DRAG (or DESCROLL when the hint is fully shown), a
         * second finger switches to ZOOM, and a leftward drag on the last page becomes
         * OVER_SCROLL; ACTION_UP settles the hint or finishes the image gesture.
         */
        private int mode = NONE;
        /**
         * mStartX is view-relative and only gives drag direction; mStartRawX is screen-relative
         * and measures how far the hint is pulled.
         */
        private float mStartX = 0;
        private float mStartRawX = 0;

        /**
         * Reassigned on every touch to the current page's view, which the double-tap listener also
         * uses.
         */
        MatrixImageView imgView;
        /**
         * Toggles between exactly 1 and 1.5 on double tap, so the float equality checks below only
         * ever see those two values.
         */
        float Scale = 1;

        /**
         * The detector handles taps and long presses; the double-tap listener is attached later in
         * onTouch.
         */
        public MultiTouchListener() {
            detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                // On a failed image a tap retries the load when online; otherwise it toggles the
                // only-image mode, sliding by hideLayout's height.
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    boolean tap = false;
                    int currentPos = viewPager.getCurrentItem();

                    MatrixImageView imgView = adapter.getImageView(currentPos);
                    if (imgView != null && imgView.isImgDownFail()) {
                        if (Tool.isOnline(context)) {
                            imgView.setImageUrl(pictureList.get(currentPos).getUrl());
                        } else {
                            showToastMessage(ResUtil.getString(context, "occur_network_error"));
                        }
                        tap = true;

                    } else {
                        if (isOnlyImageView) {
                            quitOnlyImageView(hideLayout.getMeasuredHeight());
                        } else {
                            showOnlyImageView(hideLayout.getMeasuredHeight());

                        }
                        tap = false;
                    }
                    return tap;

                }

                // Long press saves the current page's picture without the loading checks saveImg
                // performs.
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    int currentPos = viewPager.getCurrentItem();
                    String imgUrl = pictureList.get(currentPos).getUrl();
                    saveImage(imgUrl);
                }

                // Slides news_summary down over 300 ms; only when the animation ends does it go
                // invisible and the bars hide.
                private void showOnlyImageView(int translateY) {

                    if (!isOnlyImageView) {
                        isOnlyImageView = true;

                        Animation transAnim = new TranslateAnimation(0, 0, 0, translateY);
                        transAnim.setDuration(300);
                        transAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                news_summary.setVisibility(View.INVISIBLE);
                                hideNav();
                            }
                        });
                        news_summary.startAnimation(transAnim);

                    }
                }

                // Reverses the slide; the summary and bars are shown at animation start so they
                // are visible while sliding back.
                public void quitOnlyImageView(int translateY) {

                    if (isOnlyImageView) {
                        isOnlyImageView = false;

                        Animation transAnim = new TranslateAnimation(0, 0, translateY, 0);
                        transAnim.setDuration(300);
                        transAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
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
                        news_summary.startAnimation(transAnim);

                    }
                }

                private void showNav() {
                    caption_nav_layout.setVisibility(View.VISIBLE);
                    caption_toolbar_layout.setVisibility(View.VISIBLE);
                }

                private void hideNav() {
                    caption_nav_layout.setVisibility(View.GONE);
                    caption_toolbar_layout.setVisibility(View.GONE);

                    hideLayout.clearAnimation();
                }

            });
        }

        /**
         * Positive result means the finger moved left: start 300, now 250 gives 50.
         */
        private float calculate(float x1, float x2) {
            float pz = x1 - x2;
            return pz;
        }

        /**
         * 手势检测
         */
        private GestureDetector detector;

        /**
         * Returns true to consume the event so the ViewPager does not page; false lets the pager
         * handle it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean b = false;
            int currentPos = viewPager.getCurrentItem();
            imgView = adapter.getImageView(currentPos);
            // Width is cached only once it is non-zero; the threshold is half of it, e.g. width
            // 200 gives 100.
            if (lastImageHintWidth == 0) {
                lastImageHintWidth = lastImageHintView.getMeasuredWidth();
                scrollBound = lastImageHintWidth / 2;
                LogUtil.debug(" lastImageHintWidth  = " + lastImageHintWidth);
            }

            // Without a loaded drawable nothing is handled and the pager gets the event.
            if (imgView != null && imgView.getDrawable() != null) {
                // Re-attached on every event so the double tap acts on the view of the page now
                // shown.
                detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent arg0) {
                        LogUtil.debug("------------onSingleTapConfirmed");
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent arg0) {
                        if (Scale == 1f) {
                            Scale = 1.5f;
                            imgView.zoom_Big(true);
                            imgView.setView();
                        } else if (Scale == 1.5f) {
                            Scale = 1.0f;
                            imgView.zoom_Big(false);
                            imgView.setView();
                        }
                        LogUtil.debug("------------onDoubleTap");
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent arg0) {
                        LogUtil.debug("------------onDoubleTapEvent");
                        return false;
                    }

                });
                detector.onTouchEvent(event);

                // Gestures are skipped for a failed image, leaving only the detector's
                // tap-to-retry.
                if (!imgView.isImgDownFail()) {

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartRawX = event.getRawX();
                            imgView.init(event);
                            if (mode == OVER_SCROLLED) {
                                mode = DESCROLL;
                            } else {
                                mode = DRAG;
                            }
                            break;
                        // 手指离开屏幕
                        case MotionEvent.ACTION_UP:
                        // Pulled left past the threshold the hint snaps fully open, else closes;
                        // e.g. bound 100, start raw 500, end 380 moves 120, so it opens.
                        case MotionEvent.ACTION_POINTER_UP:
                            // 末页提示拉出中
                            if (mode == OVER_SCROLL) {
                                if (mStartRawX - event.getRawX() > scrollBound) {
                                    parent.scrollTo(lastImageHintWidth, 0);
                                    mode = OVER_SCROLLED;
                                } else {
                                    parent.scrollTo(0, 0);
                                    mode = NONE;
                                }
                            } else if (mode == DESCROLL) {

                                // In DESCROLL a rightward move past the threshold closes the hint;
                                // a shorter one snaps it open again.
                                if (event.getRawX() - mStartRawX > scrollBound) {
                                    parent.scrollTo(0, 0);
                                    mode = NONE;
                                } else {
                                    parent.scrollTo(lastImageHintWidth, 0);
                                    mode = OVER_SCROLLED;
                                }
                            } else if (mode != OVER_SCROLLED && mode != NONE) {
                                // Drag and zoom end here; OVER_SCROLLED is left unchanged so the
                                // next ACTION_DOWN can start a DESCROLL.
                                imgView.up(mode);
                                imgView.setView();
                                mode = NONE;
                            }
                            break;

                        // 有非主要的手指按下(即又有手指按在屏幕上)
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // While the hint is involved a second finger is consumed instead of
                            // starting a zoom.
                            if (mode != OVER_SCROLL && mode != OVER_SCROLLED && mode != DESCROLL) {
                                imgView.getOldDist(event);
                                mode = ZOOM;
                            } else {
                                b = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            if (mode == DRAG) {  // 拖动

                                float cal = calculate(mStartX, event.getX());
                                // When imgView.getNext() is true, the finger moves left and the
                                // pager is on its last page, the drag turns into pulling out the
                                // hint.
                                if (imgView.getNext() && cal > 0 && viewPager.getCurrentItem() >= adapter.getCount() - 1) {
                                    mode = OVER_SCROLL;
                                    b = true;
                                } else if ((imgView.getNext() && cal > 0)
                                        || (imgView.getBack() && cal < 0)) {

                                } else {
                                    // The empty branch above leaves b false so the pager pages;
                                    // here the image itself is dragged and the event consumed.
                                    imgView.drag(event);
                                    imgView.setView();
                                    b = true;
                                }
                            } else if (mode == ZOOM) {  // 缩放
                                imgView.zoom(event);
                                imgView.setView();
                                b = true;
                            } else if (mode == OVER_SCROLL) {

                                // Offset is the leftward distance, clamped to the hint width; e.g.
                                // start 500, now 350, width 200 scrolls to 150. A rightward move
                                // changes nothing.
                                int scrollToX = (int) (mStartRawX - event.getRawX());
                                if (scrollToX > 0) {
                                    if (scrollToX > lastImageHintWidth) {
                                        scrollToX = lastImageHintWidth;
                                    }
                                    parent.scrollTo(scrollToX, 0);
                                }
                                b = true;
                            } else if (mode == DESCROLL) {

                                // Rightward distance, clamped to the hint width; e.g. 50 px with
                                // width 200 scrolls to 150.
                                int scrollToX = (int) (event.getRawX() - mStartRawX);
                                if (scrollToX > 0) {
                                    if (scrollToX > lastImageHintWidth) {
                                        scrollToX = lastImageHintWidth;
                                    }
                                    // 末页提示全部展示时偏移为lastImageHintWidth
                                    // 用户向右进行滑动后偏移将减少
                                    parent.scrollTo(lastImageHintWidth - scrollToX, 0);
                                }
                                b = true;
                            }

                            break;
                        }
                    }
                }
            }
            // b stays false for taps, the drag case the pager should handle, and failed images.
            return b;
        }
    }

    /**
     * Subscribes to a new-comment event and a market-window event.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[]{
                "com.bratania.huashangq.notification.commentWeiBo",
                "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"
        };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        // The shown count is parsed and incremented, an empty text counting as 0; e.g. "" becomes
        // "1", and the count area replaces the sofa.
        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String old = txtCommentCount.getText().toString().trim();
            int oldCount = 0;
            if (old != null && old.length() > 0) {
                oldCount = Tool.getInt(old);
            }
            LogUtil.debug("oldCount===" + oldCount);
            txtCommentCount.setText(String.valueOf(oldCount + 1));
            sofaView.setVisibility(View.GONE);
            commentCountLayout.setVisibility(View.VISIBLE);

        } else {
            // Since getItemPosition returns POSITION_NONE this rebuilds every page.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Shows the market popup once per openMarket flag, clearing the flag first.
            if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW") && openMarket) {
                openMarket = false;
                showMarkPopWd("open_write_comment");
            }

            super.processNotifications(name, param);
        }
    }

    /**
     * Removes the blurred mask set before opening the comment editor and releases its bitmap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lockMainViewMask.setVisibility(View.GONE);
        lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        BitmapUtil.releaseViewBlurBitmap();
    }
}
