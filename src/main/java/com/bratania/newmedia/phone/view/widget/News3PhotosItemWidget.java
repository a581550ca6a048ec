/*
 * Renders one news row with three equal thumbnails side by side, plus title, tag, optional
 * summary, gallery count and delete button. onCreateView inflates and caches the views and reads
 * the display width from the hosting Activity. It then passes that width to setScreenWidth, which
 * gives all three photos the same height. setNewsInfo fills the views on each bind. It assigns
 * redImageView, imageCount and metrics, which this class does not declare and so inherits from
 * BaseNewsItemWidget.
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
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.util.SizeUtil;

public class News3PhotosItemWidget extends BaseNewsItemWidget {

    ImageView photo1, photo2, photo3;
    private ImageView underLineImage;
    TextView title, desc;
    private TextView deleteBtn;
    /**
     * Holds the last width passed to setScreenWidth, in pixels.
     */
    int screenWidth;

    public News3PhotosItemWidget (Context context) {
        super(context);
    }

    /**
     * Needs initComponent to have run, since the photo fields are dereferenced. Each photo gets a
     * third of the width left after a 30dp margin, at a 4:3 height. Example: 1080 px wide with
     * 30dp at 90 px gives (1080 - 90) / 3 = 330, then 330 * 0.75 = 247.5, which truncates to 247.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        float photoWidth = (screenWidth - SizeUtil.dip2px(context, 30)) / 3.0f;
        float photoHeight = photoWidth * 0.75f;

        // The cast requires the photos to sit inside a LinearLayout. Only the height is changed;
        // an existing width is kept.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photo1.getLayoutParams();
        if (params == null) {
            // A fresh params object starts with width 0, and the height is then set below like the
            // others.
            params = new LinearLayout.LayoutParams(0, (int) photoHeight);
        }
        params.height = (int) photoHeight;
        photo1.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) photo2.getLayoutParams();
        if (params == null)
            params = new LinearLayout.LayoutParams(0, (int) photoHeight);
        params.height = (int) photoHeight;
        photo2.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) photo3.getLayoutParams();
        if (params == null)
            params = new LinearLayout.LayoutParams(0, (int) photoHeight);
        params.height = (int) photoHeight;
        photo3.setLayoutParams(params);
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader imageLoader) {
        this.neteaseNews = news;
        setTitleStyle(title, news);
        setTagColorAndName(redImageView, news);
        String descStr = news.getSummary();
        if (StringUtil.isNullOrEmpty(descStr))
            desc.setVisibility(View.GONE);
        else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(descStr);
        }

        // Resets to the placeholder before loading, so a reused row does not briefly show the
        // previous item's photos while the new ones load.
        photo1.setImageResource(R.drawable.netease_news_list_item);
        photo2.setImageResource(R.drawable.netease_news_list_item);
        photo3.setImageResource(R.drawable.netease_news_list_item);
        imageLoader.displayImage(news.getImageUrl(), photo1);
        imageLoader.displayImage(news.getImageUrl2(), photo2);
        imageLoader.displayImage(news.getImageUrl3(), photo3);

        // Counts of 3 or fewer are hidden, matching the three thumbnails already on screen.
        if (news.getGallerysImageCount() > 3) {
            imageCount.setVisibility(View.VISIBLE);
            // Concatenating with "" passes a String; setText(int) would treat the number as a
            // resource id.
            imageCount.setText("" + news.getGallerysImageCount());
        } else
            imageCount.setVisibility(View.GONE);

        if (shouldShowDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(deleteDefaultListener);
        } else
            deleteBtn.setVisibility(View.GONE);
        setEditorData();
    }

    @Override
    protected void onCreateView() {
        setCustomView(R.layout.netease_news_3_photos_widget);
        initComponent();
        // The cast throws ClassCastException unless the widget was created with an Activity
        // context.
        metrics = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizing must follow initComponent, because setScreenWidth reads photo1 to photo3.
        setScreenWidth(metrics.widthPixels);
    }

    void initComponent() {
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
        underLineImage = (ImageView) findViewById(R.id.underLine);
        title = (TextView) findViewById(R.id.newsTitleTextView);
        imageCount = (TextView) findViewById(R.id.photoCount);
        redImageView = (TextView) findViewById(R.id.redImageView);
        deleteBtn = (TextView) this.findViewById(R.id.delete);
        desc = (TextView) findViewById(R.id.newsIntroTextView);
        shouldInitEditor();
    }

    /**
     * Defers entirely to the parent layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void showUnderLine() {
        underLineImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUnderLine() {
        underLineImage.setVisibility(View.GONE);
    }

}
