package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;

/**
 * 
 * A kind of newsListView item that only contain text.
 * 一种仅有文字的新闻列表项
 * 
 * 
 */
public class NewsPlainTextItemWidget extends BaseNewsItemWidget{

    // title
    TextView title;

    // content
    TextView content;

    private TextView deleteBtn;
    
    private ImageView underLineImage;

    // max lines of the title as given by the layout
    private int titleMaxLines;
    

    public NewsPlainTextItemWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        setCustomView(R.layout.netease_news_plain_text_item);

        initComponent();

    }

    void initComponent() {
        title = (TextView) findViewById(R.id.newsTitleTextView);
        titleMaxLines = title.getMaxLines();
        content = (TextView) findViewById(R.id.newsIntroTextView);
        redImageView = (TextView) findViewById(R.id.redImageView);
        underLineImage = (ImageView) findViewById(R.id.underLine);
        deleteBtn = (TextView) findViewById(R.id.delete);
        // Runs last, once every view of this layout has been found.
        shouldInitEditor();
    }

    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader loader) {
        this.neteaseNews = news;
        // With no summary, the summary view is hidden and the title may use two lines. The else
        // branch shows the summary view and restores the title's max lines from the layout.
        if (news.getSummary() == null || "".equals(news.getSummary())) {
            content.setVisibility(View.GONE);
			title.setMaxLines(2);
			title.setText(news.getTitle());
			
            // The gallery count is only logged.
            int count = news.getGallerysImageCount();
            LogUtil.debug("count----" + count);
        } else {
            content.setVisibility(View.VISIBLE);
            title.setMaxLines(titleMaxLines);
            title.setText(news.getTitle());
            content.setText(news.getSummary());
        }
        setTitleStyle(title, news);
        setTagColorAndName(redImageView, news);
        // shouldShowDelete is inherited; the listener is set again on each bind.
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
