/*
 * Renders one news row with a single thumbnail and a title, without a summary. onCreateView
 * inflates the row layout and caches its child views once. setNewsInfo then fills those views from
 * a NeteaseNews each time the row is bound: title, image, media badge, tag, label and delete
 * button. It hands off to the base class's setEditorData and finally places the title according to
 * which header views are still visible. It relies on state inherited from BaseNewsItemWidget:
 * neteaseNews, shouldShowDelete, deleteDefaultListener and dateTime.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

public class News1PhotoNoSummaryItemWidget extends BaseNewsItemWidget {

    private ImageView newsImageView;
    private TextView newsTitleTextView, redImageView;
    /**
     * Built once in initComponent so every bind reuses the same options, which show the list-item
     * drawable as a placeholder while the thumbnail loads.
     */
    private DisplayImageOptions normalImageDisplayOptions;
    private ImageView mediaFlag;
    private LableView lableView;
    private ImageView underLineImage;
    private TextView deleteBtn;

    public News1PhotoNoSummaryItemWidget(Context context) {
        super(context);
    }

    public News1PhotoNoSummaryItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public News1PhotoNoSummaryItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the layout before initComponent, since the findViewById lookups there can only
     * resolve children of the layout that setCustomView has just set.
     */
    @Override
    protected void onCreateView() {
        setCustomView(R.layout.netease_news_no_summary_item);
        initComponent();
    }

    private void initComponent() {
        newsImageView = (ImageView) this.findViewById(R.id.newsImageView);
        redImageView = (TextView) this.findViewById(R.id.redImageView);
        newsTitleTextView = (TextView) this.findViewById(R.id.newsTitleTextView);

        normalImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(R.drawable.netease_news_list_item);

        mediaFlag = (ImageView) this.findViewById(R.id.mediaFlag);
        lableView = (LableView) this.findViewById(R.id.imgLable);
        underLineImage = (ImageView) this.findViewById(R.id.underLine);
        deleteBtn = (TextView) this.findViewById(R.id.delete);
        // Runs only after every child reference is cached, so editor setup in the base class sees
        // a fully built row.
        shouldInitEditor();
    }

    /**
     * Every optional view has its visibility set in both directions, so a row bound again for
     * another item does not keep the previous item's badge, label or delete button.
     */
    @Override
    public void setNewsInfo(NeteaseNews news, ImageLoader imageLoader) {
        this.neteaseNews = news;
        newsTitleTextView.setText(news.getTitle());
        news.getGallerysImageCount();
        setTitleStyle(newsTitleTextView, news);
        // Universal Image Loader loads asynchronously; the placeholder from
        // normalImageDisplayOptions shows until the bitmap arrives.
        imageLoader.displayImage(news.getImageUrl(), newsImageView, normalImageDisplayOptions);
        // Video is checked first, so an item flagged as both video and audio shows only the video
        // tag.
        if (news.isVedeo()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.weibo_video_tag);
        } else if (news.isAudio()) {
            mediaFlag.setVisibility(View.VISIBLE);
            mediaFlag.setImageResource(R.drawable.netease_news_audio_flag);
        } else
            mediaFlag.setVisibility(View.GONE);
        setTagColorAndName(redImageView, news);
        // A null or empty tip name hides the label; otherwise the label receives both the name and
        // its colour.
        if (news.getImageTipName() != null && news.getImageTipName().length() > 0) {
            lableView.setVisibility(View.VISIBLE);
            lableView.setData(news.getImageTipName(), news.getImageTipColor());
        } else
            lableView.setVisibility(View.GONE);

        if (shouldShowDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(deleteDefaultListener);
        } else
            deleteBtn.setVisibility(View.GONE);
        setEditorData();

        // Reads visibility as left by setTagColorAndName and setEditorData above, so this block
        // must stay after them. With both the time and tag views gone, the title is centred
        // vertically; otherwise it is pinned to the top.
        if (dateTime.getVisibility() == View.GONE && redImageView.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsTitleTextView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // addRule with 0 removes the rule. The same LayoutParams object persists across binds,
            // and without this removal both CENTER_VERTICAL and ALIGN_PARENT_TOP could be active
            // at once.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            newsTitleTextView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsTitleTextView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Clears the centring added by an earlier bind, for the same reason as the other
            // branch.
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            newsTitleTextView.setLayoutParams(params);
        }
    }

    /**
     * Lets the list decide per row whether the separator line is drawn.
     */
    @Override
    public void showUnderLine() {
        underLineImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUnderLine() {
        underLineImage.setVisibility(View.GONE);
    }
}
