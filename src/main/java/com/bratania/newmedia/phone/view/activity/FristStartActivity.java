/*
 * A first-launch guide that shows a ViewFlipper with a full-screen image page followed by a page
 * holding an agreement check box, an agreement link and an enter button. Taps and horizontal
 * flings go through a GestureDetector, which moves the flipper and keeps the page index i in step
 * with it. On the last page a tap or a left fling leaves only while canEnter is true, and the
 * check box listener keeps canEnter in step with the box. Every exit goes through the overridden
 * finish(), which opens StartupActivity before closing. PureMVC notifications are posted on resume
 * and on destroy.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 第一次启动引导页，目前暂时是图片,原理就是一排图片，可以左右滑动。
 */
public class FristStartActivity extends BaseActivity {

    // 页面切换
    private ViewFlipper flipper;

    // 当前页的下标
    private int i = 0;

    // 是否可以进入系统，true为可以，false为不可以
    private boolean canEnter = true;

    @Override
    protected void onCreateMainView() {
        // The layout must be set before initData looks up the flipper, and initData must run
        // before initComplit adds pages to it.
        setMainView(R.layout.frist_start_activity);
        hideNavigationBar(false);
        hideToolBar(false);
        initData();
        initComplit();
    }

    /**
     * 初始化全局变量
     */
    private void initData() {
        flipper = (ViewFlipper) findViewById(R.id.fsa_flipper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is sent on every resume, including when the user comes back from the agreement web
        // page.
        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.welcome_page_end");
    }

    /**
     * 初始化页面View
     */
    private void initComplit() {
        // Page order matters: the image sits at index 0 and the enter page at index 1, so the
        // gesture code treats i == getChildCount() - 1 == 1 as the last page.
        flipper.addView(addImageView(R.drawable.hsq_user_guiter_1));
        flipper.addView(addEnterView());
    }

    /**
     * 加载启动页的时候添加带协议勾选和进入按钮的引导页
     * 
     * @return
     */
    private View addEnterView() {
        View view = layoutInflater.inflate(R.layout.hsq_user_guiter_3, null);
        final CheckedTextView agreeCheckBox = (CheckedTextView) view.findViewById(R.id.agreementCheck);
        // Starting checked matches the initial canEnter value of true, so the button and the
        // gesture exits begin enabled.
        agreeCheckBox.setChecked(true);
        TextView agreementTv = (TextView) view.findViewById(R.id.agreementTv);
        final ImageView enterBtn = (ImageView) view.findViewById(R.id.enterBtn);

        agreeCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckedTextView view = (CheckedTextView) v;
                // Toggle first and then read the new state, so canEnter, the button's enabled flag
                // and the check box stay in agreement for both the button and the gesture exits.
                view.toggle();
                canEnter = view.isChecked();
                enterBtn.setEnabled(canEnter);
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转web View
                Intent it = new Intent(context, WebBrowserActivity.class);
                IntentObjectPool.putStringExtra(it, "xieyi_url", "http://www.portal.example/index.php?mod=other&code=guanyu");
                startActivity(it);
            }
        });

        enterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box state is checked again here, so a click that arrives while the box is
                // unchecked does nothing.
                if (agreeCheckBox.isChecked()) {
                    finish();
                    // The transition is set right after finish so it applies to this activity's
                    // exit animation.
                    overridePendingTransition(R.anim.r2l_push_in_noalpha_anim, R.anim.r2l_push_out_noalpha_anim);
                }
            }
        });

        return view;
    }

    /**
     * 加载启动页的时候添加图片引导页
     * 
     * @param ID
     * @return
     */
    private View addImageView(int ID) {
        ImageView image = new ImageView(this);
        // FIT_XY stretches the guide image to the flipper's size without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(ID);
        return image;
    }

    /**
     * 1左滑到右,-> 这个动画
     */
    private void setFlingRightAnim() {
        flipper.setInAnimation(this, R.anim.r2l_push_in_noalpha_anim);
        flipper.setOutAnimation(this, R.anim.r2l_push_out_noalpha_anim);
    }

    /**
     * 2右滑到左,<- 这个动画
     */
    private void setFlingLeftAnim() {
        flipper.setInAnimation(this, R.anim.l2r_push_in_noalpha_anim);
        flipper.setOutAnimation(this, R.anim.l2r_push_out_noalpha_anim);
    }

    /**
     * 使用detector解析触摸事件。
     */
    private GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {

        }

        // On a page before the last, a tap advances. For example, with two pages i goes 0 to 1 and
        // shows the enter page, and the next tap finishes if canEnter is true.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // 页面已经是最后显示页,结束启动页面
            if (i >= flipper.getChildCount() - 1) {
                if (canEnter) {
                    finish();
                    overridePendingTransition(R.anim.r2l_push_in_noalpha_anim, R.anim.r2l_push_out_noalpha_anim);
                }
            } else {
                i++;
                setFlingRightAnim();
                flipper.showNext();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;

            // 表明:滑到了左边
            if (e1.getX() - e2.getX() > 120.0F) {
                if (i >= flipper.getChildCount() - 1) {
                    if (canEnter) {
                        finish();
                        overridePendingTransition(R.anim.r2l_push_in_noalpha_anim, R.anim.r2l_push_out_noalpha_anim);
                    }
                } else {
                    i++;
                    setFlingRightAnim();
                    flipper.showNext();
                }

                // 表明:滑到了右边
            } else if (e1.getX() - e2.getX() < -120.0F) {
                // This stops i from going below 0 when swiping right on the first page.
                if (i != 0) {
                    setFlingLeftAnim();
                    i--;
                    flipper.showPrevious();
                }
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only receives touches that no child view consumed, and it
        // hands all of them to the detector.
        return detector.onTouchEvent(event);
    }

    /**
     * 覆写back方法，不让用户通过back点过启动引导页。
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Facade.getInstance().sendNotification("com.bratania.huashangq.notification.first_start_finish");
    }

    @Override
    public void finish() {
        // Every exit path (the enter button, a tap or a fling on the last page) lands here, so
        // StartupActivity is always opened. The local Intent named i shadows the page-index field.
        Intent i = new Intent(this, StartupActivity.class);
        startActivity(i);
        super.finish();
    }
}
