/*
 * Shows a full-screen startup ad image, which the user leaves by a leftward fling, the enter
 * button or the back key; each path ends in finishSelf with an exit animation. On the root view's
 * first layout pass, its measured size is stored and the image area is sized for a default 640 by
 * 876 picture. Then the cached ad queue is read, its first ad's image is shown and resized to the
 * real bitmap, and the server is asked for fresh queues whose startup image is preloaded. The
 * initAdData flag keeps this from running again on later layout passes. Tapping the image opens
 * the ad through AdView2's default click handling.
 */
package com.bratania.newmedia.phone.view.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdBSGetAll;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.phone.view.widget.AdView2;

import java.util.ArrayList;

public class TableTopADActivity extends BaseActivity {

    View root;
    /**
     * First ad of the cached queue. It stays null until the cache read succeeds with at least one
     * ad, and it is what a tap on the image opens.
     */
    Ad startupAd;
    ImageView startupAdWidget;

    private ImageView enterImg;

    private GestureDetector mGestureDetector;

    /**
     * Set by initData so that the global-layout listener, which fires on every layout pass, starts
     * the ad load only once.
     */
    boolean initAdData = false;

    @Override
    protected void onCreateMainView() {

        setMainView(ResUtil.getLayoutId(context, "table_top_ad_activity"));

        // Plays this screen's enter animation with no exit animation for the screen underneath;
        // finishSelf does the reverse.
        overridePendingTransition(ResUtil.getAnimationId(context, "table_ad_activity_enter"), 0);
        hideToolBar(false);

        initComp();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initComp() {

        enterImg = (ImageView) findViewById(ResUtil.getViewId(context, "entryBtn"));
        startupAdWidget = (ImageView) findViewById(ResUtil.getViewId(context, "startupADWidget"));

        root = findViewById(R.id.root);

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!initAdData) {
                    // The root's measured size goes into the inherited screen fields, which
                    // resizeAdImageSize scales against.
                    screenHeight = root.getMeasuredHeight();
                    screenWidth = root.getMeasuredWidth();

                    // 先按默认高宽拉伸
                    resizeAdImageSize(876, 640);
                    initData();
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean res = true;
                // A fling that ends left of where it started closes the screen; any other
                // direction goes to the default listener.
                if (e1.getX() > e2.getX()) {
                    finishSelf();
                } else {
                    res = super.onFling(e1, e2, velocityX, velocityY);
                }
                return res;
            }
        });

        startupAdWidget.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.debug("OnTouch: " + motionEvent);
                // Touches on the image are fed to the gesture detector, so a fling on the ad also
                // closes the screen.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });

        startupAdWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdView2.handleAdClickDefault(context, startupAd);
            }
        });

        enterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the image reach the same detector.
        return mGestureDetector.onTouchEvent(event);
    }

    void initData() {
        // Runs from the first layout pass; the flag stops a second load.
        if (!initAdData) {
            initAdData(1, imageLoader);
            initAdData = true;
        }
    }

    public void initAdData(int adQueueType, final ImageLoader imageLoader) {
        // 从缓存中读取当前的广告
        AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);
        adQueueCacheBSLoad.setAdQueueType(adQueueType);
        adQueueCacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object o) {
                AdQueueCache cache = (AdQueueCache) o;
                // Only a cache with a non-empty queue sets startupAd and shows its image. In every
                // success case the server is still queried afterwards.
                if (cache != null && cache.getAdQueue() != null && cache.getAdQueue().getAds().size() > 0) {
                    startupAd = cache.getAdQueue().getAds().get(0);

                    LogUtil.debug("initAdData, get Image: " + startupAd.getVerticalImageURL());
                    loadAdImageByAd(imageLoader);
                }

                updateADFromServer(imageLoader);
            }
        });
        adQueueCacheBSLoad.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("Load ad cache fault", e);
                // A failed cache read still goes on to the server refresh.
                updateADFromServer(imageLoader);
            }
        });
        adQueueCacheBSLoad.asyncExecute();
    }

    private void loadAdImageByAd(ImageLoader imageLoader) {
        LogUtil.debug("startup.2 image url = " + startupAd.getVerticalImageURL());
        // Loads the ad's vertical image into the widget, and the listener then resizes the widget
        // to the image's real proportions.
        imageLoader.displayImage(startupAd.getVerticalImageURL(), startupAdWidget, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap adImageBitmap) {

                if (adImageBitmap != null) {
                    // Arguments are height first, then width, matching resizeAdImageSize.
                    resizeAdImageSize(adImageBitmap.getHeight(), adImageBitmap.getWidth());
                }

                // Runs even when the bitmap is null; only the resize is skipped then.
                startupAdWidget.setImageBitmap(adImageBitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


    }

    /**
     * Fetches all ad queues and, for each type 1 queue with ads, has the image loader load its
     * first ad's vertical image without showing it. Type 1 is the queue type that initData reads
     * from the cache. Nothing from this call changes the screen.
     */
    protected void updateADFromServer(final ImageLoader imageLoader) {

        AdBSGetAll adBSGetAll = new AdBSGetAll(context);
        adBSGetAll.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                AdBSGetAll.ServiceResult serviceResult = (AdBSGetAll.ServiceResult) o;
                ArrayList<AdQueue> adQueueArrayList = (ArrayList) serviceResult.getQueueList();

                for (AdQueue adQueue : adQueueArrayList) {
                    // 预先下载启动广告图片
                    if (adQueue.getType() == 1 && adQueue.getAds().size() > 0) {
                        String imageUrl = adQueue.getAds().get(0).getVerticalImageURL();

                        imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
            }
        });
        adBSGetAll.asyncExecute();
    }

    void resizeAdImageSize(int bitmapHeight, int bitmapWidth) {
        // A zero width would divide by zero, so the widget is left untouched then.
        if (bitmapWidth != 0) {
            // 按屏幕宽度计算缩放比例
            float widthScale = (float) screenWidth / bitmapWidth;

            ViewGroup.LayoutParams lp = startupAdWidget.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(0, 0);
            }

            lp.width = screenWidth;
            lp.height = (int) (bitmapHeight * widthScale);

            // Reserves 110 times the inherited getDensity value below the image; at a density of
            // 3.0 that is 330 pixels.
            int minLogoHeight = (int) (getDensity() * 110.0F);

            // If the image plus the reserve is taller than the root, the image is shortened and
            // center-cropped; otherwise it is stretched to fit. With a height of 1478 and a
            // reserve of 330, a 1920-pixel root keeps 1478 with FIT_XY, while a 1776-pixel root
            // gets 1446 with CENTER_CROP.
            if (lp.height + minLogoHeight > screenHeight) {
                lp.height = screenHeight - minLogoHeight;
                startupAdWidget.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                startupAdWidget.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            LogUtil.debug("resizeAdImageSize 2: " + lp.height + ", " + lp.width);

            // 设置大小
            startupAdWidget.setLayoutParams(lp);
            startupAdWidget.requestLayout();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.debug("OnKeyDown: " + event);
        boolean res = true;
        // The back key closes the screen through finishSelf so the exit animation plays, and true
        // is returned for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelf();
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    void finishSelf() {
        finish();
        // Called right after finish so that the exit animation replaces the default transition;
        // the 0 means no animation for the screen being returned to.
        overridePendingTransition(0, ResUtil.getAnimationId(context, "table_ad_activity_exit"));
    }
}
