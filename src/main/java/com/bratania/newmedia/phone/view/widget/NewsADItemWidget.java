/*
 * Shows an advertisement row as either an image ad or a Google Mobile Ads banner. Both
 * constructors call initComponent directly. It inflates the layout, caches the image view and the
 * container, and sizes the image through setDiasplayAdHeight. setAdInfo switches on ad.type: type
 * 0 shows the image ad and tears down any banner. Any other type hides the image and, when a unit
 * code is present, builds a banner once and adds it to the container. destory releases the banner,
 * and getGoogleAd exposes it to callers.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.util.SizeUtil;

public class NewsADItemWidget extends BaseNewsItemWidget {

    ImageView image;
    ViewGroup parent;
    int width, height;
    AdView googleAd;

    public NewsADItemWidget (Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        initComponent();
    }

    public NewsADItemWidget (Context context, String Code) {
        super(context);
        initComponent();
    }

    /**
     * Pauses, then destroys, then nulls the banner. The null lets a later non-zero-type setAdInfo
     * build a fresh banner. Calling it again does nothing.
     */
    public void destory() {
        if (googleAd != null) {
            googleAd.pause();
            googleAd.destroy();
            googleAd = null;
            LogUtil.debug("zyp : destory done");
        }
    }

    public AdView getGoogleAd() {
        return googleAd;
    }

    public void setAdInfo(NeteaseNewsAdapter.AdAndSize ad, ImageLoader imageLoader) {
        if (ad.type == 0) {
            if (googleAd != null) {
                // Detaches the banner from the container before destroying it, so no destroyed
                // view stays in the row.
                parent.removeView(googleAd);
                destory();
            }
            if (ad.ad != null) {
                image.setVisibility(View.VISIBLE);
                imageLoader.displayImage(ad.ad.getVerticalImageURL(), image);
            }
        } else {
            if (!StringUtil.isNullOrEmpty(ad.code)) {
                image.setVisibility(View.GONE);
                // The banner is created only once, so a later call with a different code keeps the
                // existing banner and its unit id.
                if (googleAd == null) {
                    googleAd = new AdView(context);
                    googleAd.setAdUnitId(ad.code);
                    googleAd.setAdSize(AdSize.SMART_BANNER);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleAd.loadAd(adRequest);
                    parent.addView(googleAd);
                }
            }
        }
    }

    /**
     * Scales the image to the screen width minus 20dp, keeping the ad's aspect ratio, and returns
     * the new height. Example: displayWide 1020 and a 600x300 ad give a scale of 1.7, and 300 *
     * 1.7 + 1 = 511. If either size is 0, as the String constructor leaves them, it returns -1 and
     * leaves the layout untouched.
     */
    public int setDiasplayAdHeight(int widgh, int height) {
        LogUtil.debug("widgh = " + widgh + ", height = " + height);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) image.getLayoutParams();
        int displayHeight = -1;
        int displayWide = metrics.widthPixels - SizeUtil.dip2px(context, 20);
        if (height != 0 && widgh != 0) {
            float scale = (float) (displayWide) / (float) widgh;
            if (scale != 0) {
                // The +1 offsets the truncation of the int cast.
                p.height = (int) (height * scale + 1);
            } else {
                p.height = height;
            }
            p.width = displayWide;
            image.setLayoutParams(p);
            displayHeight = p.height;
        }
        return displayHeight;
    }

    /**
     * Only loads the item's image URL into the image view; the banner path is driven by setAdInfo.
     */
    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader imageLoader) {
        this.neteaseNews = news;
        imageLoader.displayImage(news.getImageUrl(), image);
    }

    /**
     * Only fills metrics, which setDiasplayAdHeight reads for the screen width; the layout itself
     * is built in initComponent.
     */
    @Override
    protected void onCreateView() {
        metrics = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    void initComponent() {
        setCustomView(R.layout.netease_news_ad_widget);
        image = (ImageView) findViewById(R.id.photo);
        parent = (ViewGroup) findViewById(R.id.parent);
        setDiasplayAdHeight(width, height);
    }
}
