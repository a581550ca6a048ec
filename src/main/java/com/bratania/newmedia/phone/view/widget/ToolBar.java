/*
 * A title-bar container built from the tool_bar layout. Callers add middle views through
 * setContentView and extra views through setOverlayView. The back button finishes the hosting
 * Activity unless its listener is replaced. Both the built-in and a custom back button call the
 * overridable backButtonOnClick, so a subclass can change the back action in one place.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratania.android.utils.ResUtil;

/**
 * Tool bar class
 */
public class ToolBar extends RelativeLayout {
    
    protected LinearLayout contentLinearLayout;
    protected LinearLayout overlayLinearLayout;
    protected ViewGroup    backLayout;
    protected Button       backButton;
    protected LayoutInflater layoutInflater;

    public ToolBar(Context context) {
        super(context);
        this.initComponent();
    }
    
    public ToolBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.initComponent();
    }

    public void setContentView(View view) {

        this.contentLinearLayout.addView(view);

        // 设置返回键与中间内容对称
        if(this.contentLinearLayout.getChildCount() > 1){

            // Once the content area holds more than one child, for example after the second call,
            // the back area's left and right padding drops to zero while its top and bottom
            // padding stay.
            this.backLayout.setPadding(
                0,
                this.backLayout.getPaddingTop(),
                0,
                this.backLayout.getPaddingBottom());
        }
    }

    public void setOverlayView(View view) {
        this.overlayLinearLayout.addView(view);
    }

    public void hideBackButton() {
        this.backButton.setVisibility(View.GONE);
    }

    /**
     * Both constructors call this. Views are found by resource name, so the tool_bar layout must
     * define contentLinearLayout, overlayLinearLayout, back and backLayout.
     */
    protected void initComponent() 
    {
        this.layoutInflater = LayoutInflater.from(getContext());

        this.layoutInflater.inflate(ResUtil.getLayoutId(getContext(), "tool_bar"), this);

        this.contentLinearLayout = (LinearLayout) findViewById(ResUtil.getViewId(getContext(), "contentLinearLayout"));

        this.overlayLinearLayout = (LinearLayout) findViewById(ResUtil.getViewId(getContext(), "overlayLinearLayout"));

        this.backButton = (Button)findViewById(ResUtil.getViewId(getContext(), "back"));
        
        this.backLayout = (ViewGroup)findViewById(ResUtil.getViewId(getContext(), "backLayout"));

        this.backButton.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                backButtonOnClick(v);
            }

        });
    }

    /**
     * Requires the context to be an Activity; overriding this changes the back action for both the
     * built-in and a custom back button.
     */
    protected void backButtonOnClick(View v) {
        ((Activity) this.getContext()).finish();
    }

    // ////////////////////////////
    // 提供的一系列方法

    public void useCustomBackButton(Button customBackButton) {
        // The built-in button is taken out of the content area and hidden, so only the custom one
        // acts as back. The caller must place the custom button in the view tree itself.
        this.contentLinearLayout.removeView(this.backButton);
        this.backButton.setVisibility(View.GONE);
        this.backButton = customBackButton;
        this.backButton.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                backButtonOnClick(v);
            }

        });
    }

    /**
     * Replaces the backButtonOnClick wiring on whichever button is current, so call it after
     * useCustomBackButton to affect the custom one.
     */
    public void setBackButtonOnClickListener(OnClickListener onClickListener) {
        this.backButton.setOnClickListener(onClickListener);
    }

    
    // //////////////////////////////////////////////////////
    // 属性访问
    public LinearLayout getContentLinearLayout() {
        return this.contentLinearLayout;
    }

    public void setBackButtonBg(int backButtonBg) {
        this.backButton.setBackgroundResource(backButtonBg);
    }

}
