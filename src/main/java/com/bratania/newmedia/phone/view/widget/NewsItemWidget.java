/*
 * Binds one NeteaseNews item into the netease_news_item list-row layout: thumbnail, one-line
 * title, two-line summary, video or audio flag, text label, tag, delete button and underline.
 * onCreateView inflates the layout, and initComponent then looks up the views, so it must run
 * before setNewsInfo touches them. setNewsInfo sets each optional view to visible or gone on every
 * call, so a widget bound to a new item does not carry over the previous item's flags. It finishes
 * with the inherited setEditorData. showUnderLine and hideUnderLine only toggle the underline
 * image.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

/**
 * 
 * This class represent a listviewitem in NewsListActivity<br>
 * 这是newslist里面listview需要显示的item的布局<br>
 * 
 * 
 */
public class NewsItemWidget extends BaseNewsItemWidget {
	
    // image
    private ImageView  newsImageView;

    // title
    private TextView   newsTitleTextView;

    // summary
    private TextView   newsIntroTextView;

    // video / audio flag
    private ImageView  mediaFlag;

    // delete button
    private TextView   deleteBtn;

    private LableView  lableView;

    private ImageView  underLineImage;

    /**
     * Built once in initComponent from the netease_news_list_item drawable and passed to every
     * displayImage call for this widget.
     */
    private DisplayImageOptions normalImageDisplayOptions;

    public NewsItemWidget(Context context) {
        super(context);
    }

    public NewsItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateView() {
        setCustomView(R.layout.netease_news_item);
        initComponent();

    }

    private void initComponent() {
        newsImageView = (ImageView) findViewById(R.id.newsImageView);
        // redImageView is an inherited field. It is filled here so that setTagColorAndName can use
        // it later in setNewsInfo.
        redImageView = (TextView) findViewById(R.id.redImageView);
        newsTitleTextView = (TextView) findViewById(R.id.newsTitleTextView);
        newsIntroTextView = (TextView) findViewById(R.id.newsIntroTextView);
        normalImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(R.drawable.netease_news_list_item);
        mediaFlag = (ImageView) findViewById(R.id.mediaFlag);
        lableView = (LableView) findViewById(R.id.imgLable);
        underLineImage = (ImageView) findViewById(R.id.underLine);
        deleteBtn = (TextView) findViewById(R.id.delete);

        // Inherited hook, called only after every view above has been found.
        shouldInitEditor();
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader loader) {
        this.neteaseNews = news;

        newsTitleTextView.setText(news.getTitle());

        newsIntroTextView.setText(news.getSummary());
        // The line limits are reapplied on every bind: up to two lines for the summary and one for
        // the title.
        newsIntroTextView.setMaxLines(2);
        newsTitleTextView.setMaxLines(1);
        
        setTitleStyle(newsTitleTextView, news);

        // The image is loaded through the caller's loader, using this widget's options and target
        // view.
        loader.displayImage(news.getImageUrl(), newsImageView, normalImageDisplayOptions);

        // Video is checked first, so an item flagged as both video and audio shows the video tag.
        // With neither flag, the view is GONE and takes no space.
        if (news.isVedeo()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.weibo_video_tag);

        } else if (news.isAudio()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.netease_news_audio_flag);

        } else {
            mediaFlag.setVisibility(View.GONE);
        }
        
        setTagColorAndName(redImageView, news);

        // The label shows only when the tip name is non-null and has at least one character. A
        // null or zero-length name hides it.
        if (news.getImageTipName()!=null && news.getImageTipName().length()>0) {
        	lableView.setVisibility(View.VISIBLE);
        	lableView.setData(news.getImageTipName(), news.getImageTipColor());
		} else {
			lableView.setVisibility(View.GONE);
		}
        
        // deleteButton
        if (shouldShowDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(deleteDefaultListener);

        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        
        setEditorData();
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
