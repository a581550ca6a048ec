/*
 * Renders a news row with one large photo and a title, plus label and delete button, without
 * summary, badges or a gallery count. The constructor stores the item and calls init, which does
 * all the setup. init reads the display metrics from the Activity, inflates and caches the views,
 * and sizes the photo container. setNewsInfo rebinds the views and resizes when both image
 * dimensions are positive.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.util.SizeUtil;

public class NewsBigPhotoItemWidget extends BaseNewsItemWidget {

    ImageView image;
    TextView title;
    private LableView lableView;
    private ImageView underLineImage;
    private TextView deleteBtn;

    /**
     * Left empty, so metrics are set only by init; resizeImage depends on init having run.
     */
    @Override
    protected void onCreateView() {
    }

    public NewsBigPhotoItemWidget (Context context, NeteaseNews news) {
        super(context);
        this.neteaseNews = news;
        init();
    }

    /**
     * The container height is the screen width minus 20dp, divided by the aspect ratio, plus 33dp.
     * Example: 1020 px and an 800x400 image give 1020 / 2 = 510, plus 99 px, which makes 609. A
     * height of 0 or less is skipped, which avoids dividing by zero.
     */
    void resizeImage(int width, int height) {
        LogUtil.debug("resizeImage : " + width + ", " + height + ", " + neteaseNews.getTitle());
        if (height > 0) {
            float scale = (float) width / (float) height;
            float photoHeight = (metrics.widthPixels - SizeUtil.dip2px(context, 20)) / scale;
            photoHeight = photoHeight + SizeUtil.dip2px(context, 33);
            View parant = findViewById(R.id.imageParent);
            // The cast requires imageParent to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (parant.getLayoutParams());
            LogUtil.debug("photoHeight :" + photoHeight);
            params.height = (int) photoHeight;
            parant.setLayoutParams(params);
        }
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader imageLoader) {
        // Assigned first because resizeImage logs neteaseNews.getTitle().
        this.neteaseNews = news;
        setTitleStyle(title, news);

        // A null or empty tip name hides the label; otherwise it is set to mode 1 and then given
        // its name and colour.
        if (news.getImageTipName() != null && news.getImageTipName().length() > 0) {
            lableView.setVisibility(View.VISIBLE);
            lableView.setMode(1);
            lableView.setData(news.getImageTipName(), news.getImageTipColor());
        } else
            lableView.setVisibility(View.GONE);

        // Without both dimensions the container keeps its previous height.
        if (news.getBigImageWidth() > 0 && news.getBigImageHeight() > 0)
            resizeImage(news.getBigImageWidth(), news.getBigImageHeight());
        if (!StringUtil.isNullOrEmpty(news.getImageUrl()))
            imageLoader.displayImage(news.getImageUrl(), image);

        if (shouldShowDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(deleteDefaultListener);
        } else
            deleteBtn.setVisibility(View.GONE);
        setEditorData();
    }

    void init() {
        metrics = new DisplayMetrics();
        // Throws ClassCastException unless the context is an Activity.
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.setCustomView(R.layout.netease_news_big_photo_widget);
        title = (TextView) findViewById(R.id.newsTitleTextView);
        image = (ImageView) findViewById(R.id.photo);
        lableView = (LableView) this.findViewById(R.id.imgLable);
        underLineImage = (ImageView) findViewById(R.id.underLine);
        deleteBtn = (TextView) this.findViewById(R.id.delete);
        shouldInitEditor();
        // A null item skips the initial sizing; setNewsInfo sizes it later.
        if (neteaseNews != null)
            resizeImage(neteaseNews.getBigImageWidth(), neteaseNews.getBigImageHeight());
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
