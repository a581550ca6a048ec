package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bratania.newmedia.core.model.weibo.WeiboRichText;

import java.util.ArrayList;

/**
 * A TextView that shows "<a href=...>text</a>" markup as tappable links. A tap hands the href to
 * onLinkClickListener; subclasses set the listener and give the href its meaning.
 */
public class LinkedTextView extends TextView {

    /**
     * Receives the href of a tapped link.
     */
    public interface OnLinkClickListener {
        void onClick(View view, String url);
    }

    protected Context context;

    protected OnLinkClickListener onLinkClickListener;

    public LinkedTextView(Context context) {
        super(context);
        this.context = context;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public LinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    /**
     * Shows the text as HTML. Line breaks are kept, and every <a> becomes a link that reports its
     * href.
     */
    public void setLinkedText(String linkedText) {
        if (linkedText == null) {
            setText("");
            return;
        }
        Spanned spanned = Html.fromHtml(linkedText.replace("\n", "<br/>"));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new LinkSpan(urlSpan.getURL()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    /**
     * Builds the text from rich text segments when there are any, else shows linkedText as in
     * setLinkedText(String). A segment keeps its color, strike-through and forced line break;
     * phone, email, url and address segments become links with hrefs "phone@", "email@", "url@"
     * and "address@" followed by the segment text.
     */
    public void setLinkedText(String linkedText, ArrayList<WeiboRichText> mRichTexts) {
        if (mRichTexts == null || mRichTexts.isEmpty()) {
            setLinkedText(linkedText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (WeiboRichText richText : mRichTexts) {
            String content = richText.getContent();
            if (content == null) {
                continue;
            }
            if (richText.isForceNewLine() && builder.length() > 0) {
                builder.append("\n");
            }
            int start = builder.length();
            builder.append(content);
            int end = builder.length();
            if (start == end) {
                continue;
            }
            if (richText.getColor() != 0) {
                builder.setSpan(new ForegroundColorSpan(richText.getColor()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (richText.isDelLine()) {
                builder.setSpan(new StrikethroughSpan(), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String prefix = null;
            switch (richText.getLinkType()) {
                case WeiboRichText.LINK_PHONE:
                    prefix = "phone@";
                    break;
                case WeiboRichText.LINK_EMAIL:
                    prefix = "email@";
                    break;
                case WeiboRichText.LINK_URL:
                    prefix = "url@";
                    break;
                case WeiboRichText.LINK_ADDRESS:
                    prefix = "address@";
                    break;
                default:
                    break;
            }
            if (prefix != null) {
                builder.setSpan(new LinkSpan(prefix + content), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    /**
     * A link that reports its href to onLinkClickListener.
     */
    private class LinkSpan extends ClickableSpan {

        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (onLinkClickListener != null) {
                onLinkClickListener.onClick(widget, url);
            }
        }
    }
}
