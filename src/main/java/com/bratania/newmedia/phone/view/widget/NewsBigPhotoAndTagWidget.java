/*
 * Renders a news row led by one large photo, with title style, tag, optional summary, media badge,
 * gallery count, label and delete button. The constructor stores the item and calls init. init
 * reads the display metrics from the Activity, inflates and caches the views, and sizes the photo
 * container from the item's big image dimensions. setNewsInfo rebinds everything and resizes again
 * when both dimensions are positive. resizeImage needs metrics and neteaseNews to be set before it
 * runs.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.util.SizeUtil;

public class NewsBigPhotoAndTagWidget extends BaseNewsItemWidget {

    ImageView image;
    TextView title;
    TextView desc;
    private LableView lableView;
    private ImageView mediaFlag;
    private ImageView underLineImage;
    private TextView deleteBtn;

    /**
     * Also fills metrics; init fills them again, so they are set whichever of the two runs first.
     */
    @Override
    protected void onCreateView() {
        metrics = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Storing the news before init lets init size the photo container right away.
     */
    public NewsBigPhotoAndTagWidget (Context context, NeteaseNews news) {
        super(context);
        this.neteaseNews = news;
        init();
    }

    /**
     * Sets the container height to the screen width minus 20dp, divided by the image's aspect
     * ratio, plus a fixed 34dp. Example: 1020 px and a 640x360 image give 1020 / 1.777 = 573.75,
     * plus 102 px, which truncates to 675. Heights of 0 or less are skipped, which avoids dividing
     * by zero.
     */
    void resizeImage(int width, int height) {
        LogUtil.debug("resizeImage : " + width + ", " + height + ", " + neteaseNews.getTitle());
        if (height > 0) {
            float scale = (float) width / (float) height;
            float photoHeight = (metrics.widthPixels - SizeUtil.dip2px(context, 20)) / scale;
            photoHeight = photoHeight + SizeUtil.dip2px(context, 34);
            View parant = findViewById(R.id.imageParent);
            // The cast requires imageParent to sit inside a LinearLayout, unlike the
            // RelativeLayout used by NewsBigPhotoItemWidget.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (parant.getLayoutParams());
            LogUtil.debug("photoHeight :" + photoHeight);
            params.height = (int) photoHeight;
            parant.setLayoutParams(params);
        }
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader imageLoader) {
        // Must come before resizeImage, whose log line reads neteaseNews.
        this.neteaseNews = news;
        this.setTitleStyle(title, news);
        setTagColorAndName(redImageView, news);
        String descStr = news.getSummary();
        if (StringUtil.isNullOrEmpty(descStr))
            desc.setVisibility(View.GONE);
        else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(news.getSummary());
        }
        // Video is checked first, so an item flagged as both shows the video tag.
        if (news.isVedeo()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.weibo_video_tag);
        } else if (news.isAudio()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.netease_news_audio_flag);
        } else
            mediaFlag.setVisibility(View.GONE);

        // Resizes only when both dimensions are known, and otherwise keeps the previous container
        // height.
        if (news.getBigImageWidth() > 0 && news.getBigImageHeight() > 0)
            resizeImage(news.getBigImageWidth(), news.getBigImageHeight());
        if (!StringUtil.isNullOrEmpty(news.getImageUrl()))
            imageLoader.displayImage(news.getImageUrl(), image);
        int count = news.getGallerysImageCount();
        // The count is shown only above 3; String.valueOf avoids setText(int) treating the number
        // as a resource id.
        if (count > 3) {
            imageCount.setText(String.valueOf(count));
            imageCount.setVisibility(View.VISIBLE);
        } else
            imageCount.setVisibility(View.GONE);

        if (shouldShowDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(deleteDefaultListener);
        } else
            deleteBtn.setVisibility(View.GONE);
        setEditorData();

        if (news.getImageTipName() != null && news.getImageTipName().length() > 0) {
            lableView.setVisibility(View.VISIBLE);
            // Sets the label to mode 1 before its data is set, as NewsBigPhotoItemWidget also
            // does.
            lableView.setMode(1);
            lableView.setData(news.getImageTipName(), news.getImageTipColor());
        } else
            lableView.setVisibility(View.GONE);
    }

    /**
     * The Activity cast throws ClassCastException for other context types.
     */
    void init() {
        metrics = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.setCustomView(R.layout.netease_news_big_photo_tag_widget);
        title = (TextView) findViewById(R.id.newsTitleTextView);

        lableView = (LableView) this.findViewById(R.id.imgLable);
        redImageView = (TextView) findViewById(R.id.redImageView);
        image = (ImageView) findViewById(R.id.photo);
        mediaFlag=(ImageView)findViewById(R.id.mediaFlag);
        underLineImage = (ImageView) findViewById(R.id.underLine);
        desc = (TextView) findViewById(R.id.newsIntroTextView);
        imageCount = (TextView) this.findViewById(R.id.photoCount);
        deleteBtn = (TextView) this.findViewById(R.id.delete);
        shouldInitEditor();
        // Skips the initial sizing when the item is null.
        if (neteaseNews != null)
            resizeImage(neteaseNews.getBigImageWidth(), neteaseNews.getBigImageHeight());
    }

    @Override
    public void showUnderLine() {
        underLineImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUnderLine() {

    }
}
