/*
 * Displays a centred loading spinner. Each constructor inflates the refreshing_view layout into
 * this view and starts an endless rotation of its image. stop clears the rotation and start
 * restarts it.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratania.android.utils.ResUtil;

/**
 * 更新View<br>
 * 
 */
public class RefreshingView extends RelativeLayout {

    private LayoutInflater layoutInflater;

    private ImageView refreshImageView;

    private Animation refreshAnim;
    private Context context;

    public RefreshingView(Context context) {
        super(context);
        this.context = context;
        initComponent();
    }

    public RefreshingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initComponent();
    }

    public RefreshingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initComponent();
    }

    protected void initComponent() {
        this.setGravity(Gravity.CENTER);
        layoutInflater = LayoutInflater.from(getContext());
        // The layout must contain a view with the id refreshImageView, or findViewById returns
        // null and start throws.
        layoutInflater.inflate(ResUtil.getLayoutId(context, "refreshing_view"), this);

        Interpolator lInterpolator = new LinearInterpolator();
        // Rotates from 0 to 360 degrees about the image's own centre, one turn every 500 ms,
        // repeating without end at constant speed.
        refreshAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnim.setDuration(500);
        refreshAnim.setRepeatCount(Animation.INFINITE);
        refreshAnim.setRepeatCount(Animation.INFINITE);
        refreshAnim.setInterpolator(lInterpolator);
        refreshAnim.setFillAfter(true);

        refreshImageView = (ImageView) findViewById(ResUtil.getViewId(context, "refreshImageView"));
        // The spinner runs from construction onward, so callers must call stop to halt it.
        start();
    }

    /**
     * 开始更新
     */
    public void start() {
        // 启动动画
        refreshImageView.startAnimation(refreshAnim);

    }

    /**
     * 停止更新
     */
    public void stop() {
        refreshImageView.clearAnimation();
    }

}
