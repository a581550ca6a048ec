package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the app's composite views: every constructor runs init, which calls onCreateView, where
 * the subclass sets its layout with setCustomView and binds its child views.
 */
public abstract class BaseCustomView extends LinearLayout {

    protected Context context;

    public BaseCustomView(Context context) {
        super(context);
        init(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the view again from onCreateView.
     */
    protected void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        onCreateView();
    }

    /**
     * 创建视图: set the layout with setCustomView and look up the child views.
     */
    protected abstract void onCreateView();

    /**
     * Inflates the layout as this view's content, replacing any earlier content.
     */
    protected void setCustomView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
