/*
 * Builds a row of equal-width toggle tabs from parallel lists of titles and picker views, and
 * opens the picker of a tab in a PopupWindow at the bottom of the screen when that tab is checked.
 * Each close path ends in onDismiss: a direct dismiss, a tap outside, unchecking the tab, or
 * onPressBack. onDismiss unchecks the tab, calls hide on a ViewBaseAction picker and clears the
 * mask. When setActivity has supplied both an activity and a mask, opening waits for BitmapUtil's
 * blurred snapshot before the window is shown. openPosition, popupWindow and the two lists are the
 * state shared between these steps.
 */
package com.bratania.newmedia.phone.view.widget.expandTabView.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.alvovik.hsb.R;
import com.bratania.newmedia.core.util.BitmapUtil;

import java.util.ArrayList;

/**
 * A row of tabs, each opening its own picker view in a window at the bottom of the screen. A tab
 * shows its title (usually the picked value). While a picker is open the activity behind is shown
 * blurred in the mask view given to setActivity.
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    /**
     * Parallel to pickerViews by index; openPosition indexes both lists.
     */
    private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();

    private ArrayList<View> pickerViews = new ArrayList<View>();

    /**
     * Replaced on each openPicker, so it always refers to the newest window; the blur callback
     * compares against it to spot stale snapshots.
     */
    private PopupWindow popupWindow;

    /**
     * Index of the tab whose picker is open; -1 for none.
     */
    private int openPosition = -1;

    private Activity activity;

    private View lockMainViewMask;

    public ExpandTabView(Context context) {
        super(context);
        // Horizontal, so the weight-1 tabs added in setValue share the row's width.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Builds one tab per title; views holds the picker of each tab, in the same order.
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        // Clears everything first, so calling setValue again rebuilds the tabs instead of adding
        // to them.
        removeAllViews();
        toggleButtons.clear();
        pickerViews.clear();
        pickerViews.addAll(viewArray);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The number of tabs follows viewArray. With 3 views and 2 titles, the third tab gets "",
        // and titles beyond the views are ignored.
        for (int i = 0; i < viewArray.size(); i++) {
            final ToggleButton tab = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
            // Width 0 with weight 1 splits the row evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            addView(tab, params);
            toggleButtons.add(tab);
            setTabText(tab, i < textArray.size() ? textArray.get(i) : "");
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ToggleButton flips its checked state before its click listener runs, so
                    // true here means this tap has just checked the tab.
                    if (tab.isChecked()) {
                        openPicker(position);
                    } else {
                        onPressBack();
                    }
                }
            });
        }
    }

    /**
     * The activity whose window is blurred into lockMainViewMask while a picker is open.
     */
    public void setActivity(Activity activity, View lockMainViewMask) {
        this.activity = activity;
        this.lockMainViewMask = lockMainViewMask;
    }

    public String getTitle(int position) {
        if (position < 0 || position >= toggleButtons.size()) {
            return "";
        }
        return toggleButtons.get(position).getText().toString();
    }

    public void setTitle(String title, int position) {
        if (position >= 0 && position < toggleButtons.size()) {
            setTabText(toggleButtons.get(position), title);
        }
    }

    /**
     * Setting the on and off texts too keeps the title when the checked state changes, instead of
     * switching to the button's default on/off labels.
     */
    private void setTabText(ToggleButton tab, String text) {
        tab.setTextOn(text);
        tab.setTextOff(text);
        tab.setText(text);
    }

    /**
     * Closes the open picker. Returns false when none was open.
     */
    public boolean onPressBack() {
        // dismiss calls onDismiss through the listener, and that resets the tab and the mask.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        // The picker was chosen but its window is not showing yet, for example while the blur is
        // still pending. Resetting directly also makes a later blur callback drop out.
        if (openPosition >= 0) {
            onDismiss();
            return true;
        }
        return false;
    }

    private void openPicker(final int position) {
        // Dismissing the old window runs onDismiss, which sets openPosition to -1. So openPosition
        // must be assigned after this step, not before.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        openPosition = position;
        View picker = pickerViews.get(position);
        // A view has only one parent, so the picker is detached from the previous window's
        // container before the new window takes it.
        if (picker.getParent() instanceof ViewGroup) {
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        popupWindow = new PopupWindow(picker, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable (fully transparent here) lets
        // a tap outside or the back key dismiss the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
        if (picker instanceof ViewBaseAction) {
            ((ViewBaseAction) picker).show();
        }

        if (activity != null && lockMainViewMask != null) {
            // The picker appears once the blurred snapshot of the screen is in the mask.
            final PopupWindow window = popupWindow;
            BitmapUtil.blurViewBitmap(activity.getWindow().getDecorView(),
                    new BitmapUtil.BlurViewListener() {
                        @Override
                        public void onBlured(Bitmap bitmap) {
                            // Drops the snapshot if another picker opened or this one was closed
                            // in the meantime, or if the activity is finishing.
                            if (window != popupWindow || openPosition != position
                                    || activity.isFinishing()) {
                                return;
                            }
                            lockMainViewMask.setVisibility(View.VISIBLE);
                            lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            showWindow(window);
                        }
                    });
        } else {
            showWindow(popupWindow);
        }
    }

    private void showWindow(PopupWindow window) {
        View root = activity != null ? activity.getWindow().getDecorView() : getRootView();
        window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        // The range check covers openPosition -1 and a tab list rebuilt by setValue with fewer
        // tabs.
        if (openPosition >= 0 && openPosition < toggleButtons.size()) {
            toggleButtons.get(openPosition).setChecked(false);
            View picker = pickerViews.get(openPosition);
            if (picker instanceof ViewBaseAction) {
                ((ViewBaseAction) picker).hide();
            }
        }
        openPosition = -1;
        // Without a mask the blur was never taken, so there is nothing to release.
        if (lockMainViewMask != null) {
            BitmapUtil.releaseViewBlurBitmap();
            lockMainViewMask.setVisibility(View.GONE);
            lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
