/*
 * Binds a NeteaseNews item into the netease_news_no_photo_item row: title, formatted date and view
 * count, plus an unread marker. onCreateView inflates the layout, and initComponent finds the
 * views, including the inherited dateTime field, before setNewsInfo fills them. setNewsInfo calls
 * the overridden setTitleStyle, which colors the title and toggles the marker according to the
 * item's read state.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.util.Tool;

/**
 * 无图的布局
 * 
 */
public class NewsNoPhotoWidget extends BaseNewsItemWidget {

    TextView                            title;
    private TextView                    viewCountTV;
    private ImageView                   underLineImage;
    private ImageView                   unReadFlag;        // 未读标记

    public NewsNoPhotoWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        setCustomView(R.layout.netease_news_no_photo_item);
        initComponent();
    }

    void initComponent() {
        unReadFlag = (ImageView) findViewById(R.id.unReadFlag);
        title = (TextView) findViewById(R.id.newsTitleTextView);
        dateTime = (TextView) findViewById(R.id.datetime);
        viewCountTV = (TextView) findViewById(R.id.viewCountTV);
        underLineImage = (ImageView) findViewById(R.id.underLine);
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader loader) {
        this.neteaseNews = news;
        title.setText(news.getTitle());

        setTitleStyle(title, news);
        // The date is formatted by Tool.formatDateTime using the inherited context.
        dateTime.setText(Tool.formatDateTime(neteaseNews.getDatetime(), context));
        viewCountTV.setText(news.getViewCount());
    }

    /**
     * Read items get a gray title and an INVISIBLE marker, which still keeps its space in the
     * layout. Unread items get a dark gray title and a visible marker. unReadFlag must already
     * have been found, so this relies on initComponent having run first.
     */
    @Override
    protected void setTitleStyle(TextView textView, NeteaseNews news) {
        boolean read = getItemIsRead(news);
        if (read) {
            textView.setTextColor(getResources().getColor(R.color.gray));
            unReadFlag.setVisibility(View.INVISIBLE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.dark_gray));
            unReadFlag.setVisibility(View.VISIBLE);
        }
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
