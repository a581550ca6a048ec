/*
 * Every pull works by changing one value, the top margin of the header, which is the first child.
 * At -headerViewHeight the header is just hidden, at 0 it is fully shown, and at
 * -(headerViewHeight + footerViewHeight) the content is pushed up far enough to show the whole
 * footer. onInterceptTouchEvent takes a move from the child only when isRefreshViewScroll, which
 * also sets pullState, finds the content at its top or end. onTouchEvent then shifts the margin by
 * half of each finger step, and on release it either starts a refresh or springs back.
 */
package com.bratania.yellowpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;

/**
 * A vertical layout around one list or scroll view (its child in the layout file). Pulling the
 * content down past its top shows a header and, once released far enough, asks the
 * OnHeaderRefreshListener to refresh; pulling up past its end does the same with a footer and the
 * OnFooterRefreshListener. The caller ends each with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Values for headerState and footerState. Both fields start at 0, which is none of these, so
     * the first pull sets a label.
     */
    private static final int PULL_TO_REFRESH = 2;

    private static final int RELEASE_TO_REFRESH = 3;

    private static final int REFRESHING = 4;

    /**
     * Values for pullState, the direction of the current pull; the field starts at 0,
     * PULL_UP_STATE.
     */
    private static final int PULL_UP_STATE = 0;

    private static final int PULL_DOWN_STATE = 1;

    /**
     * Milliseconds for the arrow to turn.
     */
    private static final int FLIP_DURATION = 250;

    /**
     * Called when a pull from the top is released far enough.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Called when a pull from the bottom is released far enough.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private View headerView;

    private View footerView;

    private AdapterView<?> adapterView;

    private ScrollView scrollView;

    private int headerViewHeight;

    private int footerViewHeight;

    private ImageView headerImageView;

    private ImageView footerImageView;

    private TextView headerTextView;

    private TextView footerTextView;

    private ProgressBar headerProgressBar;

    private ProgressBar footerProgressBar;

    /**
     * Raw screen y of the last handled event; screen coordinates stay valid while the layout moves
     * under the finger as the margin changes.
     */
    private int lastMotionY;

    private int pullState;

    private int headerState;

    private int footerState;

    private boolean enablePullUp = true;

    private RotateAnimation flipAnimation;

    private RotateAnimation reverseFlipAnimation;

    private OnHeaderRefreshListener onHeaderRefreshListener;

    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Turns the arrow half a circle about its own centre; fillAfter keeps it turned once the
        // animation ends.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(FLIP_DURATION);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(FLIP_DURATION);
        reverseFlipAnimation.setFillAfter(true);
        // Added from the constructor, before the layout file's children, so the header is child 0
        // and its top margin moves everything below it.
        addHeaderView();
    }

    private void addHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
        headerImageView = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        // The header is not laid out yet, so it is measured here to learn the height that hides
        // it.
        measureView(headerView);
        headerViewHeight = headerView.getMeasuredHeight();
        // The header sits above the visible area until the content is pulled down.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerViewHeight);
        params.topMargin = -headerViewHeight;
        addView(headerView, 0, params);
    }

    private void addFooterView() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, this, false);
        footerImageView = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerTextView = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        measureView(footerView);
        footerViewHeight = footerView.getMeasuredHeight();
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerViewHeight));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer goes below the content, which is the child from the layout file.
        addFooterView();
        // If several children qualify, the last of each kind wins; with neither an AdapterView nor
        // a ScrollView, isRefreshViewScroll never starts a pull.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
    }

    /**
     * Measures a view before any layout pass: height is exact when the params give a positive
     * height and unconstrained otherwise, so the natural height of the inflated layout comes out.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    /**
     * Whether pulling up past the end loads more.
     */
    public void setEnablePullUp(boolean enable) {
        this.enablePullUp = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        // Only the down point is stored here, so deltaY on a move is the whole distance from the
        // down point. Returning true on such a move hands the rest of the gesture to onTouchEvent;
        // otherwise the child keeps it.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastMotionY;
                if (isRefreshViewScroll(deltaY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so once the gesture is taken all of it keeps coming here.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastMotionY;
                // pullState was set by isRefreshViewScroll when the gesture was taken.
                if (pullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (pullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                // lastMotionY advances on each move, so each call gets only the step since the
                // previous event.
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The outcome depends only on how far the margin got. With headerViewHeight 80 and
                // footerViewHeight 60, a pull down refreshes once the margin is 0 or more, and a
                // pull up once it is -140 or less, e.g. -150, after which footerRefreshing holds
                // it at -140.
                int topMargin = getHeaderTopMargin();
                if (pullState == PULL_DOWN_STATE) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-headerViewHeight);
                    }
                } else if (pullState == PULL_UP_STATE) {
                    if (Math.abs(topMargin) >= headerViewHeight + footerViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-headerViewHeight);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * True when a move of deltaY should pull the header or footer instead of scrolling the
     * content: the content is at its top (moving down) or at its end (moving up).
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull starts while either refresh is running.
        if (headerState == REFRESHING || footerState == REFRESHING) {
            return false;
        }
        if (adapterView != null) {
            if (deltaY > 0) {
                View child = adapterView.getChildAt(0);
                // An empty list counts as being at its top.
                if (child == null) {
                    pullState = PULL_DOWN_STATE;
                    return true;
                }
                // At the top means the first item is shown and its top is not above the list's top
                // padding.
                if (adapterView.getFirstVisiblePosition() == 0
                        && child.getTop() >= adapterView.getPaddingTop()) {
                    pullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0 && enablePullUp) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                // At the end means the last item is shown and its bottom is no greater than this
                // layout's height.
                if (lastChild.getBottom() <= getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // A scroll view is at its top when its scrollY is 0, and at its end when its child's
            // height is no more than this layout's height plus scrollY.
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                pullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && enablePullUp && child != null
                    && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                pullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The release label and the arrow flip happen once, when the margin first reaches 0 and
        // the header is fully shown; the state check stops them repeating on later moves.
        if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
            headerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_release_label"));
            headerImageView.clearAnimation();
            headerImageView.startAnimation(flipAnimation);
            headerState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && newTopMargin > -headerViewHeight && headerState != PULL_TO_REFRESH) {
            headerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_pull_label"));
            headerImageView.clearAnimation();
            if (headerState == RELEASE_TO_REFRESH) {
                headerImageView.startAnimation(reverseFlipAnimation);
            }
            headerState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The footer is fully in view once the margin has gone headerViewHeight + footerViewHeight
        // below 0, matching the release test in onTouchEvent.
        if (Math.abs(newTopMargin) >= headerViewHeight + footerViewHeight && footerState != RELEASE_TO_REFRESH) {
            footerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_from_bottom_release_label"));
            footerImageView.clearAnimation();
            footerImageView.startAnimation(flipAnimation);
            footerState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < headerViewHeight + footerViewHeight && footerState != PULL_TO_REFRESH) {
            footerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_from_bottom_pull_label"));
            footerImageView.clearAnimation();
            if (footerState == RELEASE_TO_REFRESH) {
                footerImageView.startAnimation(reverseFlipAnimation);
            }
            footerState = PULL_TO_REFRESH;
        }
    }

    /**
     * Moves the header by half the finger distance, so the pull feels damped.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Example: margin -80 and a finger step of 30 give -65. The cast truncates any half pixel
        // toward zero.
        float newTopMargin = params.topMargin + deltaY * 0.5f;
        // A pull down may not go below the resting place, nor a pull up above it.
        if (deltaY > 0 && pullState == PULL_UP_STATE && Math.abs(params.topMargin) <= headerViewHeight) {
            return params.topMargin;
        }
        if (deltaY < 0 && pullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= headerViewHeight) {
            return params.topMargin;
        }
        params.topMargin = (int) newTopMargin;
        headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private void headerRefreshing() {
        // REFRESHING makes isRefreshViewScroll refuse new pulls until onHeaderRefreshComplete;
        // meanwhile margin 0 keeps the header fully shown.
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        headerImageView.clearAnimation();
        headerImageView.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        headerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_refreshing_label"));
        // The listener is called last, after the header already shows the progress bar.
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerState = REFRESHING;
        // This margin keeps the footer fully in view while loading; REFRESHING blocks new pulls
        // until onFooterRefreshComplete.
        setHeaderTopMargin(-(headerViewHeight + footerViewHeight));
        footerImageView.clearAnimation();
        footerImageView.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_from_bottom_refreshing_label"));
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        // New layout params make the layout lay out again, moving the header, the content and the
        // footer together.
        headerView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * Hides the header after a refresh from the top.
     */
    public void onHeaderRefreshComplete() {
        // Back to the hidden position, with the arrow shown in place of the progress bar;
        // PULL_TO_REFRESH lets isRefreshViewScroll start pulls again.
        setHeaderTopMargin(-headerViewHeight);
        headerImageView.setVisibility(View.VISIBLE);
        headerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_pull_label"));
        headerProgressBar.setVisibility(View.GONE);
        headerState = PULL_TO_REFRESH;
    }

    /**
     * Hides the footer after a load from the bottom.
     */
    public void onFooterRefreshComplete() {
        // -headerViewHeight is the resting margin for both ends, so this also slides the content
        // back down over the footer.
        setHeaderTopMargin(-headerViewHeight);
        footerImageView.setVisibility(View.VISIBLE);
        footerTextView.setText(ResUtil.getStringId(getContext(), "pull_to_refresh_from_bottom_pull_label"));
        footerProgressBar.setVisibility(View.GONE);
        footerState = PULL_TO_REFRESH;
    }
}
