/*
 * Puts a Google map screen into the app's shared base frame and gives it toast and progress-dialog
 * helpers. onCreate inflates the frame, keeps the navigation bar, tool bar and main area, hides
 * the navigation bar and two overlays, and applies night mode. Only then does it call
 * onCreateMainView, so a subclass can call setMainView and use the bars there. At most one
 * progress dialog is kept: showing a new one dismisses the old, and onDestroy dismisses it too.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.google.android.maps.MapActivity;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.widget.NavigationBar;
import com.bratania.newmedia.phone.view.widget.ToolBar;

/**
 * Base of the screens that show a Google map. A map screen has to be a MapActivity, so it cannot
 * extend BaseActivity; it gets the same frame (the "base" layout with navigation bar, tool bar
 * and main area) and the part of BaseActivity's helpers the map screens use.
 */
public abstract class BaseGoogleMapActivity extends MapActivity {

    protected Context context;

    protected NavigationBar navigationBar;

    protected ToolBar toolBar;

    private RelativeLayout mainRelativeLayout;

    private ProgressDialog progressDialog;

    private MyToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Every id looked up below belongs to this layout, so it has to be set before any
        // findViewById call.
        setContentView(R.layout.base);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        toolBar = (ToolBar) findViewById(R.id.toolBar);
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);

        navigationBar.setVisibility(View.GONE);
        findViewById(R.id.lockMainViewMask).setVisibility(View.GONE);
        findViewById(R.id.tipMessageBar).setVisibility(View.GONE);
        ((PGApplication) getApplication()).setActivityNightMode(findViewById(R.id.nightMask));

        // Runs last, so mainRelativeLayout and the bars are already bound when the subclass builds
        // its content.
        onCreateMainView();
    }

    /**
     * 创建主视图, as in BaseActivity.
     */
    protected abstract void onCreateMainView();

    /**
     * Inflates the layout into the main area after dropping whatever it held before.
     */
    public void setMainView(int layoutId) {
        mainRelativeLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, mainRelativeLayout, true);
    }

    /**
     * The view fills the main area.
     */
    public void setMainView(View view) {
        mainRelativeLayout.removeAllViews();
        mainRelativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void showNavigationBar(boolean animated) {
        navigationBar.setVisibility(View.VISIBLE);
    }

    public void hideToolBar(boolean animated) {
        toolBar.setVisibility(View.GONE);
    }

    public void showToastMessage(String message) {
        // The toast is made once and then reused, so each later message updates that same toast.
        if (toast == null) {
            toast = MyToast.makeText(this, null, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setMessage(message);
        toast.show();
    }

    public void showProgressDialog(String message) {
        // Dismisses a dialog still showing, so only one exists at a time.
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so each show starts from a new dialog.
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window it belongs to still exists.
        hideProgressDialog();
        super.onDestroy();
    }
}
