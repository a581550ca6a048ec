/*
 * Renders a microblog entry as a list row with the author name, linked content text, a thumbnail,
 * counts and the publish time. The constructor inflates the layout and resolves the child views
 * once, and setWeiboInfo binds an item and may be called again as rows are recycled. Clicks on the
 * content or on the row open the web browser screen for link items, logged through ScanRecordUtil,
 * and the detail screen otherwise. The title comes straight from getTitle, and there is no album
 * branch.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

/**
 * 微博列表项控件
 */
public class WeiBoItem2Widget extends LinearLayout {

    /** context */
    private Context context;

    /** 用户名 */
    private TextView name;

    /** 内容 */
    private HsqLinkedTextView content;

    /** 内容图片 */
    private ImageView contentImage;

    /** 发布日期 */
    private TextView timeText;

    /** 评论数 */
    private TextView commentCount;

    /** 点赞数 */
    private TextView favorCount;

    private DisplayImageOptions contentImageDisplayOptions;

    public WeiBoItem2Widget(Context context) {
        this(context, null);
    }

    /**
     * Inflates into this view first, because the lookups below depend on the children already
     * being attached.
     */
    public WeiBoItem2Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lInflater.inflate(ResUtil.getLayoutId(context, "weibo_infor_item_2"), this);

        this.name = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_user_name"));

        this.content = (HsqLinkedTextView) this.findViewById(ResUtil.getViewId(context, "wii_content_text"));

        this.content.isLink = true;

        this.contentImage = (ImageView) this.findViewById(ResUtil.getViewId(context, "wii_conten_image"));

        this.timeText = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_time_text"));

        this.commentCount = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_comment_count"));

        this.favorCount = (TextView) this.findViewById(ResUtil.getViewId(context, "wii_favor_count_text"));

        contentImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "weibo_image_gallery_default"));
    }

    /**
     * A non-null item fills every child view. A null item leaves the views unchanged but still
     * replaces the row listener, whose guard then ignores clicks.
     */
    public void setWeiboInfo(final WeiboInfor item, ImageLoader imageLoader) {
        if (item != null) {
            // When there is no writer, the name view is cleared.
            if (item.getWriter() != null) {
                name.setText(item.getWriter().getNickName());
            } else {
                name.setText("");
            }

            content.setLinkedText(item.getContent());
            content.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Like a click on the row, a click on the content falls back to the content
                    // when the title is empty.
                    if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {// 内嵌网页
                        intent.setClass(context, WebBrowserActivity.class);
                        IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
                        String title = item.getTitle();
                        if (StringUtil.isNullOrEmpty(title)) {
                            title = item.getContent();
                        }
                        ScanRecordUtil.addWeiboUrl(item.getServerId(), title,
                                item.getUrl(), item.getLikeCount(),
                                item.getReplayCount(), item.getSource());
                    } else {
                        // Replaces the empty intent with one aimed at the detail screen, and
                        // concatenation with an empty string turns the server id into a String
                        // extra.
                        intent = new Intent(context, WeiboDetailGoodsActivity.class);
                        IntentObjectPool.putStringExtra(intent, "weiboId", "" + item.getServerId());
                    }
                    context.startActivity(intent);
                }
            });

            // Tries small, then middle, then big. If none is set, the pending load is cancelled so
            // a recycled row's old request cannot replace the default picture.
            if (!TextUtils.isEmpty(item.getDefaultImage().getSmallImage().getUrl())) {
                imageLoader.displayImage(item.getDefaultImage().getSmallImage()
                        .getUrl(), contentImage, contentImageDisplayOptions);
            } else if (!TextUtils.isEmpty(item.getDefaultImage().getMiddleImage()
                    .getUrl())) {
                imageLoader.displayImage(item.getDefaultImage().getMiddleImage()
                        .getUrl(), contentImage, contentImageDisplayOptions);
            } else if (!TextUtils.isEmpty(item.getDefaultImage().getBigIamge()
                    .getUrl())) {
                imageLoader.displayImage(item.getDefaultImage().getBigIamge()
                        .getUrl(), contentImage, contentImageDisplayOptions);
            } else {
                imageLoader.cancelDisplayTask(contentImage);
                contentImage.setImageResource(ResUtil.getDrawableId(context,
                        "weibo_image_gallery_default"));
            }

            // Counts are shown even when zero, for example "0" and "0", unlike the dynamic row,
            // which hides them.
            commentCount.setText("" + item.getReplayCount());
            favorCount.setText("" + item.getLikeCount());
            timeText.setText(Tool.formatDateTime(item.getPubTime(), context));
        }
        // Installed outside the null check, so every call replaces the previous listener and a
        // rebinding to null cannot leave behind a click that opens the older item.
        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Rows bound with a null item do nothing when clicked.
                if (item == null) {
                    return;
                }
                Intent intent = new Intent();
                // The row click and the content click build identical intents, so a change to one
                // branch must be mirrored in the other.
                if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {// 内嵌网页
                    intent.setClass(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
                    String title = item.getTitle();
                    if(StringUtil.isNullOrEmpty(title)){
                        title = item.getContent();
                    }
                    ScanRecordUtil.addWeiboUrl(item.getServerId(), title,
                            item.getUrl(), item.getLikeCount(),
                            item.getReplayCount(), item.getSource());
                } else {
                    intent = new Intent(context, WeiboDetailGoodsActivity.class);
                    IntentObjectPool.putStringExtra(intent, "weiboId", "" + item.getServerId());
                }
                context.startActivity(intent);
            }
        });
    }
}
